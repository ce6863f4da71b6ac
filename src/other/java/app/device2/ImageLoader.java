/*
 * Shows an image from a URL in an ImageView, first from an in-memory LRU cache of bitmaps keyed by
 * URL and otherwise by downloading and decoding it on a single background thread. Downloads run
 * one at a time in submission order. A decoded bitmap is cached, then a ImageDisplayTask carrying
 * the bitmap, view, URL and callback is passed to MainThread.post. The view is tagged with its URL
 * before the lookup.
 */
package app.device2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import ads.sdk.core.Crypto;

import com.tornerel.tax.log.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    /**
     * One worker thread: a slow download delays every request queued behind it.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The cache budget is one eighth of the heap limit in bytes, e.g. 32 MB for a 256 MB maximum
     * heap.
     */
    public static int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
    public static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(maxCacheSize) {
        @Override
        public int sizeOf(String key, Bitmap bitmap) {
            try {
                // Entries are weighed in bytes to match maxCacheSize; an exception makes the entry
                // count as 0 bytes.
                return bitmap.getByteCount();
            } catch (Exception e) {
                return 0;
            }
        }
    };

    static {
        new HashMap<>();
    }

    /**
     * 直接图片地址加载即可
     *
     * @param imageView imageview
     * @param url       图片地址
     */
    public static void loadImage(ImageView imageView, String url) {
        // Delegates with no callback; an exception thrown while scheduling is printed rather than
        // propagated.
        try {
            loadImage(imageView, url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(final ImageView imageView, final String url, final ImageCallback imageCallback) {
        // A null or empty URL returns at once, with no tag set and no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView != null) {
            imageView.setTag(url);
        }
        // A cache hit posts the display task immediately, even when imageView is null, unlike the
        // download path.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            MainThread.post(new ImageDisplayTask(bitmap, imageView, url, imageCallback));
            LogUtil.i(Crypto.instance.decrypt(new byte[]{-25, -60, -26, -41, -26, -42, -21, -120, -31, -64, -1, -64, -14, -42, -10}, new byte[]{-109, -91}),
                    Crypto.instance.decrypt(new byte[]{-82, -21, -78, -12, -3, -22, -80, -30, -70, -26, -3, -27, -81, -20, -80, -93, -66, -30, -66, -21, -72}, new byte[]{-35, -125}));
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(Crypto.instance.decrypt(new byte[]{-7, 66, -8, 81, -8, 80, -11, 14, -1, 70, -31, 70, -20, 80, -24}, new byte[]{-115, 35}),
                        Crypto.instance.decrypt(new byte[]{127, 103, 119, 109, 115, 42, 100, 111, 103, 127, 115, 121, 98, 42, 127, 121, 54, 121, 98, 107, 100, 126, 127, 100, 113}, new byte[]{22, 10}));
                Bitmap bitmap = null;
                InputStream inputStream = null;
                HttpURLConnection conn = null;
                try {
                    // A malformed URL, a failed connection, a timeout or an HTTP error response
                    // throws and leaves bitmap null; decodeStream also returns null for data it
                    // cannot decode.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // The connection wait and each read are limited to 6000 ms, so a stalled
                    // download does not hold up the queued ones.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setReadTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    inputStream = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // Runs on success and failure, releasing the connection.
                        conn.disconnect();
                    }
                }
                LogUtil.i(Crypto.instance.decrypt(new byte[]{-16, 75, -15, 88, -15, 89, -4, 7, -10, 79, -24, 79, -27, 89, -31}, new byte[]{-124, 42}),
                        Crypto.instance.decrypt(new byte[]{-37, 50, -45, 56, -41, 127, -64, 58, -61, 42, -41, 44, -58, 127, -37, 44, -110, 60, -35, 50, -62, 51, -41, 43, -41}, new byte[]{-78, 95}));
                // Only decoded bitmaps are cached, so a failed URL is downloaded again in full on
                // the next call.
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
                // With no view or no bitmap nothing is posted, so the callback is not reached
                // after a failed download or when no view was given.
                if (imageView != null && bitmap != null) {
                    MainThread.post(new ImageDisplayTask(bitmap, imageView, url, imageCallback));
                }
            }
        });
    }

    /**
     * Passed into ImageDisplayTask together with the loaded bitmap.
     */
    public interface ImageCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
