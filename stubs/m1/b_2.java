// Stand-in for the ads/consent SDK: the reward item.
package m1;

public class b_2 {
}
