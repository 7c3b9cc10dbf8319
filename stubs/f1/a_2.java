// Stand-in for the ads/consent SDK: the interstitial ad, delivered blank at once.
package f1;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    private u0.k_2 callback;

    public static void b(Context context, String adUnitId, u0.f_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void c(u0.k_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        callback.e();
        callback.b();
    }
}
