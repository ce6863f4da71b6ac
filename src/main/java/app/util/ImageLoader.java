/*
 * Loads bitmaps from URLs into ImageViews and keeps decoded bitmaps in one process-wide LRU cache
 * keyed by URL. On a cache hit the bitmap goes straight to the main thread through
 * MainHandler.postToMain, wrapped in an ImageTask. On a miss a download is queued on a single
 * background thread, which decodes the HTTP response, caches it and then posts an ImageTask. The
 * cache and the executor are static, so every caller shares them and downloads run one at a time
 * in submission order.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.tornerel.tax.log.LogUtil;

import app.CipherHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
  public static int maxCacheSize;
  public static LruCache<String, Bitmap> bitmapCache;
  public static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  static {
    new HashMap<>();
    // The capacity is measured in bytes because sizeOf returns byte counts. It is one eighth of
    // the maximum heap, so a 256 MiB heap gives 33554432 bytes before least-recently-used entries
    // are evicted.
    maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
    bitmapCache = new LruCache<String, Bitmap>(maxCacheSize) {

      // Each entry is charged its pixel byte count, so a 100x100 ARGB_8888 bitmap counts 40000. If
      // getByteCount throws, the entry counts as 0 and does not use up the budget.
      @Override public int sizeOf(String key, Bitmap value) {
        try {
          return value.getByteCount();
        } catch (Exception e) {
          return 0;
        }
      }
    };
  }

  /**
   * Same as loadImageWithCallback with no callback, except that any exception thrown while
   * starting the load is printed instead of reaching the caller.
   */
  public static void loadImage(final ImageView imageView, final String url) {
    try {
      loadImageWithCallback(imageView, url, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void loadImageWithCallback(ImageView imageView, final String url,
    BitmapCallback callback) {
    // A null or empty URL returns at once, so the view is not tagged and the callback is never
    // called.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    if (imageView != null) {
      // The tag is set before the cache lookup and before the download, so a later ImageTask can
      // tell whether this view has since been asked to show a different URL.
      imageView.setTag(url);
    }

    Bitmap bitmap = bitmapCache.get(url);
    if (bitmap != null) {
      // A hit is still posted rather than applied directly, so the view update and the callback
      // always run on the main thread, even when the caller is already on it.
      MainHandler.postToMain(new ImageTask(bitmap, imageView, url, callback));
      byte[] encrypted = {-32, 107, -31, 120, -31, 121, -20, 39, -26, 111, -8, 111, -11, 121, -15};
      byte[] key = {-108, 10};
      String decrypted = CipherHolder.cipher.decrypt(encrypted, key);
      byte[] encrypted2 = {-107, 85, -119, 74, -58, 84, -117, 92, -127, 88, -58, 91, -108, 82, -117, 29, -123, 92, -123, 85, -125};
      byte[] key2 = {-26, 61};
      LogUtil.i(decrypted, CipherHolder.cipher.decrypt(encrypted2, key2));
      return;
    }

    // The cache is filled only after a download finishes. A second request for the same URL made
    // before then misses the cache and queues its own download, which runs after the first.
    EXECUTOR.execute(new Runnable() {
      @Override public void run() {

        byte[] encrypted = {-84, 31, -83, 12, -83, 13, -96, 83, -86, 27, -76, 27, -71, 13, -67};
        byte[] key = {-40, 126};
        String decrypted = CipherHolder.cipher.decrypt(encrypted, key);
        byte[] encrypted2 = {-69, 123, -77, 113, -73, 54, -96, 115, -93, 99, -73, 101, -90, 54, -69, 101, -14, 101, -90, 119, -96, 98, -69, 120, -75};
        byte[] key2 = {-46, 22};
        String decrypted2 = CipherHolder.cipher.decrypt(encrypted2, key2);
        LogUtil.i(decrypted, decrypted2);
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
          URL urlObj = new URL(url);
          connection = (HttpURLConnection) urlObj.openConnection();
          // Connecting and each read wait at most 6 seconds, so a stalled server frees the worker.
          connection.setConnectTimeout(6000);
          connection.setReadTimeout(6000);
          connection.setDoInput(true);
          connection.setUseCaches(false);
          connection.connect();

          InputStream inputStream = connection.getInputStream();
          // The bitmap stays null if decodeStream cannot decode the data or if any step above
          // throws.
          bitmap = BitmapFactory.decodeStream(inputStream);
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // The connection is disconnected whether or not the download succeeded.
          if (connection != null) {
            connection.disconnect();
          }
        }
        byte[] encrypted3 = {61, 57, 60, 42, 60, 43, 49, 117, 59, 61, 37, 61, 40, 43, 44};
        byte[] key3 = {73, 88};
        decrypted = CipherHolder.cipher.decrypt(encrypted3, key3);
        byte[] encrypted4 = {-118, 118, -126, 124, -122, 59, -111, 126, -110, 110, -122, 104, -105, 59, -118, 104, -61, 120, -116, 118, -109, 119, -122, 111, -122};
        byte[] key4 = {-29, 27};
        decrypted2 = CipherHolder.cipher.decrypt(encrypted4, key4);
        LogUtil.i(decrypted, decrypted2);
        if (bitmap != null) {
          bitmapCache.put(url, bitmap);
        }
        // A result is posted only when there is a view and decoding succeeded. With a null view,
        // or a failed download, the callback is not called on this path.
        if (imageView != null && bitmap != null) {
          MainHandler.postToMain(new ImageTask(bitmap, imageView, url, callback));
        }
      }
    });
  }

  /**
   * Receives the bitmap on the main thread, from inside ImageTask.run.
   */
  public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
  }
}
