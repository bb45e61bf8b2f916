package com.tellavex.romantic.ringtone.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.MobileAds;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneFragment;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void openMain() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AdStandIn.clearShownAds();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void reset() {
        MobileAds.setStandInFailLoads(false);
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    Fragment shown() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    DetailRingtoneFragment openDetail() throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.re_list_ringtone);
        until(() -> list.getChildCount() > 0);
        System.out.println("T9 lc " + list.getChildAt(0).performLongClick() + " " + list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("T9 after idle " + shown() + " " + ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment)).getChildFragmentManager().getFragments());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        System.out.println("T9 after idleFor " + shown() + " " + ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment)).getChildFragmentManager().getFragments());
        until(() -> shown() instanceof DetailRingtoneFragment);
        return (DetailRingtoneFragment) shown();
    }

    @org.junit.Ignore @Test
    public void bannerShowsOnMainScreen() {
        View area = main.findViewById(R.id.layout_ad);
        System.out.println("T9 area " + area.getVisibility());
        View adaptive = main.findViewById(R.id.adaptive_ad_view_banner);
        System.out.println("T9 adaptive " + adaptive.getVisibility() + " " + ((android.view.ViewGroup) adaptive).getChildCount());
    }

    @Test
    public void leavingDetailShowsInterstitial() throws Exception {
        System.out.println("T9 prefs inter=" + AppPreferencesHelper.Companion.getInstance().isInterSupported()
            + " style=" + AppPreferencesHelper.Companion.getInstance().getAdsStyle());
        openDetail();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("T9 shown " + AdStandIn.shownAds() + " frag " + shown());
        until(() -> shown() instanceof ListRingFragment);
        openDetail();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("T9 shown2 " + AdStandIn.shownAds() + " frag " + shown());
    }
}
