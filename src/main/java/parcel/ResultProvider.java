/*
 * Single-method contract that supplies an h_2 result.
 */
package parcel;

import o2.h_2;

public interface ResultProvider {
    h_2 getResult();
}
