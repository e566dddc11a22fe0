/*
 * Plays the app's voice prompts from raw resources through a single SoundPool, limited to one
 * stream at a time on the alarm stream type. loadAllSounds must run before playSound, because
 * playSound only finds sounds whose resource ids were loaded into soundIds. soundIds maps each raw
 * resource id to the sound id the pool assigned.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.calmevel.android.swellpro.R;

public class SoundPlayer {

    /**
     * Application's context.
     */
    private final Context context;

    /**
     * Sound pool.
     */
    private final SoundPool soundPool;

    /**
     * Collection of loaded sounds.
     */
    private final SparseIntArray soundIds = new SparseIntArray(16);

    public SoundPlayer(Context context) {
        // The stored context is used only later, by loadAllSounds.
        this.context = context;

        // Initialize SoundPool with a single stream
        this.soundPool = new SoundPool(1, // Max Num streams
                AudioManager.STREAM_ALARM, // Stream type
                0 // srcQuality
        );
    }

    /**
     * Load a sound from the app's raw resources.
     *
     * @param context Application's context.
     * @param id Resource ID.
     */
    private void loadSound(Context context, int id) {
        // load returns at once and decodes in the background. Until it finishes, play on that id
        // returns 0, so playSound reports false.
        int rawSoundId = soundPool.load(context, id, 1);
        soundIds.put(id, rawSoundId);
    }

    /**
     * Load app's sounds.
     */
    public void loadAllSounds() {

        loadSound(context, R.raw.first_voltage);
        loadSound(context, R.raw.second_voltage);
        loadSound(context, R.raw.manual_mode);
        loadSound(context, R.raw.gps_mode);
        loadSound(context, R.raw.ab_mode);
        loadSound(context, R.raw.a_saved);
        loadSound(context, R.raw.b_saved);
        loadSound(context, R.raw.ab_point);
        loadSound(context, R.raw.auto_spray_mode);
        loadSound(context, R.raw.manual_spray_mode);
        loadSound(context, R.raw.ab_clear);
        loadSound(context, R.raw.att_mode);
        loadSound(context, R.raw.take_off_safe);
        loadSound(context, R.raw.gps_weak);
        loadSound(context, R.raw.drone_disconnect);
        loadSound(context, R.raw.mission_complete);
        loadSound(context, R.raw.ab_registered);
        loadSound(context, R.raw.radar_open);
        loadSound(context, R.raw.ab_registered);
        loadSound(context, R.raw.voice_no_spray);

    }

    /**
     * Play sound from the specified resources id.
     *
     * @param id Resources id where the audio file is stored in res/raw/
     */
    public boolean playSound(int id) {
        // -1 means no sound: it counts as success and the pool is never touched.
        if (id == -1) {
            return true;
        }

        // A resource that was never passed to loadSound maps to -1 and makes the method return
        // false.
        int soundId = soundIds.get(id, -1);
        if (soundId == -1) {
            return false;
        }

        int status = soundPool.play(soundId, 1.0f /*leftVolume*/,
                1.0f /*rightVolume*/,
                1 /*priority*/,
                0 /*loop*/,
                1.0f /*rate*/);

        // play returns a nonzero stream id on success and 0 on failure.
        return status != 0;
    }
}
