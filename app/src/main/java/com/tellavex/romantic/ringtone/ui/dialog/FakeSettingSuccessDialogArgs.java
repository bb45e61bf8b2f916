/*
 * Reads two navigation arguments from a Bundle: the integer typeRing, defaulting to -1, and the
 * string uriSetting, defaulting to an empty string when absent. Both values sit in a private map
 * behind getters, and equals, hashCode and toString compare and print both.
 */
package com.tellavex.romantic.ringtone.ui.dialog;

import android.os.Bundle;

import java.util.HashMap;

public class FakeSettingSuccessDialogArgs {
    private final HashMap arguments = new HashMap();

    private FakeSettingSuccessDialogArgs() {
    }

    public static FakeSettingSuccessDialogArgs fromBundle(Bundle bundle) {
        FakeSettingSuccessDialogArgs fakeSettingSuccessDialogArgs = new FakeSettingSuccessDialogArgs();
        bundle.setClassLoader(FakeSettingSuccessDialogArgs.class.getClassLoader());
        if (bundle.containsKey("typeRing")) {
            fakeSettingSuccessDialogArgs.arguments.put("typeRing", Integer.valueOf(bundle.getInt("typeRing")));
        } else {
            fakeSettingSuccessDialogArgs.arguments.put("typeRing", -1);
        }
        // A present uriSetting key must hold a non-null string. A key mapped to null makes
        // fromBundle throw IllegalArgumentException instead of returning args.
        if (bundle.containsKey("uriSetting")) {
            String string = bundle.getString("uriSetting");
            if (string != null) {
                fakeSettingSuccessDialogArgs.arguments.put("uriSetting", string);
            } else {
                throw new IllegalArgumentException("Argument \"uriSetting\" is marked as non-null but was passed a null value.");
            }
        } else {
            fakeSettingSuccessDialogArgs.arguments.put("uriSetting", "");
        }
        return fakeSettingSuccessDialogArgs;
    }

    public int getTypeRing() {
        return ((Integer) this.arguments.get("typeRing")).intValue();
    }

    public String getUriSetting() {
        return (String) this.arguments.get("uriSetting");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FakeSettingSuccessDialogArgs fakeSettingSuccessDialogArgs = (FakeSettingSuccessDialogArgs) obj;
        // fromBundle always stores both keys, so the containsKey checks always agree. Equality
        // then means equal typeRing values and uriSetting strings equal by String.equals.
        return this.arguments.containsKey("typeRing") == fakeSettingSuccessDialogArgs.arguments.containsKey("typeRing") && getTypeRing() == fakeSettingSuccessDialogArgs.getTypeRing() && this.arguments.containsKey("uriSetting") == fakeSettingSuccessDialogArgs.arguments.containsKey("uriSetting") && (getUriSetting() == null ? fakeSettingSuccessDialogArgs.getUriSetting() == null : getUriSetting().equals(fakeSettingSuccessDialogArgs.getUriSetting()));
    }

    @Override
    public int hashCode() {
        // Combines the fields in the usual 31-multiplier form. For example, typeRing 2 contributes
        // (2 + 31) * 31 = 1023, to which the uriSetting string's hashCode is added.
        return ((getTypeRing() + 31) * 31) + (getUriSetting() != null ? getUriSetting().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FakeSettingSuccessDialogArgs{typeRing=" + getTypeRing() + ", uriSetting=" + getUriSetting() + "}";
    }
}
