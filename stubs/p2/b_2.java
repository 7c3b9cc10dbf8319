// Stand-in for the ads/consent SDK: the consent form; showing it records consent, then reports dismissal.
package p2;

import android.app.Activity;

public class b_2 {
    public void a(Activity activity, a_2 dismissedListener) {
        c_2.status = 3;
        dismissedListener.a(null);
    }

    public interface a_2 {
        void a(e_2 formError);
    }
}
