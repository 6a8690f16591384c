// Stand-in for the ads SDK's interstitial load callback (i2.b_2): b(ad) hands over the loaded ad,
// a(error) reports a failed load.
package i2;

import x1.k_2;

public abstract class b_2 {
    public void b(Object ad) {
    }

    public void a(k_2 loadAdError) {
    }
}
