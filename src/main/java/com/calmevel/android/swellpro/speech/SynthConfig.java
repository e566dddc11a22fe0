/*
 * Groups the values init hands to the engine, fixed at construction. The params map is kept as
 * passed, not copied, so changes the caller makes to it before init runs still reach the engine.
 * init sets the entries in the map's iteration order.
 */
package com.calmevel.android.swellpro.speech;

import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * Settings of the speech engine: credentials, mode, voice type and the engine parameters.
 */
public class SynthConfig {
    private final String appId;
    private final String apiKey;
    private final String secretKey;
    private final TtsMode ttsMode;
    private final String voiceType;
    private final Map<String, String> params;

    public SynthConfig(String appId, String apiKey, String secretKey, TtsMode ttsMode,
                       String voiceType, Map<String, String> params) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.voiceType = voiceType;
        this.params = params;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
