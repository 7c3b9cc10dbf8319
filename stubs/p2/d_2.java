// Stand-in for the ads/consent SDK: the consent request parameters and their builder.
package p2;

public class d_2 {
    public static class a_2 {
        public a_2 b(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
