// Stand-in for the ads/consent SDK: the rewarded ad load callback (b loaded, a failed).
package m1;

public abstract class d_2 {
    public void b(c_2 ad) {
    }

    public void a(u0.l_2 loadAdError) {
    }
}
