/*
 * Reads the integer navigation argument typeRing from a Bundle, storing -1 when the key is
 * missing. It wraps the value with a getter and value-based equals, hashCode and toString.
 */
package com.tellavex.romantic.ringtone.ui.dialog;

import android.os.Bundle;

import java.util.HashMap;

public class SettingRingtoneSuccessDialogArgs {
    private final HashMap arguments = new HashMap();

    private SettingRingtoneSuccessDialogArgs() {
    }

    public static SettingRingtoneSuccessDialogArgs fromBundle(Bundle bundle) {
        SettingRingtoneSuccessDialogArgs settingRingtoneSuccessDialogArgs = new SettingRingtoneSuccessDialogArgs();
        // The class loader is set on the Bundle before reading, so values are unparcelled with
        // this app's classes.
        bundle.setClassLoader(SettingRingtoneSuccessDialogArgs.class.getClassLoader());
        if (bundle.containsKey("typeRing")) {
            settingRingtoneSuccessDialogArgs.arguments.put("typeRing", Integer.valueOf(bundle.getInt("typeRing")));
        } else {
            settingRingtoneSuccessDialogArgs.arguments.put("typeRing", -1);
        }
        return settingRingtoneSuccessDialogArgs;
    }

    public int getTypeRing() {
        // Unboxes the stored Integer. fromBundle always puts one, so this never sees null.
        return ((Integer) this.arguments.get("typeRing")).intValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SettingRingtoneSuccessDialogArgs settingRingtoneSuccessDialogArgs = (SettingRingtoneSuccessDialogArgs) obj;
        return this.arguments.containsKey("typeRing") == settingRingtoneSuccessDialogArgs.arguments.containsKey("typeRing") && getTypeRing() == settingRingtoneSuccessDialogArgs.getTypeRing();
    }

    @Override
    public int hashCode() {
        // Uses the same 31 + value form as the other argument classes: typeRing 3 hashes to 34.
        return 31 + getTypeRing();
    }

    @Override
    public String toString() {
        return "SettingRingtoneSuccessDialogArgs{typeRing=" + getTypeRing() + "}";
    }
}
