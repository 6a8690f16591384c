// Stand-in for the ads SDK's initialisation status
// (com.google.android.gms.ads.initialization.InitializationStatus); it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
