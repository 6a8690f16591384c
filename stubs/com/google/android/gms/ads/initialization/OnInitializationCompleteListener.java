// Stand-in for the ads SDK's initialisation-complete listener
// (com.google.android.gms.ads.initialization.OnInitializationCompleteListener):
// onInitializationComplete(status) is called once initialisation is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
