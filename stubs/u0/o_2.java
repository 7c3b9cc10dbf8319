// Stand-in for the ads/consent SDK: the user-earned-reward listener.
package u0;

public interface o_2 {
    void a(m1.b_2 rewardItem);
}
