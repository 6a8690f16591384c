// Stand-in for the mobile ads SDK entry point (com.google.android.gms.ads.MobileAds): a(context,
// listener) initialises, b(configuration) sets the request configuration. No ad network is reached:
// initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import d2.b_2;
import d2.c_2;
import x1.r_2;

public final class MobileAds {
    private static r_2 requestConfiguration;

    private MobileAds() {
    }

    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }

    public static void b(r_2 configuration) {
        requestConfiguration = configuration;
    }
}
