// Stand-in for the ads/consent SDK: the banner ad listener.
package u0;

public abstract class c_2 {
    public void e(l_2 loadAdError) {
    }
}
