/*
 * Static helpers for emptiness and argument-count checks, number parsing, rounding and zero-padded
 * formatting, hex and byte-array work, date formatting, and small Android chores such as toasts,
 * the soft keyboard, animations and common intents. All fields are constants, so the methods share
 * no state and can be called in any order. Date formatters are built fresh on each call. A few
 * methods build on others: the safe parsers wrap the throwing ones or repeat their fallback,
 * formatDecimal may pass its text through truncateDecimals, and the padding helpers format first
 * and then prepend zeros.
 */
package com.torbetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HiUtils {
    public static final String NEW_LINE = "\r\n";
    public static final String EMPTY = "";
    public static final String SLASH = "/";
    public static final String SPACE = " ";
    public static final String DOT = ".";
    public static final String QUOTE = "'";
    public static final String SEMICOLON = ";";
    public static final String COLON = ":";
    public static final String COMMA = ",";
    public static final String TAB = "\t";
    public static final String PLUS = "+";
    public static final String MINUS = "-";
    public static final String ZERO = "0";

    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String ENCODING_US_ASCII = "US-ASCII";
    public static final String ENCODING_GB2312 = "GB2312";
    public static final String ENCODING_ISO_8859_1 = "ISO-8859-1";

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_MILLIS_PATTERN = "yyyy/MM/dd HH:mm:ss.SSS";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final double INT_MAX_AS_DOUBLE = Integer.MAX_VALUE;
    public static final double INT_MIN_AS_DOUBLE = Integer.MIN_VALUE;


    /**
     * Delegates to the platform check, which tests each character in turn; a String argument binds
     * to the regex overload below instead.
     */
    public static boolean isDigitsOnly(CharSequence cs) {
        return TextUtils.isDigitsOnly(cs);
    }

    public static boolean isDigitsOnly(String str) {
        // The pattern needs at least one ASCII digit, so an empty string gives false, and a null
        // string makes the matcher throw NullPointerException.
        return Pattern.compile("^\\d+$").matcher(str).matches();
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Returns the empty string for both null and zero-length input, otherwise the same instance.
     */
    public static String nullToEmpty(String s) {
        if (isEmpty(s)) {
            s = "";
        }
        return s;
    }

    public static boolean isEmpty(Object[] obj) {
        return obj == null || obj.length == 0;
    }

    public static boolean isNotEmpty(Object[] obj) {
        return !isEmpty(obj);
    }

    /**
     * Arrays of the listed element types are empty when their length is zero; any other value,
     * including a collection, is empty only when it is null. List arguments elsewhere in this
     * class bind to this overload, which is why those callers also check size().
     */
    public static boolean isEmpty(Object obj) {
        try {
            if (obj instanceof Object[]) {
                Object[] objs = (Object[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof byte[]) {
                byte[] objs = (byte[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof int[]) {
                int[] objs = (int[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof double[]) {
                double[] objs = (double[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof float[]) {
                float[] objs = (float[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof Byte[]) {
                Byte[] objs = (Byte[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof Integer[]) {
                Integer[] objs = (Integer[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof Double[]) {
                Double[] objs = (Double[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof Float[]) {
                Float[] objs = (Float[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof boolean[]) {
                boolean[] objs = (boolean[]) obj;
                return objs == null || objs.length == 0;
            }
            if (obj instanceof Boolean[]) {
                Boolean[] objs = (Boolean[]) obj;
                return objs == null || objs.length == 0;
            }

        } catch (Exception e) {
        }


        return obj == null;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * Null or zero-length varargs give false, so a size of 0 never matches; hasArgCount(2, "a",
     * "b") is true.
     */
    public static boolean hasArgCount(int size, Object... args) {
        return isNotEmpty(args) && size == args.length;
    }

    public static boolean isZero(final int n) {
        return (n == 0);
    }

    public static boolean isNonZero(final int n) {
        return !isZero(n);
    }

    public static void addAllBytes(List<Byte> list, byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            list.add(bytes[i]);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns 0 or -1, then closes the stream
     * passed in, so the caller should not use it afterwards. A null stream yields null rather than
     * an empty array.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int readLen = 0;
        while (0 < (readLen = is.read(b, 0, b.length))) {
            bos.write(b, 0, readLen);
        }
        byte[] bytes = bos.toByteArray();
        is.close();
        bos.close();
        return bytes;
    }

    public static boolean matchesSignature(Class<?> clazz, String fullClassName, int size, Object... args) {
        return isClassNamed(clazz, fullClassName) && hasArgCount(size, args);
    }

    /**
     * The extra size and n must be equal before the class name and the argument count against
     * arrayCount are checked.
     */
    public static boolean matchesSignature(Class<?> clazz, String className, int size, int n, int arrayCount, Object... args) {
        return size == n && matchesSignature(clazz, className, arrayCount, args);
    }

    public static boolean isClassNamed(Class<?> clazz, String fullClassName) {
        // Compares against Class.getName, so a fully qualified name such as java.lang.String is
        // expected; a null or empty name gives false.
        return isNotEmpty(fullClassName) && fullClassName.equals(getClassName(clazz));
    }

    public static String getClassName(Class<?> clazz) {
        return clazz.getName();
    }

    /**
     * After trimming, the name must be one or more ASCII letters, digits, underscores, hyphens or
     * characters in the CJK ideograph range given in the pattern; a null name throws.
     */
    public static boolean isValidName(String name) {
        return name.trim().matches("^[a-z0-9A-Z\u4e00-\u9fa5_-]+$");
    }

    /**
     * The delimiter is a regular expression for String.split, which drops trailing empty pieces.
     * Null is returned for empty input or when fewer than count pieces result: splitAtLeast("a,b",
     * ",", 3) gives null, while splitAtLeast(" a,b ", ",", 2) gives {"a", "b"}.
     */
    public static String[] splitAtLeast(String source, String delimiter, int count) {
        if (isEmpty(source)) {
            return null;
        }

        String str = source.trim();
        String[] s = str.split(delimiter);

        if (s.length < count) {
            return null;
        }
        return s;
    }

    // Checks a host name or URL, or a dotted IPv4 address when the text has no letters.
    public static boolean isValidHost(String host) {
        String str = host.trim();
        Pattern pattern = null;
        if (isExistLetter(str)) {
            // With letters, the pattern accepts an optional http, https, ftp or ftps scheme, a
            // dotted name whose last label is alphanumeric, an optional port and an optional path.
            pattern = Pattern.compile("^(((ht|f)tp(s?))://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.([a-zA-Z0-9]+)(:[0-9]+)*(/($|[a-zA-Z0-9\\.,;\\?'\\\\\\+&amp;%\\$#=~_\\-]+))*$");
        } else {
            pattern = Pattern.compile("^([1-9]{1}|\\d{2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.([1-9]{1}|\\d{2}|1\\d\\d|2[0-4]\\d|25[0-5])$");
        }
        return pattern.matcher(str).matches();
    }

    /**
     * True as soon as any ASCII letter occurs anywhere in the text.
     */
    private static boolean isExistLetter(String str) {
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(str);
        boolean result = m.find();
        return result;
    }

    /**
     * Rounds half away from zero by adding or subtracting 0.5 before truncation. The sign test is
     * on the product, so roundFloat(-1.2f, 10) gives (int)(-12 - 0.5) = -12.
     */
    public static int roundFloat(float value, int factor) {
        if (value * factor >= 0) {
            return (int) (value * factor + 0.5F);
        } else {
            return (int) (value * factor - 0.5F);
        }
    }

    /**
     * Here factor is the number of decimal places. Going through Double.toString lets BigDecimal
     * see the shortest decimal form, so roundDouble(2.675, 2) rounds the text 2.675 half up to
     * 2.68 instead of working on the binary value just below it.
     */
    public static double roundDouble(double value, int factor) {
        BigDecimal bd = new BigDecimal(Double.toString(value));
        BigDecimal d = bd.setScale(factor, BigDecimal.ROUND_HALF_UP);

        return d.doubleValue();
    }

    /**
     * Divides factor by value in float and rounds half away from zero, e.g. divideRound(4f, 10)
     * gives (int)(2.5 + 0.5) = 3. A zero value makes the quotient infinite, which the int cast
     * turns into Integer.MAX_VALUE or MIN_VALUE; 0 divided by 0 is NaN and casts to 0.
     */
    public static int divideRound(float value, int factor) {
        return (int) ((factor / value) + ((factor / value >= 0) ? 0.5F : -0.5F));
    }

    /**
     * Returns the position of the first element equal to n, or -1 for a null or empty list or no
     * match; the == comparison unboxes each element, so a null element throws
     * NullPointerException.
     */
    public static int indexOf(int n, List<Integer> list) {
        // isEmpty only rules out null for a List, so the size test is what catches an empty list.
        if (isEmpty(list) || list.size() == 0) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            if (n == list.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over an array, giving -1 when the array is null, empty or lacks n.
     */
    public static int indexOf(int n, int[] list) {
        if (isEmpty(list) || list.length == 0) {
            return -1;
        }

        for (int i = 0; i < list.length; i++) {
            if (n == list[i]) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(int[] list, int n) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == n) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads with the index clamped into range, so -3 reads the first element and any index past
     * the end reads the last; a null or empty list returns Integer.MAX_VALUE.
     */
    public static int getClamped(int i, List<Integer> list) {
        if (isEmpty(list) || list.size() == 0) {
            return Integer.MAX_VALUE;
        }

        int size = list.size();
        if (i < 0) {
            return list.get(0);
        }
        if (i >= size) {
            return list.get(size - 1);
        }
        return list.get(i);
    }

    /**
     * Array form of the clamped read, with the same Integer.MAX_VALUE result for a null or empty
     * array.
     */
    public static int getClamped(int i, int[] list) {
        if (isEmpty(list) || list.length == 0) {
            return Integer.MAX_VALUE;
        }

        int size = list.length;
        if (i < 0) {
            return list[0];
        }
        if (i >= size) {
            return list[size - 1];
        }
        return list[i];
    }

    /**
     * Scans every element keeping the larger one; a null or empty list gives Integer.MAX_VALUE.
     */
    public static int max(List<Integer> list) {
        if (isEmpty(list) || list.size() == 0) {
            return Integer.MAX_VALUE;
        }

        int m = list.get(0);
        for (int i = 0; i < list.size(); i++) {
            m = (m <= list.get(i) ? list.get(i) : m);
        }
        return m;
    }

    public static int max(int[] list) {
        if (isEmpty(list) || list.length == 0) {
            return Integer.MAX_VALUE;
        }

        int m = list[0];
        for (int i = 0; i < list.length; i++) {
            m = (m <= list[i] ? list[i] : m);
        }
        return m;
    }

    /**
     * %f prints six decimals for finite values in the default locale, so the separator may be a
     * comma; 1.5 gives 1.500000 where the locale uses a dot.
     */
    public static String formatDouble(double value) {
        return String.format("%f", value);
    }

    /**
     * String.valueOf switches to exponent form for large or tiny floats, e.g. 1.0E10.
     */
    public static String floatToString(float value) {
        return new StringBuilder(String.valueOf(value)).toString();
    }

    /**
     * Rounds to the given number of decimals with a %.Nf pattern in the default locale, e.g.
     * formatDecimal(2, 3.14159) gives 3.14.
     */
    public static String formatDecimal(int decimalPlaces, double value) {
        return String.format("%." + decimalPlaces + "f", value);
    }

    /**
     * Trailing zeros are stripped only when the flag is false: formatDecimal(3, 2.5, false) turns
     * 2.500 into 2.5, while true keeps 2.500.
     */
    public static String formatDecimal(int decimalPlaces, double value, boolean truncate) {
        String s = formatDecimal(decimalPlaces, value);
        if (!truncate) {
            s = truncateDecimals(s);
        }
        return s;
    }

    /**
     * The width is a minimum, so padIntWithZeros(5, 42) gives 00042 and longer numbers are not
     * cut; a minus sign counts toward the width, as in -0042.
     */
    public static String padIntWithZeros(int digits, int number) {
        return String.format("%0" + digits + "d", number);
    }

    /**
     * Prepends as many zeros as digits exceeds the text length: leftPadWithZeros(5, 42) computes 5
     * - 2 = 3 and gives 00042, and a count of zero or less adds nothing.
     */
    public static String leftPadWithZeros(int digits, int number) {
        String s = intToString(number);
        int len = digits - s.length();

        StringBuffer sb = new StringBuffer();
        while (len-- > 0) {
            sb.append('0');
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * NaN and infinities are handled first because the BigDecimal constructor rejects their text.
     * The rest goes through Double.toString so exponent forms expand, e.g. 1.0E10 becomes
     * 10000000000 and 1.0E-5 becomes 0.000010.
     */
    public static String toPlainDouble(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }

        if (Double.isInfinite(value)) {
            return ((value > 0) ? "∞" : "-∞");
        }

        BigDecimal bd = new BigDecimal(Double.toString(value));
        return bd.toPlainString();
    }

    /**
     * Rounds the decimal text of the value with HALF_DOWN, so a tie goes toward zero: 2.5 at 0
     * places gives 2 and 2.55 at 1 place gives 2.5, while 2.56 gives 2.6.
     */
    public static String formatDecimalHalfDown(int decimalPlaces, double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }

        BigDecimal bd = new BigDecimal(Double.toString(value));
        BigDecimal d = bd.setScale(decimalPlaces, RoundingMode.HALF_DOWN);
        return d.toPlainString();
    }

    /**
     * The width counts the sign, digits and decimal point, so formatZeroPadded(6, 2, 3.14159)
     * gives 003.14.
     */
    public static String formatZeroPadded(int digits, int decimals, double number) {
        return String.format("%0" + digits + "." + decimals + "f", number);
    }

    /**
     * Formats with formatDecimalHalfDown, then prepends zeros up to the total length:
     * padDoubleWithZeros(6, 2, 3.14159) turns 3.14 into 003.14.
     */
    public static String padDoubleWithZeros(int digits, int decimals, double number) {
        String s = formatDecimalHalfDown(decimals, number);
        int len = digits - s.length();

        StringBuffer sb = new StringBuffer();
        while (len-- > 0) {
            sb.append('0');
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * Cuts or pads to exactly length characters: padRight("abcdef", 3, ' ') gives abc and
     * padRight("ab", 4, '*') gives ab**; a length of zero or less returns the source unchanged.
     */
    public static String padRight(String source, int length, char ch) {
        if (length <= 0) {
            return source;
        }
        if (length <= source.length()) {
            return source.substring(0, length);
        }

        int n = length - source.length();
        for (int i = 0; i < n; i++) {
            source += ch;
        }
        return source;
    }

    public static String longToPlainString(long value) {
        BigDecimal bd1 = new BigDecimal(Long.toString(value));
        return bd1.toPlainString();
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * The resource string is used as the format pattern, so its placeholders must match args.
     */
    public static String formatResource(Context context, int id, Object... args) {
        return String.format(getString(context, id), args);
    }

    /**
     * Builds a formatter in the default locale and time zone on each call. Parsing stops once the
     * pattern is satisfied, so trailing text is ignored; unparseable text is printed and gives 0.
     */
    public static long parseTime(String format, String content) {
        SimpleDateFormat sf = new SimpleDateFormat(format);
        long ms = 0;

        try {
            Date date = sf.parse(content);
            ms = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ms;
    }

    public static long parseDateTime(String datetime) {
        return parseTime(DATE_TIME_PATTERN, datetime);
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatNow(String pattern) {
        return formatDate(pattern, new Date());
    }

    public static String formatDateTime(Date date) {
        return formatDate(DATE_TIME_PATTERN, date);
    }

    public static String getNowDateTime() {
        return formatDate(DATE_TIME_PATTERN, new Date());
    }

    public static String getCurrentDate() {
        return formatDate(DATE_PATTERN, new Date());
    }

    public static String intToString(int value) {
        return new StringBuilder(String.valueOf(value)).toString();
    }

    /**
     * Integer.valueOf is unboxed here; null, empty or non-numeric text throws
     * NumberFormatException.
     */
    public static int parseInt(String value) {
        return Integer.valueOf(value);
    }

    /**
     * Returns 0 for null, empty, malformed or out-of-range text such as 3000000000, so 0 is also
     * the failure value.
     */
    public static int parseIntSafe(String value) {
        int out = 0;
        try {
            if (isNotEmpty(value)) {
                out = parseInt(value);
            }
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Returns the boxed Long and throws NumberFormatException on bad text.
     */
    public static Long parseLong(String value) {
        return Long.valueOf(value);
    }

    /**
     * Long counterpart of parseIntSafe, with 0L on any failure.
     */
    public static long parseLongSafe(String value) {
        long out = 0L;
        try {
            if (isNotEmpty(value)) {
                out = parseLong(value);
            }
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Tries Double.valueOf first, which accepts forms such as 1e3 and NaN, then falls back to a
     * default-locale DecimalFormat that accepts that locale's grouping separators and reads only a
     * leading number, so 12abc gives 12. Null or empty input throws NumberFormatException, and
     * text neither step can read throws ParseException.
     */
    public static double parseDouble(String value) throws ParseException {
        double out = 0d;
        if (isNotEmpty(value)) {
            try {
                out = Double.valueOf(value);
            } catch (NumberFormatException e) {
                DecimalFormat df = new DecimalFormat();
                out = df.parse(value).doubleValue();
            }
        } else {
            throw new NumberFormatException();
        }
        return out;
    }

    /**
     * Same two-step parse as parseDouble, but every failure, including null or empty input, yields
     * 0.
     */
    public static double parseDoubleSafe(String value) {
        double out = 0d;
        try {
            if (isNotEmpty(value)) {
                out = Double.valueOf(value);
            }
        } catch (NumberFormatException e) {
            DecimalFormat df = new DecimalFormat();
            try {
                out = df.parse(value).doubleValue();
            } catch (Exception e1) {
            }
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Float counterpart of parseDouble, with the same fallback and the same exceptions.
     */
    public static float parseFloat(String value) throws ParseException {
        float out = 0f;
        if (isNotEmpty(value)) {
            try {
                out = Float.valueOf(value);
            } catch (NumberFormatException e) {
                DecimalFormat df = new DecimalFormat();
                out = df.parse(value).floatValue();
            }
        } else {
            throw new NumberFormatException();
        }
        return out;
    }

    /**
     * Float counterpart of parseDoubleSafe, returning 0 on any failure.
     */
    public static float parseFloatSafe(String value) {
        float out = 0f;
        try {
            if (isNotEmpty(value)) {
                out = Float.valueOf(value);
            }
        } catch (NumberFormatException e) {
            DecimalFormat df = new DecimalFormat();
            try {
                out = df.parse(value).floatValue();
            } catch (Exception e1) {
            }
        } catch (Exception e) {
        }
        return out;
    }

    // Drops trailing zeros, keeping one digit after a '.' or ',' separator.
    public static String truncateDecimals(String s) {
        if (s.indexOf('.') < 0 && s.indexOf(',') < 0) {
            return s;
        }
        int i = s.length() - 1;
        // Walks back from the end past zeros and any other characters: 2.500 stops at 5 and gives
        // 2.5, while 3.000 reaches the separator and keeps one digit after it, giving 3.0. Text
        // without a separator, such as 2500, is returned unchanged.
        while (i > 0) {
            if ('0' < s.charAt(i) && s.charAt(i) <= '9') {
                return s.substring(0, i + 1);
            } else if (s.charAt(i) == '.' || s.charAt(i) == ',') {
                return s.substring(0, i + 2);
            }
            i--;
        }
        // Reached only when the separator is the first character and everything after it is '0';
        // the first character is returned.
        return s.substring(0, i + 1);
    }

    public static String encodeSpaces(String source) {
        // replaceAll takes a regular expression, but a single space matches itself literally;
        // other characters are left as they are.
        return source.replaceAll(SPACE, "%20");
    }

    /**
     * Masking with 0xff turns each signed byte into 0 to 255, so -1 prints as FF, and single hex
     * digits get a leading zero, so 0x0A becomes 0A.
     */
    public static String bytesToHex(byte[] buffer) {
        String s = "";
        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xff);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            s += hex.toUpperCase();
        }
        return s;
    }

    /**
     * Produces the same uppercase text, two characters per byte, as bytesToHex, uppercasing once
     * at the end.
     */
    public static String bytesToHexString(byte[] buffer) {
        String s = "";
        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xff);
            if (hex.length() == 1) {
                s += "0";
            }
            s += hex;
        }
        return s.toUpperCase();
    }

    /**
     * Returns a new zero-filled array of newLen bytes holding the first min(newLen, data.length)
     * bytes: {1, 2, 3} at length 5 gives {1, 2, 3, 0, 0}. Null data gives all zeros, and a
     * negative newLen throws NegativeArraySizeException.
     */
    public static byte[] copyOf(final byte[] data, final int newLen) {
        byte[] bytes = new byte[newLen];
        if (data != null) {
            int last = newLen - 1;
            if (newLen > data.length) {
                last = data.length - 1;
            }
            for (int i = 0; i <= last; i++) {
                bytes[i] = data[i];
            }
        }
        return bytes;
    }

    /**
     * XORs the bytes from start to end, both inclusive: {0x01, 0x03, 0x04} over 0..2 gives 1 ^ 3 =
     * 2, then 2 ^ 4 = 6. A null or empty buffer, indexes outside the array, or start after end
     * give -1.
     */
    public static byte xorRange(byte[] buffer, int start, int end) {
        if (buffer == null || buffer.length == 0
                || start < 0 || start > (buffer.length - 1)
                || end < 0 || end > (buffer.length - 1)
                || start > end) {
            return -1;
        }

        byte b = 0;
        for (int i = start; i <= end; i++) {
            b = (byte) (b ^ buffer[i]);
        }
        return b;
    }

    /**
     * A null value is appended as the text null.
     */
    public static String concat(String... values) {
        StringBuffer sb = new StringBuffer();
        for (String value : values) {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * The focused view, or the window's decor view when nothing has focus, supplies the window
     * token the input method needs to hide the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v == null) {
            v = activity.getWindow().getDecorView();
        }
        if (imm.isActive() && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * API level 10 and below set the input type to TYPE_NULL. Newer levels keep the window's
     * keyboard hidden and call the EditText method that stops focus from showing it, found by name
     * through reflection: setShowSoftInputOnFocus from API 21, and setSoftInputShownOnFocus below
     * that. A failed lookup or call is printed and ignored, leaving only the window setting.
     */
    public static void disableSoftInput(Activity activity, EditText editText) {
        if (editText == null) {
            return;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod(
                        sdkInt >= 21 ? "setShowSoftInputOnFocus" : "setSoftInputShownOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the view is null or the input method is not active.
     */
    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive() && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void startAnimation(Context context, View view, int animId) {
        Animation a = AnimationUtils.loadAnimation(context, animId);
        view.startAnimation(a);
    }

    /**
     * The listener is set before the animation starts, so it also receives the start callback.
     */
    public static void startAnimation(Context context, View view, int animId, Animation.AnimationListener listener) {
        Animation a = AnimationUtils.loadAnimation(context, animId);
        a.setAnimationListener(listener);
        view.startAnimation(a);
    }

    /**
     * Opens the file through ACTION_VIEW with the Android package MIME type, so the system package
     * installer handles it.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The toasts from these helpers are centered on screen rather than shown at the default
     * position.
     */
    public static void showToastShort(Context context, CharSequence content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastShort(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Formats the resource string with args before showing it.
     */
    public static void showToastShort(Context context, int resId, Object... args) {
        showToastShort(context, formatResource(context, resId, args));
    }

    public static void showToastLong(Context context, CharSequence content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastLong(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastLong(Context context, int resId, Object... args) {
        showToastLong(context, formatResource(context, resId, args));
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, and needs the CALL_PHONE
     * permission.
     */
    public static void callPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * The subject serves both as the share subject extra and as the chooser title.
     */
    public static void shareText(Context context, String content, String subject) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(i, subject));
    }

    /**
     * Only GONE becomes VISIBLE; VISIBLE and INVISIBLE both become GONE.
     */
    public static void toggleVisibility(View view) {
        int visibility = view.getVisibility();
        if (visibility == View.GONE) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        view.setVisibility(visibility);
    }

    /**
     * Reports whether the GPS provider is switched on, not whether a location fix is available.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
