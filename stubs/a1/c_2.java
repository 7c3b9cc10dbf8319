// Stand-in for the ads/consent SDK: the initialization-complete listener.
package a1;

public interface c_2 {
    void a(b_2 initializationStatus);
}
