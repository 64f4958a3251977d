/*
 * Loads URL images into ImageViews on a pool of three threads and sets them from the main thread,
 * cropped to a circle on request. WAITING maps each view to the URL it last asked for. When a
 * recycled view is reused for another URL, an older fetch that finishes late is dropped instead of
 * overwriting the newer image. fetch is public for callers that want only the bitmap, and returns
 * null on any failure.
 */
package common.lib.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the main thread and sets them on the main thread, on the view that still
 * waits for that URL.
 */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let views that are gone drop out. The map is not synchronized: load must run on
     * the main thread, since it sets the view, and the posted check runs there too.
     */
    private static final Map<ImageView, String> WAITING = new WeakHashMap<>();

    public static void load(ImageView view, String url) {
        load(view, url, 0, false);
    }

    public static void load(ImageView view, String url, int placeholder) {
        load(view, url, placeholder, false);
    }

    public static void loadCircle(ImageView view, String url) {
        load(view, url, 0, true);
    }

    private static void load(final ImageView view, final String url, int placeholder, final boolean circle) {
        // Recorded before any early return, so an empty URL also cancels a pending fetch for this
        // view: the later url.equals(null) check fails.
        WAITING.put(view, url);
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (url == null || url.isEmpty()) {
            // With no URL the view shows the placeholder, or nothing, not an earlier image.
            if (placeholder == 0) {
                view.setImageDrawable(null);
            }
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, if a view asks for A and then B and A's fetch ends last,
                        // WAITING holds B and A is dropped. A failed fetch leaves whatever the
                        // view already shows.
                        if (bitmap == null || !url.equals(WAITING.get(view))) {
                            return;
                        }
                        if (circle) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                            drawable.setCircular(true);
                            view.setImageDrawable(drawable);
                        } else {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read limits keep a stalled request from holding one of the
            // three threads indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure gives null, including a malformed URL or an error status of 400 or
            // above, for which getInputStream throws.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
