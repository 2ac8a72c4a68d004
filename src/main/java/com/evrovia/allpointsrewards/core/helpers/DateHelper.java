/*
 * Converts date strings from one pattern to another, parses strings into Date values, and reads
 * the current time, all with default-locale SimpleDateFormat. Parse failures are printed rather
 * than thrown.
 */
package com.evrovia.allpointsrewards.core.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * To change date format according to the requirement
 *
 */
public class DateHelper {

    /**
     * Format date to required format
     *
     * @param inputDateFormat
     * @param outputDateFormat
     * @param inputDateStr
     * @return
     */
    public static String getFormattedDate(String inputDateFormat,
                                          String outputDateFormat, String inputDateStr) {
        SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(inputDateFormat, Locale.getDefault());
        try {
            // The input is parsed first, then the same formatter is switched to the output pattern
            // and reused. For example, "dd/MM/yyyy" to "yyyy-MM-dd" turns "05/03/1990" into
            // "1990-03-05".
            Date mBirthDate = simpleDateFormatter.parse(inputDateStr);
            simpleDateFormatter.applyPattern(outputDateFormat);
            inputDateStr = simpleDateFormatter.format(mBirthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, inputDateStr was never reassigned, so the caller gets back its own
        // string unchanged.
        return inputDateStr;
    }

    /**
     * Parsing the date
     *
     * @param inputDateFormat
     * @param inputDateStr
     * @return Date
     */
    public static Date getFormattedDate(String inputDateFormat, String inputDateStr) {
        Date mBirthDate = null;
        // A null or empty string skips parsing entirely; isNotEmpty alone would also reject null.
        if (inputDateStr != null && StringUtils.isNotEmpty(inputDateStr)) {
            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(inputDateFormat, Locale.getDefault());
            try {
                mBirthDate = simpleDateFormatter.parse(inputDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Null means the input was null, empty or unparseable.
        return mBirthDate;
    }

    /**
     * Returns currentdate
     *
     * @return Date
     */
    public static Date getCurrentDate() {
        // The locale only picks the calendar system; the returned instant is simply now.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        return c.getTime();

    }

}
