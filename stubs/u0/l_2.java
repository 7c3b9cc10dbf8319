// Stand-in for the ads/consent SDK: the load error, read by its code a().
package u0;

public interface l_2 {
    int a();
}
