/*
 * Each check returns false for null, never throwing. Otherwise the whole text must match the
 * pattern.
 */
package com.calmevel.android.swellpro.account.util;

import java.util.regex.Pattern;

/**
 * Account name checks: a phone number (its country code is chosen apart) or an e-mail address.
 */
public class AccountValidator {

    /**
     * Accepts 6 to 15 ASCII digits and nothing else. "12345678" passes; a leading "+", spaces or
     * dashes fail.
     */
    private static final Pattern PHONE = Pattern.compile("^[0-9]{6,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmailAddress(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
