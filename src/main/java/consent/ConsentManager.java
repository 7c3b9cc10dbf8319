/*
 * Contract for a consent source: it reports a status code and whether ads may be requested, and it
 * starts an update for an activity, with separate callbacks for form dismissal and for failure.
 */
package consent;

import android.app.Activity;

public interface ConsentManager {

  int getConsentStatus();

  boolean canRequestAds();

  void requestConsentInfoUpdate(
      Activity activity,
      ConsentParams params,
      ConsentManager.FormDismissListener formDismissListener,
      ConsentManager.UpdateListener updateListener);

  interface FormDismissListener {

    void onFormDismissed();
  }

  interface UpdateListener {

    void onUpdateFailed(FormError formError);
  }
}
