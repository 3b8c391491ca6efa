/*
 * Formats epoch milliseconds using the device's default time zone.
 */
package com.pingan.networklib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 毫秒时间转成 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getLongToDate(long time) {
        // A new formatter on each call, so concurrent callers share no formatter state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
