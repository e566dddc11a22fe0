// Stand-in for the Baidu TTS SDK (not served): the synthesis mode.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
