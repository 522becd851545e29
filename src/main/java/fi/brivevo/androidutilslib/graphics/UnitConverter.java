/*
 * Converts between density-independent and physical pixels using the screen density from the
 * context's display metrics; at density 2.0, 3 dip gives 6 px.
 */
package fi.brivevo.androidutilslib.graphics;

import android.content.Context;
import android.util.DisplayMetrics;

public class UnitConverter
{
    public static float dipToPx(Context context, float dip)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return dip * displayMetrics.density;
    }

    public static float pxToDip(Context context, float px)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return px / displayMetrics.density;
    }
}
