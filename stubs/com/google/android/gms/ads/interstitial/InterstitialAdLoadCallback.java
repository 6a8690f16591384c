// Stand-in for the ads SDK's interstitial load callback
// (com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback): onAdLoaded(ad) hands over
// the loaded ad, onAdFailedToLoad(error) reports a failed load.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
