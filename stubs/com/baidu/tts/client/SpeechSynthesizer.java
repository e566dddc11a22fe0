// Stand-in for the Baidu TTS SDK (not served): it takes the calls and speaks nothing. Without
// credentials the engine does not start, as the real SDK cannot authorise without them.
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "high_speed_synthesize_wifi";

    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NO_CREDENTIALS = -2;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    /**
     * In this stub the value is only stored and changes nothing, whereas the real engine applies
     * speaker, volume, speed and pitch to the speech it produces.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_NOT_INITIALIZED;
        }
        // Here any non-empty strings pass, unlike the real SDK, which authorises the app id and
        // keys with Baidu's service before the engine starts.
        if (isEmpty(appId) || isEmpty(apiKey) || isEmpty(secretKey)) {
            return ERROR_NO_CREDENTIALS;
        }
        this.mode = mode;
        return 0;
    }

    public int speak(String text) {
        return mode == null ? ERROR_NOT_INITIALIZED : 0;
    }

    public int pause() {
        return mode == null ? ERROR_NOT_INITIALIZED : 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
