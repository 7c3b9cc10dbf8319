// Stand-in for the ads/consent SDK: the banner ad view, a blank view whose loads do nothing.
package u0;

import android.content.Context;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {
    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(c_2 listener) {
    }

    public void b(f_2 request) {
    }

    public void a() {
    }
}
