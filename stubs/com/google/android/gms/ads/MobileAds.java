// Stand-in for the ads/consent SDK: ads initialization (completes at once) and app volume.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void a(Context context, a1.c_2 listener) {
        listener.a(new a1.b_2());
    }

    public static void setAppVolume(float volume) {
    }
}
