/*
 * Subclasses pass field indexes to parsePosition, which reads both coordinate strings, converts
 * each from degrees and minutes to decimal degrees, and signs them by hemisphere into a Position.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.util.nmea.sentence.SentenceId;

import net.sf.marineapi.nmea.parser.SentenceParser;
import net.sf.marineapi.nmea.sentence.TalkerId;
import net.sf.marineapi.nmea.util.Position;

/**
 * Base of the parsers of the SDK's own sentences that carry a position, on the Java Marine API's
 * SentenceParser. Latitude is ddmm.mmm and longitude dddmm.mmm, each followed by its hemisphere.
 */
public abstract class PositionParser extends SentenceParser {

    /**
     * Parses an existing sentence; the enum constant's name is used as the sentence id.
     */
    protected PositionParser(String nmea, SentenceId type) {
        super(nmea, type.name());
    }

    protected PositionParser(TalkerId talker, SentenceId type, int size) {
        super(talker, type.name(), size);
    }

    protected Position parsePosition(int latIndex, int latHemIndex, int lonIndex, int lonHemIndex) {
        double lat = toDegrees(getStringValue(latIndex), 2);
        double lon = toDegrees(getStringValue(lonIndex), 3);
        // Any hemisphere letter other than 'S' here, or 'W' below, leaves the value positive.
        if (getCharValue(latHemIndex) == 'S') {
            lat = -lat;
        }
        if (getCharValue(lonHemIndex) == 'W') {
            lon = -lon;
        }
        return new Position(lat, lon);
    }

    /**
     * The first degreeDigits characters are whole degrees and the rest are minutes; e.g.
     * "3114.5678" with 2 digits gives 31 + 14.5678 / 60 = 31.2427967.
     */
    private static double toDegrees(String field, int degreeDigits) {
        return Integer.parseInt(field.substring(0, degreeDigits))
                + Double.parseDouble(field.substring(degreeDigits)) / 60;
    }
}
