// Stand-in for the ads/consent SDK: the banner sizes.
package u0;

public class g_2 {
    public static final g_2 i = new g_2(), j = new g_2(), l = new g_2();
}
