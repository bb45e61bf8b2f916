/*
 * Builds the home list's two navigation actions: opening a ringtone's detail screen with the
 * Ringtone object, and the rate action with a level and a status text. Both arguments are
 * required, so they are taken by the factories and checked in the constructors rather than set
 * later. getArguments copies them from the map into a new Bundle on each call.
 */
package com.tellavex.romantic.ringtone.ui.fragment.home.listring;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;

import java.util.HashMap;

/**
 * Safe-Args style directions of the home list screen.
 */
public class ListRingFragmentDirections {
    private ListRingFragmentDirections() {
    }

    @NonNull
    public static ActionDetailRingtone actionDetailRingtone(@NonNull Ringtone ringtoneDetail) {
        return new ActionDetailRingtone(ringtoneDetail);
    }

    @NonNull
    public static RateAction rateAction(int rateLevel, @NonNull String rateStatus) {
        return new RateAction(rateLevel, rateStatus);
    }

    public static final class ActionDetailRingtone implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionDetailRingtone(@NonNull Ringtone ringtoneDetail) {
            // @NonNull is only a hint to callers; this runtime check makes a null from Java fail
            // here, before navigation starts.
            if (ringtoneDetail == null) {
                throw new IllegalArgumentException("Argument \"ringtoneDetail\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("ringtoneDetail", ringtoneDetail);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("ringtoneDetail")) {
                // putSerializable takes a Serializable, so this compiles only because Ringtone
                // implements it.
                __result.putSerializable("ringtoneDetail", (Ringtone) arguments.get("ringtoneDetail"));
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_detail_ringtone;
        }
    }

    public static final class RateAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        private RateAction(int rateLevel, @NonNull String rateStatus) {
            // rateLevel is stored before rateStatus is checked; on a null status the exception
            // stops construction, so no half-filled action is returned.
            this.arguments.put("rateLevel", rateLevel);
            if (rateStatus == null) {
                throw new IllegalArgumentException("Argument \"rateStatus\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("rateStatus", rateStatus);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The constructor always fills both keys, so these containsKey checks always pass.
            if (arguments.containsKey("rateLevel")) {
                __result.putInt("rateLevel", (Integer) arguments.get("rateLevel"));
            }
            if (arguments.containsKey("rateStatus")) {
                __result.putString("rateStatus", (String) arguments.get("rateStatus"));
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.rate_action;
        }
    }
}
