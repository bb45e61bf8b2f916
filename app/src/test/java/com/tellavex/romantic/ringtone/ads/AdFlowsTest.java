/*
 * End-to-end ad behaviour on a MainActivity that AdTestBase builds for each test. Each test drives
 * taps, back presses or lifecycle steps, then checks AdStandIn.shownAds, the ordered names of ads
 * shown since setup, along with view visibility and download state. The cases are the main-screen
 * banner, the interstitial after leaving a detail page, a download unlocked through a rewarded ad,
 * native ads in the list and detail page, and the app-open ad after returning from the background.
 */
package com.tellavex.romantic.ringtone.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.dialog.WatchAdsDialog;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneFragment;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest extends AdTestBase {

    @Test
    public void bannerPlaceholderShowsOnMainScreen() {
        // Lets work posted on the main looper, such as the banner load, run before the visibility
        // checks.
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_ad).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_placeholder).getVisibility());
        ViewGroup adaptive = main.findViewById(R.id.adaptive_ad_view_banner);
        assertEquals(View.VISIBLE, adaptive.getVisibility());
        AdView banner = (AdView) adaptive.getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void leavingDetailShowsInterstitialOnceWithinCoolDown() throws Exception {
        openDetail();
        main.onBackPressed();
        // until polls with real sleeps and looper time, up to 15 s, for the list to come back.
        until(() -> shown() instanceof ListRingFragment);
        assertEquals(Collections.singletonList("AdManagerInterstitialAd"), AdStandIn.shownAds());

        // A second leave right after the first stays within the cool-down: the list returns with
        // no new ad, so the count stays at 1.
        openDetail();
        main.onBackPressed();
        idle(100);
        assertTrue(shown() instanceof ListRingFragment);
        assertEquals(1, AdStandIn.shownAds().size());
    }

    @Test
    public void downloadThroughWatchAdsEarnsRewardAndDownloads() throws Exception {
        // A count of 3 locks the ringtone, so the download button opens WatchAdsDialog instead of
        // downloading.
        prefs.putValue("showRewardAdsCount", 3);
        DetailRingtoneFragment detail = openDetail();
        main.findViewById(R.id.icon_download_detail).performClick();
        until(() -> find(WatchAdsDialog.class) != null);
        find(WatchAdsDialog.class).requireView().findViewById(R.id.btn_yes).performClick();
        idle(100);
        assertEquals(Collections.singletonList("RewardedAd"), AdStandIn.shownAds());
        assertTrue(prefs.getStringSetPref("list_id_ringtone").contains(detail.ringtone.getId()));
        // After the reward the ringtone id is stored in list_id_ringtone, but the ringtone is not
        // yet downloaded.
        assertFalse(downloaded(detail));

        controller.pause().resume(); // the ad covered the screen
        // The download completes only after the activity resumes; the stored count, 3 before the
        // ad, is expected to be 1 afterwards.
        until(() -> downloaded(detail));
        assertEquals(1, (int) prefs.getIntPref("showRewardAdsCount", -1));
    }

    @Test
    public void nativeAdsShowInListSlotAndOnDetailPage() throws Exception {
        // supportNative is set before a new MainActivity is built so that its list shows a native
        // slot; finally resets the flag even if the wait times out.
        prefs.putValue("supportNative", true);
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            RecyclerView list = main.findViewById(R.id.re_list_ringtone);
            until(() -> list.findViewById(R.id.ad_headline) != null);
            assertEquals("Test ad", ((TextView) list.findViewById(R.id.ad_headline)).getText().toString());
        } finally {
            prefs.putValue("supportNative", false);
        }
        openDetail();
        // The detail page's ad slot is checked after the flag is reset and must still hold a
        // NativeAdView.
        View page = ((ViewGroup) main.findViewById(R.id.ad_place_detail)).getChildAt(0);
        assertTrue(page instanceof NativeAdView);
        assertEquals("Test ad", ((TextView) page.findViewById(R.id.ad_headline)).getText().toString());
    }

    /**
     * Reports the app's process, by its uid, as the only running process with foreground or cached
     * importance, so code that inspects running processes sees the app in front or in the
     * background.
     */
    void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.uid = main.getApplicationInfo().uid;
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void appOpenAdShowsOnceAfterBackground() {
        idle(100);
        // Marking the process cached before stop and foreground before restart turns this
        // lifecycle round trip into a return from the background, which shows one app-open ad.
        inFront(false);
        controller.pause().stop();
        inFront(true);
        controller.restart().resume();
        idle(100);
        assertEquals(Collections.singletonList("AppOpenAd"), AdStandIn.shownAds());

        controller.pause().stop().restart().resume(); // another screen covered it, the app stayed in front
        idle(100);
        assertEquals(Collections.singletonList("AppOpenAd"), AdStandIn.shownAds());
    }
}
