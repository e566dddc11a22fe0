/*
 * Plays one bundled sound through a single shared SoundPool, created and loaded on the first call.
 * Playback is posted 20 ms later on a Handler.
 */
package com.luck.picture.lib.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.luck.picture.lib.R;

public class SoundPlayer {

    private static SoundPool soundPool;
    private static int soundId;

    public static void playSound(Context context, final boolean enabled) {

        if(soundPool == null){
            soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
            soundId = soundPool.load(context, R.raw.music, 1);
        }

        // new Handler() binds to the calling thread's Looper, so callers must be on a thread that
        // has one.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                playWhenEnabled(enabled, soundPool);
            }
        }, 20);

    }

    public static void playWhenEnabled(boolean enabled, SoundPool soundPool) {
        if (enabled){
            // Left volume 0.1, right 0.5. Loop 1 repeats once, so the sound plays twice at normal
            // rate.
            soundPool.play(soundId, 0.1f, 0.5f, 0, 1, 1);
        }

    }

}
