// Stand-in for the ads SDK's full-screen content callback
// (com.google.android.gms.ads.FullScreenContentCallback): onAdShowedFullScreenContent() when the
// ad is shown, onAdDismissedFullScreenContent() when it is dismissed,
// onAdFailedToShowFullScreenContent(error) when it fails to show.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
