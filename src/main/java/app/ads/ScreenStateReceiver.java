/*
 * Turns two system broadcasts into a boolean for ScreenStateController: ACTION_USER_PRESENT, sent
 * when the user unlocks the device, reports true, and ACTION_SCREEN_OFF reports false.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that reports screen on / off changes to its owner.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
  final ScreenStateController owner;

  ScreenStateReceiver(ScreenStateController owner, ReceiverHost foo) {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    boolean active;
    if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
      active = true;
    } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
      active = false;
    } else {
      // Returning here keeps any other broadcast action from changing the controller's state.
      return;
    }
    ScreenStateController.setScreenOn(owner, active);
  }
}
