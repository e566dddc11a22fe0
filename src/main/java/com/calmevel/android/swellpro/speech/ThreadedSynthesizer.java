/*
 * Moves the engine's setup and every speak and pause onto one HandlerThread named "tts".
 */
package com.calmevel.android.swellpro.speech;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A synthesizer that starts the engine and runs every call on its own thread, so the caller
 * (often the main thread) never waits for the engine.
 */
public class ThreadedSynthesizer extends BaseSynthesizer {
    private final Handler handler;

    public ThreadedSynthesizer(Context context, final SynthConfig config) {
        super(context);
        HandlerThread thread = new HandlerThread("tts");
        thread.start();
        handler = new Handler(thread.getLooper());
        // init is posted first, and the handler runs posts in order. A speak posted right after
        // construction therefore runs after init, and it is spoken if init succeeded.
        handler.post(new Runnable() {
            @Override
            public void run() {
                init(config);
            }
        });
    }

    @Override
    public void speak(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs BaseSynthesizer's speak on the tts thread, which still drops the text when
                // the engine is not ready.
                ThreadedSynthesizer.super.speak(text);
            }
        });
    }

    @Override
    public void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ThreadedSynthesizer.super.pause();
            }
        });
    }
}
