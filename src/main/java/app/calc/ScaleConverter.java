/*
 * Holds static display densities; scaleUp multiplies by density and scaleDown divides by it.
 */
package app.calc;

public abstract class ScaleConverter {

    static public float scaledDensity;
    static public float density;

    static public float scaleUp(float x) {

        return x*density;
    }

    /**
     * density must be set first: while it is 0, scaleUp returns 0 and scaleDown returns infinity,
     * or NaN for 0.
     */
    static public float scaleDown(float x) {

        return x/density;
    }
}
