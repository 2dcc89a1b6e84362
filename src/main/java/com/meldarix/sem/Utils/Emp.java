/*
 * Static helpers: lg writes debug lines under one tag, and the two date methods share one pattern,
 * so text written by toString2 reads back through toDateTime.
 */
package com.meldarix.sem.Utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log line and the "yyyy-MM-dd HH:mm:ss" date text that the server uses.
 */
public class Emp {
    private static final String TAG = "Emp";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static void lg(String message) {
        Log.d(TAG, message);
    }

    public static String toString2(Date date) {
        // A new SimpleDateFormat is made per call because instances keep mutable state and are not
        // thread-safe; both methods use the device's default time zone.
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(date);
    }

    /**
     * Returns null when the text is not in that form.
     */
    public static Date toDateTime(String text) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
