package app.cache.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.format.reward.callback.RewardListenerAdapter;
import app.net.http.HttpClient;
import app.net.http.RequestSpec;

/**
 * The report callbacks and the retry cache, driven through HttpClient against a local server:
 * 200 on /ok, 500 on /fail, and a reward reply on /reward.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCallbacksTest {
    private HttpServer server;
    private Context context;
    private String base;
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CacheManager.instance = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        server.createContext("/fail", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        server.createContext("/reward", ex -> {
            byte[] body = "{\"is_valid\":true}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private RewardListenerAdapter adapter() {
        RewardListenerAdapter.RewardAd ad = new RewardListenerAdapter.RewardAd();
        ad.listener = new RewardListenerAdapter.RewardListener() {
            public void onReward() { synchronized (heard) { heard.append("reward;"); } }
            public void onRewardFailed() { synchronized (heard) { heard.append("failed;"); } }
        };
        return new RewardListenerAdapter(ad);
    }

    /** Polls (at most 5 s) for a cache file in the files directory and returns its text. */
    private String cachedEntry() throws Exception {
        for (int i = 0; i < 50; i++) {
            File[] files = context.getFilesDir().listFiles(File::isFile);
            if (files != null && files.length > 0 && files[0].length() > 0) {
                return new String(java.nio.file.Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void failedReportIsCached() throws Exception {
        String url = base + "/fail";
        JSONObject payload = new JSONObject().put("event", "show");
        HttpClient.sendPost(url, 2, null, payload.toString(), new ReportCallback("", context, url, payload));
        String entry = cachedEntry();
        assertTrue(entry, entry.contains("\"event\":\"show\"") && entry.contains(url.replace("/", "\\/")));
        // The retry reads back only files whose names start with a hidden prefix (CacheManager.java:97).
        assertTrue(CacheManager.getInstance(context).loadEntries().isEmpty());
    }

    @Test
    public void deliveredReportSchedulesUpload() throws Exception {
        String url = base + "/ok";
        HttpClient.sendGet(url, 2, null, new JsonReportCallback("", context, url));
        CacheManager cache = CacheManager.getInstance(context);
        for (int i = 0; i < 50 && cache.lastAttemptTime == 0; i++) {
            Thread.sleep(100);
        }
        // The upload task ran and stopped at the connectivity check (ContextUtils.isNetworkConnected).
        assertTrue(cache.running);
        assertTrue(cache.lastAttemptTime > 0);
    }

    /** A reward reply with a body stops in RequestSpec.onResponse: its charset name is hidden. */
    @Test
    public void rewardReplyStopsAtHiddenCharset() throws Exception {
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { thrown[0] = e; done.countDown(); });
        try {
            String url = base + "/reward";
            HttpClient.sendPost(url, 2, null, "{}", new RewardCallback("", adapter(), context, url, new JSONObject()));
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertTrue(thrown[0] instanceof UnsupportedCharsetException);
        boolean inRequestSpec = false;
        for (StackTraceElement frame : thrown[0].getStackTrace()) {
            inRequestSpec |= frame.getClassName().equals(RequestSpec.class.getName());
        }
        assertTrue(inRequestSpec);
        assertEquals("", heard.toString());
    }

    @Test
    public void rewardVerdict() throws Exception {
        RewardCallback callback = new RewardCallback("", adapter(), context, "u", new JSONObject());
        callback.onResult(200, "OK", "{\"is_valid\":true}");
        callback.onResult(200, "OK", "{\"is_valid\":false}");
        callback.onResult(200, "OK", "");
        callback.onResult(500, "err", "{\"is_valid\":true}");
        assertEquals("reward;failed;failed;failed;", heard.toString());
    }
}
