// Stand-in for the ads SDK's full-screen content callback (x1.j_2): e() when the ad is shown,
// b() when it is dismissed, c(error) when it fails to show.
package x1;

public abstract class j_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
