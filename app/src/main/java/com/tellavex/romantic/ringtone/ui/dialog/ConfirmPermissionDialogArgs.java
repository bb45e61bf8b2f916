/*
 * Reads the optional integer argument typeRing from a navigation Bundle into a private map,
 * falling back to -1 when the key is absent. The result gets value-based equals, hashCode and
 * toString.
 */
package com.tellavex.romantic.ringtone.ui.dialog;

import android.os.Bundle;

import java.util.HashMap;

public class ConfirmPermissionDialogArgs {
    private final HashMap arguments = new HashMap();

    private ConfirmPermissionDialogArgs() {
    }

    public static ConfirmPermissionDialogArgs fromBundle(Bundle bundle) {
        ConfirmPermissionDialogArgs confirmPermissionDialogArgs = new ConfirmPermissionDialogArgs();
        // Sets the Bundle's class loader to this class's loader before any value is read.
        bundle.setClassLoader(ConfirmPermissionDialogArgs.class.getClassLoader());
        if (bundle.containsKey("typeRing")) {
            confirmPermissionDialogArgs.arguments.put("typeRing", Integer.valueOf(bundle.getInt("typeRing")));
        } else {
            confirmPermissionDialogArgs.arguments.put("typeRing", -1);
        }
        return confirmPermissionDialogArgs;
    }

    public int getTypeRing() {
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
        ConfirmPermissionDialogArgs confirmPermissionDialogArgs = (ConfirmPermissionDialogArgs) obj;
        // fromBundle, the only way to build an instance, always stores typeRing. The key checks
        // therefore always match, and equality comes down to the two typeRing values.
        return this.arguments.containsKey("typeRing") == confirmPermissionDialogArgs.arguments.containsKey("typeRing") && getTypeRing() == confirmPermissionDialogArgs.getTypeRing();
    }

    @Override
    public int hashCode() {
        // A missing argument gives -1, which hashes to 30.
        return 31 + getTypeRing();
    }

    @Override
    public String toString() {
        return "ConfirmPermissionDialogArgs{typeRing=" + getTypeRing() + "}";
    }
}
