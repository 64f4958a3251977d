/*
 * Loads a bitmap for a URL through ImageLoader.fetch on one shared background thread, and posts
 * the result to the main looper of the given context. Requests run one at a time, in order. A null
 * bitmap becomes an IOException naming the URL, so the callback gets either a bitmap or an
 * exception, never both.
 */
package common.image.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import common.lib.app.util.ImageLoader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a bitmap off the main thread and answers on the main thread.
 */
public class HLBitmapManager {
    public interface ImageCallback {
        void onResult(Bitmap bitmap, Exception e);
    }

    /**
     * Static, so every instance queues on this same single thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler handler;

    public HLBitmapManager(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void load(final String url, final ImageCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = ImageLoader.fetch(url);
                final Exception failure = result == null ? new IOException("no image at " + url) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, failure);
                    }
                });
            }
        });
    }
}
