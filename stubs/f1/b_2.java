// Stand-in for the ads/consent SDK: the interstitial load callback (b loaded, a failed).
package f1;

public abstract class b_2 {
    public void b(a_2 ad) {
    }

    public void a(u0.l_2 loadAdError) {
    }
}
