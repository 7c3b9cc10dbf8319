package app.calc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import fenterio.scientificcalculatorpro.HelpDialogFragment;
import fenterio.scientificcalculatorpro.MainActivity;
import fenterio.scientificcalculatorpro.R;

public abstract class AppStartup {

    /**
     * Shows the reward notice (index 253571, answered in MainActivity.onHelpDismissed) until it is
     * turned off, at least 6 whole days after it was last shown, and not on a recreate.
     */
    public static void initialize(MainActivity a) {
        SharedPreferences prefs = a.getSharedPreferences("reward_message", Context.MODE_PRIVATE);
        long daysSinceRewardShown = (System.currentTimeMillis() - prefs.getLong("lastRewardShow", 0)) / (24 * 60 * 60 * 1000L);
        if (prefs.getBoolean("rewardShow", true) && !MainActivity.recreating && daysSinceRewardShown > 5) {
            HelpDialogFragment dialog = new HelpDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("helpText", a.getString(R.string.reward_notice_text));
            bundle.putInt("index", 253571);
            dialog.setArguments(bundle);
            dialog.show(a.getSupportFragmentManager(), "tagrewardfrag");
        }
    }
}
