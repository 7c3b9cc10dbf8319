/*
 * Adapts the base request's error callback to a listener: each error object passed to a goes
 * unchanged to the listener's f method.
 */
package app.ads;

import com.google.android.gms.internal.ads.ag0;
import com.google.android.gms.internal.ads.pa;
import com.google.android.gms.internal.ads.ua;

/**
 * Forwards request errors to the given listener.
 */
final class ListenerForwarder implements pa {
  final ag0 listener;

  ListenerForwarder(ag0 listener) {
    this.listener = listener;
  }

  @Override
  public final void a(ua volleyError) {
    listener.f(volleyError);
  }
}
