/*
 * Shows the intermediate message dialog until the user has closed it once. show reads the
 * "interShow" flag from the "inter_message" preferences, which defaults to true, and when it is
 * set opens InterMessageDialog with the message string. PreferenceDismisser is attached as the
 * dialog's callback and stores the flag as false on close, so later calls to show do nothing.
 */
package app.calc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fenterio.scientificcalculatorpro.R;

public abstract class InterMessages {

    public static void show(AppCompatActivity activity) {

        SharedPreferences preferences = activity.getSharedPreferences("inter_message", Context.MODE_PRIVATE);
        if (preferences.getBoolean("interShow", true)) {

            InterMessageDialog dialog = new InterMessageDialog();
            dialog.setListener(new PreferenceDismisser(activity));
            Bundle args = new Bundle();
            args.putString("messageText", activity.getString(R.string.inter_message_text));
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "tagintermessfrag");
        }
    }

    public static class PreferenceDismisser implements InterMessageDialog.DismissCallback {

        Activity activity;

        public PreferenceDismisser(Activity activity) {

            this.activity = activity;
        }

        @Override
        public void onDismiss () {

            SharedPreferences preferences = activity.getSharedPreferences("inter_message", Context.MODE_PRIVATE);
            // commit writes synchronously, so the flag is stored before the dialog's dismiss()
            // runs.
            preferences.edit().putBoolean("interShow", false).commit();
        }
    }
}
