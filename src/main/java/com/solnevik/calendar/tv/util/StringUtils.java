package com.solnevik.calendar.tv.util;

public class StringUtils {

    /**
     * True for null, an empty string or white space only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
