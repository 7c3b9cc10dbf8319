// Stand-in for the ads/consent SDK: the consent form error.
package p2;

public class e_2 {
}
