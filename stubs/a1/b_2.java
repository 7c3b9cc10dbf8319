// Stand-in for the ads/consent SDK: the initialization status.
package a1;

public class b_2 {
}
