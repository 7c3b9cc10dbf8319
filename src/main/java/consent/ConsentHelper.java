/*
 * Static entry points that both go through the object returned by o1_2.a(context). One returns its
 * consent manager, and the other starts a consent info request that reports to a success listener
 * or an error listener.
 */
package consent;

import android.content.Context;

import h2.o1_2;

public abstract class ConsentHelper {

	public static ConsentManager getConsentInformation(Context context) {
		return o1_2.a(context).b();
	}

	public static void requestConsentInfo(
			Context context,
			ConsentInfoListener consentInfoListener,
			ConsentErrorListener formErrorListener) {
		o1_2.a(context).c().a(consentInfoListener, formErrorListener);
	}

	public interface ConsentInfoListener {

		void onSuccess(p2.b_2 consentInfo);
	}

	public interface ConsentErrorListener {

		void onError(FormError formError);
	}
}
