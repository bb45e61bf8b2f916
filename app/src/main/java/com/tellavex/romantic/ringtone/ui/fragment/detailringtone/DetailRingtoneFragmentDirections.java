/*
 * Builds the three navigation actions the detail screen fires: to the set-success screen, to the
 * permission screen and to the URI-setting screen. Each static factory returns a fresh builder,
 * and callers chain setters on it. The Navigation component then reads getActionId to pick the
 * route and getArguments to fill the destination's bundle. Setters only record values in the
 * builder's map, and the bundle is built anew on each getArguments call.
 */
package com.tellavex.romantic.ringtone.ui.fragment.detailringtone;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.tellavex.romantic.ringtone.R;

import java.util.HashMap;

/**
 * Safe-Args style directions of the detail screen. Unset arguments get the defaults of the
 * destinations' Args classes: typeRing -1, uriSetting "".
 */
public class DetailRingtoneFragmentDirections {
    /**
     * Not instantiable; only the static factories are used.
     */
    private DetailRingtoneFragmentDirections() {
    }

    @NonNull
    public static ActionToSetSuccess actionToSetSuccess() {
        return new ActionToSetSuccess();
    }

    @NonNull
    public static ActionToPermission actionToPermission() {
        return new ActionToPermission();
    }

    @NonNull
    public static ActionToUriSetting actionToUriSetting() {
        return new ActionToUriSetting();
    }

    public static final class ActionToSetSuccess implements NavDirections {
        /**
         * Holds only the arguments a setter was called for; getArguments supplies the rest.
         */
        private final HashMap arguments = new HashMap();

        private ActionToSetSuccess() {
        }

        @NonNull
        public ActionToSetSuccess setTypeRing(int typeRing) {
            this.arguments.put("typeRing", typeRing);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Every bundle carries typeRing, so the destination can always read it; a setter call
            // wins over the fallback.
            if (arguments.containsKey("typeRing")) {
                // The map holds a boxed Integer, which the cast unboxes for putInt.
                __result.putInt("typeRing", (Integer) arguments.get("typeRing"));
            } else {
                __result.putInt("typeRing", -1);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Navigation looks this id up in the nav graph to find the destination.
            return R.id.action_to_set_success;
        }
    }

    public static final class ActionToPermission implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionToPermission() {
        }

        @NonNull
        public ActionToPermission setTypeRing(int typeRing) {
            this.arguments.put("typeRing", typeRing);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("typeRing")) {
                __result.putInt("typeRing", (Integer) arguments.get("typeRing"));
            } else {
                __result.putInt("typeRing", -1);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_to_permission;
        }
    }

    public static final class ActionToUriSetting implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionToUriSetting() {
        }

        @NonNull
        public ActionToUriSetting setTypeRing(int typeRing) {
            this.arguments.put("typeRing", typeRing);
            return this;
        }

        /**
         * Accepts any non-null string, including an empty one, which the bundle then can't tell
         * apart from an unset value.
         */
        @NonNull
        public ActionToUriSetting setUriSetting(@NonNull String uriSetting) {
            this.arguments.put("uriSetting", uriSetting);
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("typeRing")) {
                __result.putInt("typeRing", (Integer) arguments.get("typeRing"));
            } else {
                __result.putInt("typeRing", -1);
            }
            // Both keys are written on every call and handled independently, so setting one leaves
            // the other at its fallback.
            if (arguments.containsKey("uriSetting")) {
                __result.putString("uriSetting", (String) arguments.get("uriSetting"));
            } else {
                __result.putString("uriSetting", "");
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_to_uri_setting;
        }
    }
}
