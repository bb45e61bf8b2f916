package com.tellavex.romantic.ringtone.ui.activity.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.tellavex.romantic.ringtone.BR
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.base.BaseActivity
import com.tellavex.romantic.ringtone.databinding.SplashBinding
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity

/**
 * Launcher screen: shows the app name for a moment, then hands over to MainActivity. A start from
 * the notification passes its "notificationIntentKey" extra on.
 */
class SplashActivity : BaseActivity<SplashBinding, SplashViewModel>() {

    private val handler = Handler(Looper.getMainLooper())

    private val openMain = Runnable {
        val intent = Intent(this, MainActivity::class.java)
        if (getIntent().hasExtra("notificationIntentKey")) {
            intent.putExtra(
                "notificationIntentKey",
                getIntent().getBooleanExtra("notificationIntentKey", false)
            )
        }
        startActivity(intent)
        finish()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun getBindingVariable(): Int {
        return BR.splashActivity
    }

    override fun createViewModel(): SplashViewModel {
        return ViewModelProvider(this, viewModelFactory).get(SplashViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler.postDelayed(openMain, 1000L)
    }

    override fun onDestroy() {
        handler.removeCallbacks(openMain)
        super.onDestroy()
    }
}
