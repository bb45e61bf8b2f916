/*
 * Shows Ad Manager interstitial ads through one shared instance bound to an Activity, and tells
 * the rest of the app that the ad flow is over by posting an InterAdClosedEvent on EventBus.
 * validateAndRequest or requestAdIfNeeded loads an ad. showInterstitialAd posts work to the main
 * looper that stops ringtone playback, starts a three-second CheckInterAdTimer and, for the
 * admob-only style, tries to show the loaded ad. The closed event is posted when the ad is
 * dismissed, when the check timer finishes without a show, when a show attempt fails, or at once
 * when showing is not allowed. Each time an ad appears, a ShowNextInterTimer blocks non-forced
 * shows for a configured number of seconds.
 */
package com.tellavex.romantic.ringtone.ads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.event.InterAdClosedEvent;
import com.tellavex.romantic.ringtone.player.RingtonePlayer;
import com.tellavex.romantic.ringtone.utils.AppLogger;
import com.tellavex.romantic.ringtone.utils.ConnectivityChecker;

import org.greenrobot.eventbus.EventBus;

public final class InterstitialAdManager {
    public static final Companion companion = new Companion();
    /**
     * Set by the constructor and cleared by release, and read through Companion.getInstance.
     */
    private static InterstitialAdManager instance;
    private AdManagerInterstitialAd interstitialAd;
    /**
     * Length of CheckInterAdTimer; with the 500 ms tick below, it checks adShown about six times
     * before finishing.
     */
    private final long checkTimeoutMs = 3000;
    private final long tickIntervalMs = 500;
    private Activity activity;
    /**
     * Holds the result of the last show attempt; CheckInterAdTimer cancels itself on any tick
     * where this is true, so the timer then posts no closed event.
     */
    private boolean adShown;
    /**
     * True when the ads style is admob_validate; in that case tryShowInterstitial leaves the check
     * timer running when no ad shows.
     */
    private boolean adValidated;
    private Handler handler;
    private boolean loadFailed;
    /**
     * True while a ShowNextInterTimer is running; showInterstitialAd refuses to show while it is
     * set unless force_show is passed.
     */
    private boolean nextInterWaiting;
    /**
     * Replaced on every permitted show request; tryShowInterstitial cancels the timer started most
     * recently.
     */
    private CountDownTimer checkTimer;

    /**
     * A failed MobileAds initialization is only logged, so the instance is still built and later
     * loads are still attempted.
     */
    private InterstitialAdManager(Activity activity) {
        instance = this;

        this.activity = activity;

        try {
            MobileAds.initialize(activity);
        } catch (Exception ex) {
            AppLogger.Companion.logError(ex, "MobileAds.initialize error");
        }
    }

    /**
     * Returns true only when an ad was held and show did not throw; a throwing show drops the ad
     * so the next request loads a fresh one.
     */
    private final boolean showLoadedAd() {
        boolean adShow;
        if (adShow = isAdLoaded()) {
            try {
                interstitialAd.show(activity);
            } catch (Exception ex) {
                interstitialAd = null;
                adShow = false;
            }
        }
        return adShow;
    }

    private final void loadAd() {
        try {
            // A unit id stored in preferences takes priority; an empty or missing value falls back
            // to the id in resources.
            String unit_id = AppPreferencesHelper.Companion.getInstance().getPref("inter_unit_id", String.class, "");
            if (TextUtils.isEmpty(unit_id))
                unit_id = activity.getString(R.string.admod_ad_inter_id);

            AdManagerInterstitialAd.load(activity, unit_id,
                    MainApplication.Companion.getInstance().createAdRequest(), new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                            super.onAdLoaded(adManagerInterstitialAd);
                            AppLogger.Companion.log("Interstitial onAdLoaded");
                            interstitialAd = adManagerInterstitialAd;
                            // The callbacks are attached to each newly loaded ad, so every ad
                            // carries its own dismiss and show handling.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    AppLogger.Companion.log("onAdDismissedFullScreenContent");
                                    // On dismissal the closed event is posted first, then the
                                    // reference is cleared and a reload starts, so an ad can be
                                    // ready for the next call.
                                    postEvent();
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    interstitialAd = null;
                                    InterstitialAdManager.this.requestAdIfNeeded();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // The cooldown begins when the ad appears on screen, not when
                                    // it is dismissed.
                                    startWaitTimer();
                                }
                            });

