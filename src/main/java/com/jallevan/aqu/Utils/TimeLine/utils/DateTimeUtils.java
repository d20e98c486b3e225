/*
 * Converts date strings parsed with one SimpleDateFormat pattern, either into another pattern or
 * into a relative phrase from Android's DateUtils. Both methods parse with Locale.US and build new
 * formatters on every call. A string that does not match the pattern makes either method print the
 * stack trace and return an empty string instead of throwing.
 */
package com.jallevan.aqu.Utils.TimeLine.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * @return return the time in the  format we want
     */
    public static String parseDateTime(String strDate, String serverFormat, String format) {
        // Locale.US keeps month and day names and digits parsing the same on every device
        // language.
        SimpleDateFormat serverSmf = new SimpleDateFormat(serverFormat,  Locale.US);
        Date date = null;
        try {
            date = serverSmf.parse(strDate);
            SimpleDateFormat appSmf = new SimpleDateFormat(format, Locale.US);
            return appSmf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return return the relative time span
     */
    public static String getRelativeTimeSpan(String strDate, String serverFormat) {
        SimpleDateFormat serverSmf = new SimpleDateFormat(serverFormat,  Locale.US);
        try {
            long time = serverSmf.parse(strDate).getTime();
            // The span is measured against the current time; a date one hour in the past gives a
            // phrase such as "1 hour ago".
            return DateUtils.getRelativeTimeSpanString(time).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
