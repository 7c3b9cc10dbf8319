// Stand-in for the ads/consent SDK: the messaging platform (consent information and form loading).
package p2;

import android.content.Context;

public class f_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }

    public static void b(Context context, b_2 successListener, a_2 failureListener) {
        successListener.a(new p2.b_2());
    }

    public interface b_2 {
        void a(p2.b_2 consentForm);
    }

    public interface a_2 {
        void b(e_2 formError);
    }
}
