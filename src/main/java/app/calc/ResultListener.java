package app.calc;

public interface ResultListener {
    /**
     * Every argument is a primitive or a String, so the receiver gets values, never references
     * into the caller's state.
     */
    void onResult(int id, long initValue, String label, float scaleFactor, int rgb, int dims, int def);
}
