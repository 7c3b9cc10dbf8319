/*
 * Plays a short key tick and an optional vibration for button presses, using static state that
 * every caller shares. Callers pair acquire(context) with release(). acquire sets up the Vibrator
 * and a one-stream SoundPool and starts loading the tick sample when no holder is counted. release
 * frees the pool once the count falls to zero. playFeedback reads MainActivity.volume and
 * MainActivity.vibrationLength on each call, and it plays no sound until the load listener has set
 * soundLoaded.
 */
package fenterio.scientificcalculatorpro;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

public abstract class KeyFeedback {

    static int refCount;
    static SoundPool soundPool;
    static int soundId;
    static boolean soundLoaded = false;
    static Vibrator vibrator;

    public static void playFeedback() {
        // SoundPool volume runs from 0.0 to 1.0, so MainActivity.volume is divided by 20; a volume
        // of 10 plays at 0.5 on both channels, with priority 0, no loop and normal rate.
        if (soundPool != null && soundLoaded)
            soundPool.play(soundId, MainActivity.volume / 20.0f, MainActivity.volume / 20.0f, 0, 0, 1);
        if (vibrator != null && MainActivity.vibrationLength > 0 && vibrator.hasVibrator())
            vibrator.vibrate(MainActivity.vibrationLength);
    }

    public static void release() {
        // The count is clamped back to zero, so an extra release cannot push it negative and block
        // the next acquire's setup.
        if(--refCount <= 0) {
            if  (soundPool != null) {
                soundPool.release();
                soundPool = null;
                soundLoaded = false;
            }
            refCount = 0;
        }
    }

    public static void acquire( Context context) {

        // Setup also reruns when vibrator is null, even if holders are still counted.
        if (refCount <= 0 || vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttributes)
                        .setMaxStreams(1)
                        .build();
            }
            else
                soundPool = new SoundPool ( 1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener( new SoundLoadListener());
            soundId = soundPool.load( context, R.raw.keytick, 1);
            if (refCount < 0)
                refCount = 0;
        }
        ++refCount;
    }

    private static class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

        @Override
        public void onLoadComplete(SoundPool sound, int sampleId, int status) {
            // Status 0 is SoundPool's success code, and any other sample id is ignored.
            if (sampleId == soundId && status == 0)
                soundLoaded = true;
        }
    }
}
