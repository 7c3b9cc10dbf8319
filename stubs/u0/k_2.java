// Stand-in for the ads/consent SDK: the full-screen content callback (b dismissed, e shown).
package u0;

public abstract class k_2 {
    public void b() {
    }

    public void e() {
    }
}
