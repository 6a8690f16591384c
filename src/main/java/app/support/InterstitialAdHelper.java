/*
 * Loads one Google Mobile Ads interstitial for the given activity and shows it on request. loadAd
 * stores the ad when it arrives and attaches a full-screen callback. showAd shows the stored ad,
 * or only logs when none is ready. When the activity is a GamesBaseActivity with music enabled,
 * its music service is paused as the ad appears and started again when the ad is dismissed. The
 * stored ad is cleared once shown or when loading fails, so each loadAd call supplies at most one
 * showing.
 */
package app.support;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.games.GamesBaseActivity;
import evdavik.sudoku.R;

public class InterstitialAdHelper {

    /**
     * Latest loaded ad; null until a load succeeds, after a failed load, and once the ad has been
     * shown.
     */
    private InterstitialAd interstitialAd;
    private Activity activity;

    // Constructor
    public InterstitialAdHelper(Activity activity) {
        this.activity = activity;
    }

    // Load the ad
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so a showAd call made before onAdLoaded runs finds null and
        // only logs.
        InterstitialAd.load(activity, activity.getString(R.string.adUnitIdInterstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // The callback is attached right after loading, before any show, so the music
                // pause and restart hooks fire for this ad.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("zzzADS", "onAdDismissedFullScreenContent");
                        // Any exception from the music service is swallowed so it does not
                        // propagate out of the dismissal callback.
                        try {
                            if (activity != null) {
                                if (activity instanceof GamesBaseActivity) {
                                    GamesBaseActivity gba = (GamesBaseActivity) activity;

                                    if (gba.isMusicEnabled()) {
                                        if(gba.musicService != null) {
                                            gba.musicService.start();
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        try {
                            if (activity != null) {
                                if (activity instanceof GamesBaseActivity) {
                                    GamesBaseActivity gba = (GamesBaseActivity) activity;
                                    if (gba.isMusicEnabled()) {

                                        if( gba.musicService != null) {
                                            gba.musicService.pause();
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        }
                        // Cleared after showing, so a second showAd only logs until loadAd
                        // succeeds again.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
            }
        });
    }

    // Build AdRequest
    public AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }



    // Show the ad
    public void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }


}