                            // A fresh ad has not been shown yet, so CheckInterAdTimer keeps running
                            // until a show sets this flag.
                            adShown = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            AppLogger.Companion.log("Interstitial onAdFailedToLoad");
                            // Only the first failure over the manager's life retries, through
                            // validateAndRequest; every later failure just clears the ad
                            // reference, so a failing unit does not reload endlessly.
                            if (!loadFailed) {
                                loadFailed = true;
                                validateAndRequest();
                            } else interstitialAd = null;
                        }
                    });
        } catch (Exception ex) {
            AppLogger.Companion.logError(ex, "error: ");
        }
    }

    private final boolean isAdLoaded() {
        return interstitialAd != null;
    }

    /**
     * Skips loading while an ad is already held, so repeated calls do not replace an unshown ad.
     */
    private final void requestAdIfNeeded() {
        try {
            if (isAdLoaded()) return;
            loadAd();
        } catch (Exception ex) {
            AppLogger.Companion.log("requestAdmodInterstitiaAd");
            interstitialAd = null;
        }
    }

    private final void postEvent() {
        EventBus.getDefault().post(new InterAdClosedEvent());
    }

    private final synchronized void tryShowInterstitial() {
        // adShown is overwritten with the show result. If nothing was shown, the closed event is
        // posted in place of the check timer's unless adValidated is set, in which case nothing is
        // posted here.
        if (!(adShown = showLoadedAd())) {
            if (!adValidated) {
                checkTimer.cancel();
                postEvent();
            }
        }
    }

    public final void startWaitTimer() {
        long waiting_time = AppPreferencesHelper.Companion.getInstance()
                .getPref("waitingShowNextInter", long.class, 60L);
        // The preference is in seconds; for example, 60 gives a 60000 ms timer that ticks every
        // 6000 ms. Zero or a negative value starts no timer, so nextInterWaiting is not set.
        if (waiting_time > 0) new ShowNextInterTimer(waiting_time * 1000, waiting_time * 100).start();
    }

    /**
     * Created lazily on the main looper, so runnables posted by showInterstitialAd run on the main
     * thread.
     */
    public final Handler getHandler() {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());

        return handler;
    }

    public final void validateAndRequest() {
        adValidated = "admob_validate".equalsIgnoreCase(AppPreferencesHelper.Companion.getInstance().getAdsStyle());
        requestAdIfNeeded();
    }

    /**
     * Drops the ad, handler and activity and clears the shared instance, so the next getInstance
     * call builds a new manager for the Activity it is given.
     */
    public final void release() {
        interstitialAd = null;
        handler = null;
        activity = null;
        instance = null;
    }

    /**
     * Returns true when a show was scheduled. It returns false after posting the closed event
     * immediately when inter ads are unsupported, there is no connection, or the cooldown is
     * running. force_show only clears the cooldown flag.
     */
    public final synchronized boolean showInterstitialAd(boolean force_show) {
        if (force_show) nextInterWaiting = false;

        if (AppPreferencesHelper.Companion.getInstance().isInterSupported() && ConnectivityChecker.instance.isConnected(activity) && !nextInterWaiting) {
            getHandler().post(new Runnable() {
                public final void run() {
                    try {
                        // stop player if playing
                        RingtonePlayer player = RingtonePlayer.getInstance();
                        if (
                                player.isPlaying()) {
                            player.stop();
                        }

                        // The check timer starts before the show attempt so tryShowInterstitial
                        // can cancel it; for styles other than admob-only, no show is attempted
                        // here, and the timer posts the closed event when it finishes after three
                        // seconds.
                        checkTimer = new CheckInterAdTimer(checkTimeoutMs, tickIntervalMs).start();
                        if (AppPreferencesHelper.Companion.getInstance().isAdmobOnlyStyle())
                            InterstitialAdManager.this.tryShowInterstitial();
                    } catch (Exception ex) {
                        AppLogger.Companion.logError(ex, "error: ");
                    }
                }
            });
            return true;
        }
        postEvent();
        return false;
    }


    /**
     * Posts the closed event when it finishes, unless a tick has seen adShown and cancelled it
     * first.
     */
    private final class CheckInterAdTimer extends CountDownTimer {
        public CheckInterAdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            postEvent();
        }

        public void onTick(long millisUntilFinished) {
            AppLogger.Companion.log("CheckInterAdTimer.onTick()");
            if (adShown)
                cancel();
        }
    }


    private final class ShowNextInterTimer extends CountDownTimer {
        public ShowNextInterTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Set in the constructor, so the cooldown counts as active even before start is
            // called.
            nextInterWaiting = true;
        }

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            nextInterWaiting = false;
        }
    }

    public static InterstitialAdManager getInstance(Activity activity) {
        return companion.getInstance(activity);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Uses double-checked creation and returns null while MainApplication has no instance.
         * Once an instance exists, a call with a different Activity still gets the manager bound
         * to the first one.
         */
        public final InterstitialAdManager getInstance(Activity activity) {
            if (InterstitialAdManager.instance == null)
                synchronized (InterstitialAdManager.class) {
                    if (InterstitialAdManager.instance == null && MainApplication.Companion.getInstance() != null)
                        InterstitialAdManager.instance = InterstitialAdManager.companion.createInstance(activity);
                }
            return InterstitialAdManager.instance;
        }

        public final InterstitialAdManager createInstance(Activity activity) {
            return new InterstitialAdManager(activity);
        }
    }
}
