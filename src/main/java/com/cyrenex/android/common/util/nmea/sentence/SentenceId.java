/*
 * Each constant's name() doubles as the sentence id passed to SentenceParser.
 */
package com.cyrenex.android.common.util.nmea.sentence;

/**
 * Sentence ids of the SDK's own NMEA sentences, which the Java Marine API does not know: V is the
 * receiver's navigation sentence that NAVParser reads.
 */
public enum SentenceId {
    V
}
