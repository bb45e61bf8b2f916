/*
 * Base activity that every data-bound screen extends, handling the shared setup, rate prompt and
 * app-open ad timing. onCreate injects dependencies, inflates the layout through data binding and
 * attaches the subclass's view model. showRateOrAd either shows an interstitial or, the first
 * time, marks the rate dialog as shown and posts navigation to it 500 ms later. onStop cancels
 * that navigation and onRestart posts it again, and onDestroy clears the shown mark if the dialog
 * never opened. The "showAppOpenAds" flag is set in onStop when the app leaves the foreground,
 * consumed in onRestart to show an app-open ad, and cleared in finish.
 */
package com.tellavex.romantic.ringtone.base

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.ads.AppOpenAdManager
import com.tellavex.romantic.ringtone.ads.InterstitialAdManager
import com.tellavex.romantic.ringtone.app.MainApplication
import com.tellavex.romantic.ringtone.event.AdEvent
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper
import com.tellavex.romantic.ringtone.utils.AppUtils
import dagger.android.AndroidInjection
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity<DB : ViewDataBinding, VM : BaseViewModel<*>> : AppCompatActivity() {

    private var compositeDisposable: CompositeDisposable? = null

    /**
     * setupBinding keeps a view model already assigned here and calls createViewModel only when
     * this is still null.
     */
    protected var viewModel: VM? = null
    lateinit var mBinding: DB
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var appOpenAdManager: AppOpenAdManager? = null

    protected abstract fun getLayoutRes(): Int

    abstract fun getBindingVariable(): Int

    abstract fun createViewModel(): VM

    /**
     * Bound to the main looper, so delayedNavigation always runs on the UI thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    // True from showRateOrAd until the navigation runs; onStop holds it back, onRestart posts it again.
    private var rateDialogPending = false
    /**
     * A single Runnable instance, so removeCallbacks in onStop cancels exactly the navigation that
     * was posted.
     */
    private val delayedNavigation: Runnable = object : Runnable {
        override fun run() {
            rateDialogPending = false
            navigateToInviteDialog()
        }
    }

    /**
     * Check whether the app is run in foreground or not
     */
    private fun isAppInForeground(): Boolean {
        try {
            val manager: ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val appProcesses = manager.runningAppProcesses
            for (process in appProcesses) {
                if (process.uid == applicationInfo.uid &&
                    process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun setupBinding() {
        // The binding must exist before the view model can be set as its variable, so inflation
        // comes first.
        mBinding = DataBindingUtil.setContentView(this, getLayoutRes())
        viewModel = if (viewModel == null) createViewModel() else viewModel
        mBinding.setVariable(getBindingVariable(), viewModel)
        mBinding.executePendingBindings()
    }

    private fun injectDependencies() {
        AndroidInjection.inject(this)
    }

    private fun navigateToInviteDialog() {
        // Requires the content layout to hold the my_nav_host_fragment nav host; without it
        // findNavController throws.
        val navController = Navigation.findNavController(this, R.id.my_nav_host_fragment)
        navController.navigate(R.id.invite_rate_app_dialog)
    }

    fun showRateOrAd() {
        // Once the rate flag is set or the dialog was already shown, every later call shows an
        // interstitial; only the first call takes the rate dialog path.
        if (AppPreferencesHelper.getInstance().getBooleanOrDefault("rate_app_key", false) as Boolean || AppDataStore.getInstance().isRateDialogShown()) {
            InterstitialAdManager.getInstance(this)!!
                .showInterstitialAd(true)
        } else {
            EventBus.getDefault().post(AdEvent())
            // The dialog counts as shown before it actually opens; onDestroy resets this if the
            // activity dies while the navigation is still pending.
            AppDataStore.getInstance().setRateDialogShown(true)
            rateDialogPending = true
            handler.postDelayed(delayedNavigation, 500L)
        }
    }

    override fun attachBaseContext(base: Context?) {
        // Wraps the base context with ViewPump so view inflation in this activity goes through its
        // interceptors.
        super.attachBaseContext(if (base != null) ViewPumpContextWrapper.wrap(base) else base)
    }

    override fun finish() {
        // Leaving by finish clears the foreground state and the pending app-open ad, so no ad
        // shows for an exit the user chose.
        MainApplication.getInstance().isAppForeground = false
        AppPreferencesHelper.getInstance().setBoolean("showAppOpenAds", false)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected fields are set before the framework
        // restores any state.
        injectDependencies()
        super.onCreate(savedInstanceState)
        setupBinding()
        // setupBinding has just assigned the view model, so the non-null assertion holds here.
        viewModel!!.setLoading(false)
        AppUtils.onActivityCreated()
        appOpenAdManager = MainApplication.getInstance().getAppOpenAdManager()
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        // A rate dialog that this activity never got to show is not counted as shown.
        if (rateDialogPending) AppDataStore.getInstance().setRateDialogShown(false)
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // A rate dialog held back by onStop is posted again with a fresh 500 ms delay.
        if (rateDialogPending) handler.postDelayed(delayedNavigation, 500L)
        val showAppOpenAds = AppPreferencesHelper.getInstance().getBooleanPref("showAppOpenAds")
        val isSupported = AppPreferencesHelper.getInstance().isAppOpenAdsSupported()
        // The ad shows at most once per background trip, because the flag is cleared right after
        // showing it.
        if (isSupported!! && showAppOpenAds!!) {
            appOpenAdManager!!.showAdIfAvailable()
            AppPreferencesHelper.getInstance().setBoolean("showAppOpenAds", false)
        }
    }

    override fun onResume() {
        super.onResume()
        MainApplication.getInstance().isAppResumed = true
        MainApplication.getInstance().isAppForeground = true
    }

    override fun onStop() {
        super.onStop()
        // Keeps the rate dialog from opening while stopped; rateDialogPending stays true so
        // onRestart can post it again.
        handler.removeCallbacks(delayedNavigation)
        // The check covers the whole process, so switching between the app's own activities does
        // not arm an app-open ad.
        if (!isAppInForeground()) {
            if (MainApplication.getInstance().canShowAppOpenAds()) {
                AppPreferencesHelper.getInstance().setBoolean("showAppOpenAds", true)
            }
        }
    }

}
