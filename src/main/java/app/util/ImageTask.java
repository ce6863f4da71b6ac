/*
 * Runs on the main thread and applies a loaded bitmap to a view only if the view's tag still
 * equals the URL. It then passes the bitmap to the callback whatever that check decided.
 */
package app.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

public class ImageTask implements Runnable {
  public final Bitmap bitmap;
  public final ImageView imageView;
  public final String url;
  public final ImageLoader.BitmapCallback callback;

  public ImageTask(Bitmap bitmap, ImageView imageView, String url,
    ImageLoader.BitmapCallback callback) {
    this.bitmap = bitmap;
    this.imageView = imageView;
    this.url = url;
    this.callback = callback;
  }

  @Override
  public void run() {
    // TextUtils.equals treats two nulls as equal. A tag that is not a String makes the cast throw.
    if (bitmap != null && imageView != null && TextUtils.equals((String) imageView.getTag(), url)) {
      imageView.setImageBitmap(bitmap);
    }

    if (callback != null) {
      callback.onBitmapLoaded(bitmap);
    }
  }
}
