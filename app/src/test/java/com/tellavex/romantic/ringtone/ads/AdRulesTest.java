/*
 * Checks the rules that decide whether an ad shows: the interstitial cool-down and its bypass
 * through showRateOrAd, and returning from the detail page when no interstitial shows. It also
 * covers the PG content rating in ad requests, the reward count that locks downloads, rewarded
 * load retries, and banner fallback and hiding. Tests reuse the MainActivity and reset state that
 * AdTestBase prepares, and toggle MobileAds.setStandInFailLoads to make ad loads fail; AdTestBase
 * turns it off after each test.
 */
package com.tellavex.romantic.ringtone.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.databinding.ActivityBinding;
import com.tellavex.romantic.ringtone.databinding.ActivityBindingImpl;
import com.tellavex.romantic.ringtone.ui.dialog.WatchAdsDialog;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneFragment;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest extends AdTestBase {

    @Test
    public void interstitialCoolDownBlocksUntilItPassesButForceShowIgnoresIt() {
        InterstitialAdManager ads = InterstitialAdManager.getInstance(main);
        // Requests an interstitial and lets the load finish; the two shows that follow are back to
        // back, so the cool-down lets only the first through.
        ads.validateAndRequest();
        idle(100);
        ads.showInterstitialAd(false);
        idle(100);
        ads.showInterstitialAd(false);
        idle(100);
        assertEquals(1, AdStandIn.shownAds().size());

        // With rate_app_key set, showRateOrAd still shows an interstitial inside the cool-down,
        // raising the count from 1 to 2.
        prefs.putValue("rate_app_key", true);
        main.showRateOrAd();
        idle(100);
        assertEquals(2, AdStandIn.shownAds().size());

        idle(59_000); // waitingShowNextInter is 60 s
        ads.showInterstitialAd(false);
        idle(100);
        // Counting from the second ad, 59.1 s of looper time have passed here, so the show is
        // blocked; after two more seconds, about 61.2 s in all, the next show goes through and the
        // count reaches 3.
        assertEquals(2, AdStandIn.shownAds().size());
        idle(2_000);
        ads.showInterstitialAd(false);
        idle(100);
        assertEquals(3, AdStandIn.shownAds().size());
    }

    @Test
    public void closedEventLeavesDetailWhenNoInterstitialShows() throws Exception {
        // With every ad load failing, a back press on the detail page still returns to the list
        // within 100 ms.
        MobileAds.setStandInFailLoads(true);
        openDetail();
        main.onBackPressed();
        idle(100);
        assertTrue(shown() instanceof ListRingFragment);
        openDetail();
        idle(4_000); // no late closed event from the check timer leaves the reopened screen
        assertTrue(shown() instanceof DetailRingtoneFragment);
        main.onBackPressed();
        idle(100);

        MobileAds.setStandInFailLoads(false);
        // Turning interstitials off gives the same prompt return; finally restores the flag for
        // the steps below.
        prefs.putValue("supportInter", false);
        try {
            openDetail();
            main.onBackPressed();
            idle(100);
            assertTrue(shown() instanceof ListRingFragment);
        } finally {
            prefs.putValue("supportInter", true);
        }

        prefs.putValue("STYLE_ADS_KEY", "random"); // an ad is loaded, but only admob-only styles show it
        openDetail();
        main.onBackPressed();
        idle(100);
        // With this style the detail page stays for the first 100 ms after the back press and is
        // left within the next 3 s, with no ad shown.
        assertTrue(shown() instanceof DetailRingtoneFragment);
        idle(3_000);
        assertTrue(shown() instanceof ListRingFragment);
        assertEquals(Collections.emptyList(), AdStandIn.shownAds());
    }

    @Test
    public void adRequestAsksForPgContentOnlyWithoutInterstitialSupport() {
        // By default the AdMob extras of createAdRequest carry no max_ad_content_rating; with
        // supportInter off they carry "PG".
        assertNull(MainApplication.Companion.getInstance().createAdRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("max_ad_content_rating"));
        prefs.putValue("supportInter", false);
        assertEquals("PG", MainApplication.Companion.getInstance().createAdRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("max_ad_content_rating"));
    }

    @Test
    public void rewardLimitDecidesWhetherDownloadNeedsAnAd() throws Exception {
        DetailRingtoneFragment detail = openDetail();
        prefs.putValue("showRewardAdsCount", 2); // reward_count is 3
        // A stored count of 2 leaves the ringtone unlocked, while a count of 3 locks it.
        assertTrue(detail.isRingtoneUnlocked(detail.ringtone));
        prefs.putValue("showRewardAdsCount", 3);
        assertFalse(detail.isRingtoneUnlocked(detail.ringtone));

        main.findViewById(R.id.icon_download_detail).performClick();
        until(() -> find(WatchAdsDialog.class) != null);
        // Declining the dialog closes it without downloading.
        find(WatchAdsDialog.class).requireView().findViewById(R.id.btn_no).performClick();
        idle(500);
        assertNull(find(WatchAdsDialog.class));
        assertFalse(downloaded(detail));

        // An id already in list_id_ringtone unlocks the ringtone even at count 3, so the download
        // runs with no dialog and no ad.
        prefs.putStringSet("list_id_ringtone", Collections.singleton(detail.ringtone.getId()));
        main.findViewById(R.id.icon_download_detail).performClick();
        until(() -> downloaded(detail));
        assertNull(find(WatchAdsDialog.class));
        assertEquals(Collections.emptyList(), AdStandIn.shownAds());
    }

    @Test
    public void rewardedLoadRetriesOnceThenDownloadGoesAheadWithoutAd() throws Exception {
        prefs.putValue("showRewardAdsCount", 3);
        // The manager is obtained while loads fail, and loads are allowed again at once, so showAd
        // returning true needs a later load to have succeeded.
        MobileAds.setStandInFailLoads(true);
        RewardedVideoManager rewarded = RewardedVideoManager.Companion.getInstance(main);
        MobileAds.setStandInFailLoads(false);
        idle(100);
        List<String> events = new ArrayList<>();
        rewarded.setCallback(new RewardAdCallback() {
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdOpened() { events.add("opened"); }
            @Override public void onAdFailedToShow() { events.add("failed"); }
            @Override public void onUserEarnedReward(RewardItem reward) { events.add("reward"); }
        });
        assertTrue(rewarded.showAd());
        idle(100);
        assertEquals(Collections.singletonList("RewardedAd"), AdStandIn.shownAds());
        assertEquals(Arrays.asList("reward", "closed", "closed"), events); // dismissed, then the next ad loaded

        // With a new manager whose loads all fail, the locked download goes ahead with no dialog
        // and no new ad, leaving the count at 1.
        newRewardedManager();
        MobileAds.setStandInFailLoads(true);
        DetailRingtoneFragment detail = openDetail();
        main.findViewById(R.id.icon_download_detail).performClick();
        until(() -> downloaded(detail));
        assertNull(find(WatchAdsDialog.class));
        assertEquals(1, AdStandIn.shownAds().size());
    }

    @Test
    public void bannerFallsBackToGmsLayoutAndHidesAfterFailure() {
        // Removing the adaptive banner view from an inflated layout_ads makes the controller use
        // layoutGmsAds and adView instead, and these show the loaded ad.
        ViewGroup root = (ViewGroup) LayoutInflater.from(main).inflate(R.layout.layout_ads, null);
        root.removeView(root.findViewById(R.id.adaptive_ad_view_banner));
        ActivityBinding layout = new ActivityBindingImpl(null, root);
        BannerAdController fallback = new BannerAdController(main);
        fallback.configure(layout, "unit");
        fallback.loadBanner();
        idle(100);
        assertEquals(View.VISIBLE, layout.layoutGmsAds.getVisibility());
        assertEquals("Ad", ((TextView) layout.adView.getChildAt(0)).getText().toString());

        ActivityBinding shown = main.getMBinding().adsLayout;
        BannerAdController banner = new BannerAdController(main);
        banner.configure(shown, "unit");
        // On a failed load the adaptive view becomes GONE and layoutAd INVISIBLE; the successful
        // load after it leaves both hidden.
        MobileAds.setStandInFailLoads(true);
        banner.loadBanner();
        idle(100);
        assertEquals(View.GONE, shown.adaptiveAdViewBanner.getVisibility());
        assertEquals(View.INVISIBLE, shown.layoutAd.getVisibility());
        MobileAds.setStandInFailLoads(false);
        banner.loadBanner();
        idle(100);
        assertEquals(View.INVISIBLE, shown.layoutAd.getVisibility());
        assertEquals(View.GONE, shown.adaptiveAdViewBanner.getVisibility());
    }
}
