// Stand-in for the ads SDK's ad request (com.google.android.gms.ads.AdRequest), built with
// new Builder().build(); it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
