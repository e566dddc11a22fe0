/*
 * A length-and-whitespace check on the whole password, false for null.
 */
package com.calmevel.android.swellpro.account.util;

/**
 * An account password: 6 to 20 characters, none of them blank.
 */
public class PasswordValidator {

    public static boolean isValidPassword(String password) {
        // \S rejects spaces, tabs and newlines anywhere in the password.
        return password != null && password.matches("^\\S{6,20}$");
    }
}
