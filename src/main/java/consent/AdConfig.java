/*
 * Holds an enabled flag and an int limit, both fixed when the nested Builder builds the object.
 * The builder keeps the application context of whatever context it is given. build() sets enabled
 * when z0_2.b() is true, when the test id list contains z0_2.a(context), or when forced is set,
 * checking in that order and stopping at the first true. Limit is copied from the builder, where
 * it starts at 0.
 */
package consent;

import android.content.Context;

import h2.z0_2;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

  private final boolean enabled;
  private final int limit;

  private AdConfig(boolean enabled, Builder builder) {
    this.enabled = enabled;
    limit = builder.limit;
  }

  public int getLimit() {
    return limit;
  }

  public boolean getEnabled() {
    return enabled;
  }

  /** {@code AdConfig} builder static inner class. */
  public static class Builder {

    private int limit = 0;
    private final List<String> testDeviceIds = new ArrayList<>();
    private boolean forced;
    private final Context context;

    public Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    /** Returns a {@link AdConfig} built from the parameters previously set. */
    public AdConfig build() {
      Context context = this.context;
      List<String> testDeviceIds = this.testDeviceIds;
      boolean enabled =
          z0_2.b() || testDeviceIds.contains(z0_2.a(context)) || forced;
      return new AdConfig(enabled, this);
    }
  }
}
