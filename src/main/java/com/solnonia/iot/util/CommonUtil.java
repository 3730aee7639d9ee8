/*
 * True only for a non-null string of length one or more; whitespace counts as content.
 */
package com.solnonia.iot.util;

/**
 * Small string helpers.
 */
public class CommonUtil {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}
