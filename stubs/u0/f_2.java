// Stand-in for the ads/consent SDK: the ad request and its builder.
package u0;

public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
