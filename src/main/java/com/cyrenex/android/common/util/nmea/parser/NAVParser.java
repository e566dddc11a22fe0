/*
 * Reads the fields of a custom NMEA sentence through the marine API parser base class, mapping
 * each of its twenty comma-separated fields to a typed getter. The index constants fix where each
 * value sits. getPosition combines the latitude, longitude and altitude fields and converts feet
 * to metres, while the other getters each read one field and mostly let parse errors propagate.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.util.nmea.sentence.SentenceId;

import net.sf.marineapi.nmea.parser.ParseException;
import net.sf.marineapi.nmea.sentence.TalkerId;
import net.sf.marineapi.nmea.util.Position;
import net.sf.marineapi.nmea.util.Time;
import net.sf.marineapi.nmea.util.Units;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NAVParser extends PositionParser {
    private static final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
    /**
     * Field positions within the sentence, counted from 0; changing one changes which value the
     * getters and the twenty-field constructor refer to.
     */
    private static final int UTC_TIME = 0;
    private static final int LATITUDE = 1;
    private static final int LAT_HEMISPHERE = 2;
    private static final int LONGITUDE = 3;
    private static final int LON_HEMISPHERE = 4;
    private static final int ALTITUDE = 5;
    private static final int ALTITUDE_UNITS = 6;
    private static final int SPEED = 7;
    private static final int COURSE = 8;
    private static final int UTC_DATE = 9;
    private static final int SATELLITES_IN_USE = 10;
    private static final int BEIDOU_IN_USE = 11;
    private static final int CN0_GREAT_THAN_40 = 12;
    private static final int HORIZONTAL_DILUTION = 13;
    private static final int DGPS_AGE = 14;
    private static final int QUALITY_FLAG = 15;
    private static final int ERROR_FLAG = 16;
    private static final int GNSS_CPU = 17;
    private static final int INS_CPU = 18;
    private static final int LIVE_COUNT = 19;

    char ALT_UNIT_METERS = 'M';
    char ALT_UNIT_FEET = 'f';

    /**
     * Creates an empty sentence with twenty fields for the given talker.
     */
    public NAVParser(TalkerId talkerId) {
        super(talkerId, SentenceId.V, 20);
    }

    /**
     * Wraps an existing sentence string, declaring SentenceId.V as its expected id.
     */
    public NAVParser(String nmea) {
        super(nmea, SentenceId.V);
    }

    public double getAltitude() {
        return getDoubleValue(ALTITUDE);
    }

    /**
     * Only 'M' and 'f' are accepted; any other character raises ParseException before the Units
     * lookup.
     */
    public Units getAltitudeUnits() {
        char units = getCharValue(ALTITUDE_UNITS);
        if (units != ALT_UNIT_METERS && units != ALT_UNIT_FEET) {
            throw new ParseException(String.format("Invalid altitude unit indicator: %s", units));
        }
        return Units.valueOf(units);
    }

    public int getBeidouCount() {
        return getIntValue(BEIDOU_IN_USE);
    }

    public int getCn0GreatThan40Count() {
        return getIntValue(CN0_GREAT_THAN_40);
    }

    public double getCourse() {
        return getDoubleValue(COURSE);
    }

    /**
     * Unlike the other integer getters, any failure reading this field, such as an empty or
     * non-numeric value, yields 0 instead of an exception.
     */
    public int getDgpsAge() {
        int age = 0;
        try {
            age = getIntValue(DGPS_AGE);
        } catch (Exception e) {

        }
        return age;
    }

    public String getErrorFlag() {
        return getStringValue(ERROR_FLAG);
    }

    public int getGnssCpu() {
        return getIntValue(GNSS_CPU);
    }

    public String getHorizontalDOP() {
        return getStringValue(HORIZONTAL_DILUTION);
    }

    public int getInsCpu() {
        return getIntValue(INS_CPU);
    }

    public int getLiveCount() {
        return getIntValue(LIVE_COUNT);
    }

    public Position getPosition() {
        Position position = parsePosition(LATITUDE, LAT_HEMISPHERE, LONGITUDE, LON_HEMISPHERE);
        // Altitude is attached only when both the value and the unit fields are present; otherwise
        // the altitude is left as parsePosition set it.
        if (hasValue(ALTITUDE) && hasValue(ALTITUDE_UNITS)) {
            double altitude = getAltitude();
            if (getAltitudeUnits().equals(Units.FEET)) {
                // Multiplying by 0.3048 converts a feet-tagged value to metres:
                // 100 becomes about 30.5.
                altitude *= 0.3048;
            }
            position.setAltitude(altitude);
        }

        return position;
    }

    public char getQualityFlag() {
        return getCharValue(QUALITY_FLAG);
    }

    public int getSatelliteCount() {
        return getIntValue(SATELLITES_IN_USE);
    }

    public double getSpeed() {
        return getDoubleValue(SPEED);
    }

    public Time getTime() {
        String str_time = getStringValue(UTC_TIME);
        return new Time(str_time);
    }

    /**
     * The marine API Date class parses the field as ddMMyy text, and the result is converted to a
     * java.util.Date.
     */
    public Date getUtcDate() {
        return new net.sf.marineapi.nmea.util.Date(getStringValue(UTC_DATE)).toDate();
    }
}
