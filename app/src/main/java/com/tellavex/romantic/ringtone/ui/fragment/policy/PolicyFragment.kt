/*
 * Shows the policy text under the main activity's toolbar, with an optional banner. onViewCreated
 * sets the navigation icon, title and text, then starts a banner only when the activity has an ad
 * unit id. onDestroyView tears that banner down before the view goes.
 */
package com.tellavex.romantic.ringtone.ui.fragment.policy

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.tellavex.romantic.ringtone.R
import com.tellavex.romantic.ringtone.ads.BannerAdController
import com.tellavex.romantic.ringtone.base.BaseFragment
import com.tellavex.romantic.ringtone.databinding.PolicyBinding

/**
 * The privacy policy text, opened from the drawer, with the banner below it.
 */
class PolicyFragment : BaseFragment<PolicyBinding, PolicyViewModel>() {

    private var bannerAds: BannerAdController? = null

    override fun getLayoutRes(): Int = R.layout.fragment_policy

    override fun createViewModel(): PolicyViewModel {
        return ViewModelProvider(this, viewModelFactory).get(PolicyViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any id other than 2 shows the back icon.
        mainActivity.updateNavigationIcons(5)
        mainActivity.updateTitle(R.string.policy_title)
        binding.policyText.setText(R.string.policy_content)

        val unitId = mainActivity.bannerAdUnitId
        // With an empty id no controller is made, and bannerAds stays null for onDestroyView.
        if (unitId.isNotEmpty()) {
            bannerAds = BannerAdController(mainActivity).also {
                it.configure(binding.adsLayout, unitId)
                it.loadBanner()
            }
        }
    }

    override fun onDestroyView() {
        bannerAds?.destroy()
        // Cleared so a recreated view starts without the old controller.
        bannerAds = null
        super.onDestroyView()
    }
}
