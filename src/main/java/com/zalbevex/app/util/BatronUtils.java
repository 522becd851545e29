/*
 * Small static helpers: turning hours into milliseconds, sharing plain text through the system
 * chooser, parsing a colour with a grey fallback, turning a gender code into display text and
 * reading the app's version code.
 */
package com.zalbevex.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.zalbevex.app.R;

public class BatronUtils
{
    public static long hoursToMs(long hours) {
        // All the arithmetic is done in long, so large hour counts do not overflow int; for
        // example, 2 hours gives 2 × 3,600,000 = 7,200,000 ms.
        return hours * 60L * 60L * 1000L;
    }

    public static void shareMessage(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    /**
     * A missing or malformed colour gives grey instead of throwing.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }

    public static String formatGender(Context context, String gender) {
        if ("male".equals(gender)) {
            return context.getString(R.string.gender_male);
        }
        if ("female".equals(gender)) {
            return context.getString(R.string.gender_female);
        }
        // Any other value, null included, gives an empty string.
        return "";
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers need no catch block.
            throw new RuntimeException("Can't read own package", e);
        }
    }
}
