/*
 * Serves a 4×3 red PNG from a local HttpServer and loads it into ImageViews through ImageLoader,
 * whose EXECUTOR does the download while the result reaches the view through the main looper.
 * Submitting an empty task to EXECUTOR and waiting on it is how the test knows earlier downloads
 * are done, which assumes that executor runs its tasks in order; idling the main looper then
 * delivers the bitmap to the view and the callback. A second server path stalls until released, to
 * check that an unanswered request gives up the queue.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadImageDownloadsOnceThenShowsFromCacheAndCallsBack() throws Exception {
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality setting and is lossless, so pixel (1,1) reads back as exactly
        // Color.RED.
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/a.png", exchange -> {
            // Counts hits so the test can prove that the second load came from the cache and not
            // the network.
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        CountDownLatch stall = new CountDownLatch(1);
        server.createContext("/stall.png", exchange -> {
            try {
                // Holds the reply open until the finally block counts the latch down; the exchange
                // is then closed without any headers sent.
                stall.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        // A cached pool lets the stalled handler sit on its own thread; with no executor set,
        // HttpServer runs every handler on its single dispatch thread, so one stall would block
        // all other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            List<Bitmap> called = new ArrayList<>();
            ImageView first = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.loadImageWithCallback(first, url, called::add);
            ImageLoader.EXECUTOR.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
            assertEquals(4, shown.getWidth());
            assertEquals(Color.RED, shown.getPixel(1, 1));

            ImageView second = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.loadImageWithCallback(second, url, called::add);
            shadowOf(Looper.getMainLooper()).idle();
            // The same Bitmap instance, not just equal pixels, shows that the cache hands back the
            // object decoded on the first load.
            assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
            assertEquals(1, requests.get());
            // The callback fires on both loads, the cached one included, each time with the shown
            // bitmap.
            assertEquals(Arrays.asList(shown, shown), called);

            // a reply that never comes holds the download queue only until the read times out
            ImageLoader.loadImage(new ImageView(RuntimeEnvironment.getApplication()),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/stall.png");
            // Waiting up to 15 s for the queue to drain means the stalled read must give up well
            // within that time, since the latch is not released before the finally block.
            ImageLoader.EXECUTOR.submit(() -> { }).get(15, TimeUnit.SECONDS);
        } finally {
            // Releasing the latch before stop lets the handler thread finish instead of staying
            // parked in await.
            stall.countDown();
            server.stop(0);
        }
    }
}
