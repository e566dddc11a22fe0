/*
 * Builds file names from the current local time using only digits and hyphens, so no ':' appears
 * in them.
 */
package com.calmevel.android.swellpro.util.storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNameUtils {

    /**
     * A file name made of the current local time, to the second (e.g. 2024-05-01-13-45-09).
     */
    public static String timestampName() {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
    }
}
