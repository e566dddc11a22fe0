/*
 * Converts an NMEA degrees-and-minutes number into decimal degrees, returning -1 for empty or
 * unparsable text.
 */
package com.cyrenex.android.common.util;

import android.text.TextUtils;

public class NmeaLocationConversion {

    public static double nmeaToDot(String latOrLon) {
        if (TextUtils.isEmpty(latOrLon)) {
            return -1;
        }
        boolean isException = false;
        double nmeaLL = 0;
        try {
            nmeaLL = Double.parseDouble(latOrLon);
        } catch (Exception e) {
            isException = true;
        }

        if (isException) {
            return -1;
        } else {
            // Degrees are the digits above the hundreds and the rest are minutes: 3015.5 gives 30
            // + 15.5/60, about 30.258.
            int lfsj = (int) nmeaLL / 100;
            double fgi = nmeaLL / 100;
            int lfsj1 = (int) fgi;
            int lf = lfsj1 * 100;
            double fgi1 = nmeaLL - lf;
            double dotLatOrLon = ((double)lfsj) + fgi1 / 60;
            return dotLatOrLon;
        }
    }
}
