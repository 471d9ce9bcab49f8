/*
 * Static helpers that format prices and server times for display and check typed phone numbers and
 * pasted text. The two server-time helpers parse the "yyyy-MM-dd HH:mm:ss" text through the shared
 * reformat and print it in a shorter pattern, giving the input back unchanged when it cannot be
 * parsed. The checks use precompiled regex patterns and treat null as not matching.
 */
package com.raldevo.zy.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Number and date display helpers, and the checks of typed phone numbers and pasted text.
 */
public final class ValidateUtils {

    /**
     * The character class covers only U+4E00 to U+9FA5, so CJK characters outside that block are
     * not counted.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static final Pattern ALL_ENGLISH = Pattern.compile("^[A-Za-z\\s]+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern MOBILE_CHINA = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The server's own time text, e.g. "2021-03-05 14:30:00".
     */
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    private ValidateUtils() {
    }

    /**
     * Drops the trailing zeros of a decimal and then a trailing dot: "12.50" gives "12.5", "3.00"
     * gives "3", "100" stays "100". Null gives "".
     */
    public static String subZeroAndDot(String s) {
        if (s == null) return "";
        // A dot at index 0 does not count, so ".50" comes back unchanged, and an integer such as
        // "100" skips the trimming so its zeros stay.
        if (s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * A track time for the one-line logistics overview: "2021-03-05 14:30:00" gives "03-05 14:30".
     * Empty gives "", text in another form is shown as it is.
     */
    public static String formatDate(String date) {
        return reformat(date, "MM-dd HH:mm");
    }

    /**
     * A time in seconds since the epoch as a date: "1600000000" gives "2020-09-13" (device time
     * zone). Empty gives "", anything not a number is shown as it is.
     */
    public static String formatDate2(String seconds) {
        if (TextUtils.isEmpty(seconds)) return "";
        if (!DIGITS.matcher(seconds).matches()) return seconds;
        // A digit string too long for a long makes parseLong throw NumberFormatException, which is
        // not caught here.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /**
     * An order time without its seconds: "2021-03-05 14:30:00" gives "2021-03-05 14:30". Empty
     * stays "", so the row of a time not reached yet is hidden.
     */
    public static String formatDate3(String date) {
        return reformat(date, "yyyy-MM-dd HH:mm");
    }

    private static String reformat(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return "";
        try {
            // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
            // being shared; parse reads from the start of the text and may leave trailing
            // characters unread.
            Date d = new SimpleDateFormat(SERVER_TIME, Locale.CHINA).parse(date);
            return d == null ? date : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A mobile number under a country calling code ("86" or "+86"): digits only; for China 11
     * digits starting 13 to 19, elsewhere 5 digits or more and at most 15 with the code (E.164).
     */
    public static boolean isMobileNumberValid(Context context, String areaCode, String phone) {
        if (TextUtils.isEmpty(phone) || !DIGITS.matcher(phone).matches()) return false;
        // "+86 " becomes "86"; a null code becomes "", which falls to the non-China rule.
        String code = areaCode == null ? "" : areaCode.replace("+", "").trim();
        if ("86".equals(code)) {
            return MOBILE_CHINA.matcher(phone).matches();
        }
        // With code "1" and phone "2025550123" the lengths add up to 1 + 10 = 11, so the number
        // passes; "1234" fails the 5-digit minimum whatever the code.
        return phone.length() >= 5 && code.length() + phone.length() <= 15;
    }

    /**
     * True if any character is a Chinese (CJK unified) character.
     */
    public static boolean hasChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /**
     * True if the text is only Latin letters and white space, with no digit, as no tracking number
     * is.
     */
    public static boolean allEnglish(String text) {
        return text != null && ALL_ENGLISH.matcher(text).matches();
    }
}
