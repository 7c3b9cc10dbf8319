/*
 * Parcelable pair of a label string and an int count, extending a_2, with p1.g_2 as its CREATOR.
 * writeToParcel brackets its two field writes between c_2.a and c_2.b, passing the value from the
 * first call to the second.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import w1.a_2;
import w1.c_2;

/**
 * A label together with a count.
 */
public final class LabelCount extends a_2 {
    public static final Parcelable.Creator<LabelCount> CREATOR =
            new p1.g_2();
    private final String label;
    private final int count;

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    public final String getLabel() {
        return label;
    }

    // Label is written as field 1, count as field 2.
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Returned value must reach c_2.b only after both fields are written.
        int headerGuard = c_2.a(parcel);
        c_2.m(parcel, 1, getLabel(), false);
        c_2.h(parcel, 2, getCount());
        c_2.b(parcel, headerGuard);
    }
}
