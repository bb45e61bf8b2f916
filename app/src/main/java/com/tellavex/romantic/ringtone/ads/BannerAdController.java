/*
 * Shows a banner ad in an activity's ad area, using one of two paths. configure must run before
 * loadBanner, which checks connectivity and then goes through loadGmsBanner. If the binding has
 * adaptiveAdViewBanner, a new AdView is created, sized to that container's width and loaded on the
 * main looper; otherwise the layout's own adView inside layoutGmsAds is loaded. Boolean flags
 * shared with the ad listeners stop repeat loads and decide whether a failure retries or hides the
 * area, while destroy and pause pass lifecycle events on to the current AdView.
 */
package com.tellavex.romantic.ringtone.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.databinding.ActivityBinding;
import com.tellavex.romantic.ringtone.utils.AppLogger;
import com.tellavex.romantic.ringtone.utils.ConnectivityChecker;

public final class BannerAdController {
    private AdView adView;
    /**
     * Keeps the fixed-view path from setting its listener more than once; destroy clears it so a
     * later load sets a new one.
     */
    private boolean listenerAttached;
    /**
     * Set to true only after the connectivity check passes and never set false here, so a failure
     * reached through loadBanner makes showBannerAgain hide the area rather than load again.
     */
    private boolean adShowAllowed;
    /**
     * Set by hideBanner and never reset here, so once the area is hidden every later loadBanner
     * call returns at once.
     */
    private boolean hidden;
    private boolean bannerLoaded;
    /**
     * Set only by the adaptive listener; unlike bannerLoaded it decides how later adaptive
     * failures are handled.
     */
    private boolean adEverLoaded;
    private ActivityBinding rootBinding;
    private AppCompatActivity context;
    private String adUnitId;

    public BannerAdController(AppCompatActivity context) {
        this.context = context;
        adUnitId = "";
    }

    public final void configure(ActivityBinding binding, String adaptiveBannerAdId) {
        rootBinding = binding;
        adUnitId = adaptiveBannerAdId;
    }

    public final void loadBanner() {
        // After a banner has loaded or the area was hidden, further calls do nothing.
        if (hidden || bannerLoaded) return;
        if ((rootBinding != null ? rootBinding.layoutAd : null) == null) {
            configure(rootBinding, adUnitId);
        }
        // When offline no request is made and the whole ad area is removed from layout.
        if (ConnectivityChecker.instance.isConnected(context)) {
            adShowAllowed = true;
            loadGmsBanner();
        } else {
            rootBinding.layoutAd.setVisibility(View.GONE);
        }
    }

    private void loadGmsBanner() {

        // Step 1 - Hide the placeholder view
        if (rootBinding != null) {
            LinearLayout placeholder = rootBinding.layoutPlaceholder;
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
        }
        // The adaptive container wins when the binding has both it and layoutGmsAds.
        if ((rootBinding != null ? rootBinding.adaptiveAdViewBanner : null) != null) {
            rootBinding.adaptiveAdViewBanner.setVisibility(View.VISIBLE);
            // Adaptive banner is loaded on the next pass of the main looper
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    loadAdaptiveBanner();
                }
            });
        } else if ((rootBinding != null ? rootBinding.layoutGmsAds : null) != null) {

            adView = rootBinding.adView;
            rootBinding.layoutGmsAds.setVisibility(View.VISIBLE);

            // Ad Listener ( GMS)
            if (!listenerAttached) {
                listenerAttached = true;
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AppLogger.log("initAdViewAdmob onAdFailedToLoad " + loadAdError.getMessage());
                        showBannerAgain();
                    }

                    @Override
                    public void onAdLoaded() {
                        bannerLoaded = true;
                        rootBinding.layoutAd.setVisibility(View.VISIBLE);
                        rootBinding.layoutGmsAds.setVisibility(View.VISIBLE);
                        super.onAdLoaded();
                    }
                });
            }
            // A request is sent on every call, even when the listener was attached earlier.
            adView.loadAd(MainApplication.Companion.getInstance().createAdRequest());
        }
    }

    private AdSize getAdSize() {
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (display != null) {
            display.getMetrics(outMetrics);
        }
        float scale = outMetrics.density;
        // Worked example: container 1000 px at density 2.5 gives 400 dp; with width 0 and a 1080
        // px screen at density 2.75, 1080 / 2.75 = 392.7 is truncated to 392 dp.
        RelativeLayout bannerLayout = rootBinding != null ? rootBinding.adaptiveAdViewBanner : null;
        float width = bannerLayout.getWidth();
        int adWidth = (int) ((width == 0.0F ? outMetrics.widthPixels : width) / scale);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    private void loadAdaptiveBanner() {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AppLogger.log("loadAdaptiveBanner onAdFailedToLoad " + loadAdError.getMessage());
                    // No adaptive load has succeeded yet: drop the container and let
                    // showBannerAgain choose between retrying and hiding. After an earlier
                    // success, hide only if no banner is currently marked loaded.
                    if (!adEverLoaded) {
                        rootBinding.adaptiveAdViewBanner.setVisibility(View.GONE);
                        showBannerAgain();
                    } else if (!bannerLoaded) {
                        hideBanner();
                    }
                }

                @Override
                public void onAdLoaded() {
                    AppLogger.log("loadAdaptiveBanner onAdLoaded");
                    bannerLoaded = true;
                    adEverLoaded = true;
                    super.onAdLoaded();
                }
            });
            rootBinding.layoutAd.setVisibility(View.VISIBLE);
            rootBinding.adaptiveAdViewBanner.setVisibility(View.VISIBLE);
            rootBinding.adaptiveAdViewBanner.removeAllViews();
            rootBinding.adaptiveAdViewBanner.addView(adView);
            // Size and unit id must be set on the AdView before loadAd runs.
            adView.setAdSize(getAdSize());
            adView.loadAd(MainApplication.Companion.getInstance().createAdRequest());
        } catch (Exception e) {
            AppLogger.logError(e, "Error load Ads");
        }
    }

    /**
     * Retries the load only while adShowAllowed is false; otherwise the area is hidden.
     */
    private void showBannerAgain() {
        if (!adShowAllowed) {
            loadGmsBanner();
        } else {
            hideBanner();
        }
    }

    /**
     * hidden is set even when there is no layoutAd. INVISIBLE keeps the area's space, and it
     * applies only when the area is currently VISIBLE.
     */
    protected final void hideBanner() {
        hidden = true;
        if ((rootBinding != null ? rootBinding.layoutAd : null) != null
                && rootBinding.layoutAd.getVisibility() == View.VISIBLE) {
            rootBinding.layoutAd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves hidden and bannerLoaded as they are, so loadBanner stays blocked after a loaded or
     * hidden banner.
     */
    public final void destroy() {
        listenerAttached = false;
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        if ((rootBinding != null ? rootBinding.layoutAd : null) != null) {
            rootBinding.layoutAd.setVisibility(View.GONE);
        }
    }

    public final void pause() {
        if (adView != null) {
            adView.pause();
        }
    }
}
