/*
 * Wraps the engine's setup and forwards speak and pause to it. A subclass calls init with a
 * SynthConfig. Until init reports success, ready stays false and speak and pause do nothing.
 */
package com.calmevel.android.swellpro.speech;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Speech output over the Baidu TTS engine. Calls run on the caller's thread; text is dropped while
 * the engine is not ready.
 */
public class BaseSynthesizer {
    private static final String TAG = "BaseSynthesizer";

    protected final Context context;
    protected SpeechSynthesizer engine;
    /**
     * volatile, so a value written on the thread that ran init is seen by callers on other
     * threads.
     */
    protected volatile boolean ready;

    protected BaseSynthesizer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Hands the config to the engine and starts it.
     */
    protected void init(SynthConfig config) {
        engine = SpeechSynthesizer.getInstance();
        engine.setContext(context);
        engine.setAppId(config.getAppId());
        engine.setApiKey(config.getApiKey(), config.getSecretKey());
        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
            engine.setParam(param.getKey(), param.getValue());
        }
        int result = engine.initTts(config.getTtsMode());
        // A return of 0 from initTts counts as started. Any other code leaves the engine unused
        // and is logged with that code.
        ready = result == 0;
        if (!ready) {
            Log.w(TAG, "speech engine not started: " + result);
        }
    }

    public void speak(String text) {
        if (ready) {
            engine.speak(text);
        }
    }

    public void pause() {
        if (ready) {
            engine.pause();
        }
    }
}
