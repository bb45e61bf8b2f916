/*
 * Robolectric test of the launch path. It checks the application singleton and its data manager,
 * then resolves the package's launcher intent to SplashActivity and runs the splash for five
 * seconds of main-looper time. It then builds MainActivity from the intent the splash started and
 * expects ListRingFragment as the navigation host's current screen.
 */
package com.tellavex.romantic.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.activity.splash.SplashActivity;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void startServer() {
        // TestServer.get starts the shared server only on its first call and stores its base URL
        // in the server.base.url system property; here it runs before any test in the class.
        TestServer.get();
    }

    @Test
    public void launcherStartsSplashWhichHandsOverToMainWithTheHomeList() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.Companion.getInstance());
        assertNotNull(app.dataManager);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = splashController.get();
        // Advances the main looper's clock by five seconds, running the splash's delayed work; if
        // the splash starts nothing in that time, getNextStartedActivity returns null and the next
        // check fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is only recorded, not launched, so MainActivity is built from it
        // here and gets the same extras.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();

        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.my_nav_host_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(ListRingFragment.class, shown.getClass());
        mainController.pause().stop().destroy();
        splashController.pause().stop().destroy();
    }
}
