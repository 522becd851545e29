/*
 * Loads SVG images from app assets or raw resources through SVGBuilder. Any failure is rethrown as
 * a RuntimeException that names the asset path or resource id.
 */
package fi.brivevo.androidutilslib.graphics;

import android.content.Context;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;

public class SvgLoader
{
    public static SVG loadAsset(Context context, String asset)
    {
        // Callers get no checked exception to handle, and the original exception is kept as the
        // cause.
        try {
            return new SVGBuilder().readFromAsset(context.getAssets(), asset).build();
        } catch (Exception e){
            throw new RuntimeException("Can't load SVG from assets: " + asset, e);
        }
    }

    public static SVG loadRaw(Context context, int rawResource)
    {
        try {
            return new SVGBuilder().readFromResource(context.getResources(), rawResource).build();
        } catch (Exception e){
            throw new RuntimeException("Can't load SVG from raw: " + rawResource, e);
        }
    }
}
