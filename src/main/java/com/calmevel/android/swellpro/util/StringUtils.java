/*
 * Static string helpers: null and blank checks built on trim(), a length-range test, a
 * letters-and-digits pattern match, and a random-string generator. The static initializer calls
 * the generator once to build a five-character prefix ending in a hyphen.
 */
package com.calmevel.android.swellpro.util;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Set once when the class loads, from five random characters plus "-".
     */
    private static final String UUID_PRE;
    private static final String[] CHARS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String randomString(int length) {
        char[] letters = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        // A zero or negative length yields null, not an empty string.
        if (length < 1) {
            return null;
        }
        char[] randomText = new char[length];

        for(int i = 0; i < randomText.length; ++i) {
            // A fresh Random is created for each character drawn.
            randomText[i] = letters[(new Random()).nextInt(71)];
        }

        return new String(randomText);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isLengthInRange(String value, int min, int max) {
        return isNotBlank(value) && value.length() >= min && value.length() <= max;
    }

    public static boolean equalsNonBlank(String value, String str) {
        // Two blank strings compare as false, e.g. (" ", " ") gives false; equality is
        // case-sensitive.
        return isNotBlank(value) && isNotBlank(str) ? value.equals(str) : false;
    }

    public static boolean isAlphanumeric(String cs) {
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
        // The input is trimmed before matching, so " ab1 " passes. A null argument throws
        // NullPointerException.
        Matcher matcher = pattern.matcher(cs.trim());
        return matcher.matches();
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() != 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    static {
        UUID_PRE = randomString(5) + "-";
    }
}
