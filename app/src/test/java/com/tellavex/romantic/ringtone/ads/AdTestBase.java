/*
 * Shared setup and helpers for the ad tests. Before each test it clears the record of shown ads,
 * the static RewardedVideoManager instance and EventBus's default bus, grants storage permissions,
 * and resets preference keys and the download map. It then builds and starts MainActivity and
 * releases its InterstitialAdManager. After each test it lets ad loads succeed again and destroys
 * the activity. idle advances the main looper's clock, until polls in real time, and the
 * navigation helpers read the nav host's child fragments.
 */
package com.tellavex.romantic.ringtone.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.MobileAds;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.repository.AppDataStore;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

abstract class AdTestBase {
    ActivityController<MainActivity> controller;
    MainActivity main;
    AppPreferencesHelper prefs;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void openMain() throws Exception {
        AdStandIn.clearShownAds();
        newRewardedManager();
        // Clearing EventBus's static default instance makes the next EventBus.getDefault() build a
        // new bus, so subscribers registered earlier receive nothing.
        Field bus = EventBus.class.getDeclaredField("defaultInstance"); // screens left by earlier tests
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = AppPreferencesHelper.Companion.getInstance();
        // Reset so each test starts with no reward count, unlocked ids, rating flag or recorded
        // downloads.
        for (String key : new String[]{"showRewardAdsCount", "list_id_ringtone", "rate_app_key", "list_ringtones_download"}) {
            prefs.putValue(key, null);
        }
        AppDataStore.getInstance().setListRingDownload(new HashMap<>());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        InterstitialAdManager.getInstance(main).release();
    }

    static void newRewardedManager() throws Exception {
        Field rewarded = RewardedVideoManager.class.getDeclaredField("instance");
        rewarded.setAccessible(true);
        rewarded.set(null, null);
    }

    @After
    public void fillLoads() {
        MobileAds.setStandInFailLoads(false);
        controller.pause().stop().destroy();
    }

    /**
     * Looper time only: tasks due within ms run and the clock moves, with no real wait.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives background threads time to answer; idle then runs their posted
            // results and moves the looper clock 100 ms, so delayed tasks also fire. The loop
            // fails with "timed out" after 15 s of wall time.
            Thread.sleep(20);
            idle(100);
        }
    }

    NavHostFragment host() {
        return (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
    }

    Fragment shown() {
        return host().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    <T extends Fragment> T find(Class<T> type) {
        // Searches every child fragment of the nav host, dialogs included, and returns the first
        // one of the given type, or null if there is none.
        for (Fragment f : host().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    DetailRingtoneFragment openDetail() throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.re_list_ringtone);
        until(() -> list.findViewById(R.id.icon_open_detail) != null);
        list.findViewById(R.id.icon_open_detail).performClick();
        until(() -> shown() instanceof DetailRingtoneFragment);
        // The extra 300 ms lets the detail page finish setting up before callers read its views.
        idle(300);
        return (DetailRingtoneFragment) shown();
    }

    boolean downloaded(DetailRingtoneFragment detail) {
        // True once the ringtone's id is a key of the download map that setup clears.
        return AppDataStore.getInstance().getListRingDownload().containsKey(detail.ringtone.getId());
    }
}
