// Stand-in for the ads/consent SDK: the consent information; status 2 (required) until a form is shown, then 3 (obtained).
package p2;

import android.app.Activity;

public class c_2 {
    static int status = 2;

    public int c() {
        return status;
    }

    public boolean a() {
        return true;
    }

    public void b(Activity activity, d_2 params, b_2 successListener, a_2 failureListener) {
        successListener.a();
    }

    public interface b_2 {
        void a();
    }

    public interface a_2 {
        void a(e_2 formError);
    }
}
