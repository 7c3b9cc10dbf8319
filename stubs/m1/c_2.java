// Stand-in for the ads/consent SDK: the rewarded ad, delivered blank at once.
package m1;

import android.app.Activity;
import android.content.Context;

public class c_2 {
    private u0.k_2 callback;

    public static void b(Context context, String adUnitId, u0.f_2 request, d_2 loadCallback) {
        loadCallback.b(new c_2());
    }

    public void c(u0.k_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity, u0.o_2 rewardListener) {
        callback.e();
        rewardListener.a(new b_2());
        callback.b();
    }
}
