/*
 * Writes debug-level messages to the Android log under one fixed tag.
 */
package com.zalbevex.app.util;

import android.util.Log;

public class BatronLog
{
    public static void d(String text) {
        Log.d("BatronLog", text);
    }
}
