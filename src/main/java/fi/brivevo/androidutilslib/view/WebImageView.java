/*
 * An ImageView that downloads its picture from a URL on a new thread and shows it on the main
 * thread. A counter shared by setImageURI and the posted callback stops a slow earlier download
 * from replacing a newer image. An optional fade-in plays each time an image is shown.
 */
package fi.brivevo.androidutilslib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import fi.brivevo.androidutilslib.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageView extends ImageView
{
    private boolean animateFadeIn;
    // Counts setImageURI calls; only the latest call's image is shown.
    private int loadCount;

    public WebImageView(Context context)
    {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAnimateFadeIn(boolean animateFadeIn)
    {
        this.animateFadeIn = animateFadeIn;
    }

    /**
     * Clears the image and loads the new one off the main thread. On failure the view stays empty.
     */
    public void setImageURI(final String url)
    {
        // For example, calls for A and then B give A load 1 and B load 2. If A finishes last,
        // loadCount is 2, so A's bitmap is dropped.
        final int load = ++loadCount;
        setImageDrawable(null);
        new Thread(() -> {
            Bitmap bitmap = loadBitmap(url);
            // A failed or undecodable download posts nothing, so the view stays cleared.
            if (bitmap != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (load == loadCount) {
                        setImageBitmap(bitmap);
                        if (animateFadeIn) {
                            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap loadBitmap(String url)
    {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e){
            // Any failure, including a malformed URL or a network error, becomes null.
            return null;
        }
    }
}
