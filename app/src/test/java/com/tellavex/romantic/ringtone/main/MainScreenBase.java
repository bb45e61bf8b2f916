/*
 * Shared base of the main-screen tests. Once per class it takes the shared test server; before
 * each test it replaces the event bus, creates default preferences, clears the rate-dialog flag,
 * and waits until "last_update_server" is stored. Its helpers start a MainActivity, find the nav
 * controller and the top dialog, click a view and let the main looper run, and take the next
 * started intent.
 */
package com.tellavex.romantic.ringtone.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.repository.AppDataStore;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Shared setup of the main-screen tests: fresh preferences, config chain done, main screen helpers. */
abstract class MainScreenBase {
    /**
     * Static and set once per class, shared by every test and every activity those tests start.
     */
    static StandInServer server;
    AppPreferencesHelper prefs;
    MainActivity main;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @Before
    public void freshState() throws Exception {
        // Activities of earlier tests are never destroyed and stay subscribed: start a new bus.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Default preferences, so a value stored by an earlier test does not leak into this one.
        prefs = AppPreferencesHelper.Companion.createDefault();
        AppDataStore.getInstance().setRateDialogShown(false);
        // Every test blocks here until the configuration load has stored a non-empty
        // "last_update_server".
        until(() -> !prefs.getStringPref("last_update_server").isEmpty());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails after 10 s of wall time; each round sleeps 20 ms and then runs the main-looper tasks
     * already due, without advancing the test clock.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    NavController nav() {
        return NavHostFragment.findNavController(main.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment));
    }

    DialogFragment dialog() {
        List<Fragment> f = main.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment)
                .getChildFragmentManager().getFragments();
        // The nav host's last child fragment is taken as the open dialog; the cast fails if the
        // top fragment is not a DialogFragment.
        return (DialogFragment) f.get(f.size() - 1);
    }

    void clickInDialog(int id) {
        dialog().requireView().findViewById(id).performClick();
        // Idling runs the navigation and UI work the click posted, before the caller checks its
        // results.
        idle();
    }

    void clickInActivity(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Null when no activity was started; each call consumes one started intent.
     */
    Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }
}
