/*
 * Defines a GET request whose errors reach the listener through ListenerForwarder and whose
 * responses reach it through o, after a separate ff0 object, seeded with the URL and method at
 * construction, records the response's c and a fields.
 */
package app.ads;

import com.google.android.gms.internal.ads.ag0;
import com.google.android.gms.internal.ads.ff0;
import com.google.android.gms.internal.ads.ib;
import com.google.android.gms.internal.ads.ja;
import com.google.android.gms.internal.ads.na;
import com.google.android.gms.internal.ads.ra;

import java.util.Map;

/**
 * GET request.
 */
public final class NetworkRequest extends na {

  private final ag0 listener;
  private final ff0 requestBuilder;

  public NetworkRequest(String url, Map headers, ag0 listener) {
    super(0, url, new ListenerForwarder(listener));
    this.listener = listener;
    this.requestBuilder = new ff0(null);
    this.requestBuilder.d(url, "GET", null, null);
  }

  @Override
  protected final ra h(ja response) {
    return ra.b(response, ib.b(response));
  }

  @Override
  protected final void o(Object response) {
    ja res = (ja) response;
    requestBuilder.f(res.c, res.a);
    byte[] body = res.b;
    // Passes the body only when ff0.k() holds and a body exists, so h never receives null.
    if (ff0.k() && body != null) {
      requestBuilder.h(body);
    }
    listener.e(res);
  }
}
