/*
 * Callbacks for the open, close, show-failure and reward events of a rewarded ad.
 */
package com.tellavex.romantic.ringtone.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface RewardAdCallback {

    void onAdClosed();
    void onAdOpened();
    void onAdFailedToShow();
    void onUserEarnedReward(RewardItem reward);
}
