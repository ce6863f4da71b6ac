/*
 * Sends real requests through HttpClient to a local server and checks what the report callbacks do
 * with the replies. A 500 reply makes ReportCallback write the payload and URL to a file in the
 * app's files directory. A 200 reply to JsonReportCallback starts a CacheManager upload run.
 * RewardCallback turns each reply into exactly one onReward or onRewardFailed. The callbacks run
 * on other threads, so the tests poll shared state with short sleeps.
 */
package app.cache.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.format.reward.callback.RewardListenerAdapter;
import com.tornerel.tax.core.TorneRelAdsCore;
import app.net.http.HttpClient;

/**
 * The report callbacks and the retry cache, driven through HttpClient against a local server:
 * 200 on /ok, 500 on /fail, and a reward reply on /reward.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCallbacksTest {
    private HttpServer server;
    private Context context;
    private String base;
    /**
     * Listener calls may arrive off the test thread, so appends synchronise on the builder itself.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Resetting the singleton gives each test a CacheManager bound to this context.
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
            // Only regular files count, and a file that exists but is still empty is skipped until
            // it has content. Fifty tries of 100 ms make the 5 s limit.
            File[] files = context.getFilesDir().listFiles(File::isFile);
            if (files != null && files.length > 0 && files[0].length() > 0) {
                return new String(java.nio.file.Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            }
            Thread.sleep(100);
        }
        // After the limit it returns null, and the caller's entry.contains then throws, failing
        // the test.
        return null;
    }

    @Test
    public void failedReportIsCached() throws Exception {
        String url = base + "/fail";
        JSONObject payload = new JSONObject().put("event", "show");
        // The payload string is the POST body, and the same payload object goes to the callback,
        // which stores it when the reply fails.
        HttpClient.sendPost(url, 2, null, payload.toString(), new ReportCallback("", context, url, payload));
        String entry = cachedEntry();
        // The cached JSON text escapes slashes as \/, so the expected URL is built with replace.
        assertTrue(entry, entry.contains("\"event\":\"show\"") && entry.contains(url.replace("/", "\\/")));
        // The retry reads back only files whose names start with a hidden prefix (CacheManager.java:97).
        assertTrue(CacheManager.getInstance(context).loadEntries().isEmpty());
    }

    @Test
    public void deliveredReportSchedulesUploadAgainAfterEachRun() throws Exception {
        String url = base + "/ok";
        HttpClient.sendGet(url, 2, null, new JsonReportCallback("", context, url));
        CacheManager cache = CacheManager.getInstance(context);
        // The wait starts from 0, so any recorded attempt shows that the 200 reply started a run.
        long first = awaitAttempt(cache, 0);
        // The run stopped at the connectivity check (ContextUtils.isNetworkConnected). Once it has
        // ended, a call past the 15 s pause schedules another run.
        cache.lastAttemptTime = first - 15000;
        // The loop calls scheduleUpload for up to 5 s until a scheduler appears, because a call
        // only schedules once the earlier run has ended.
        for (int i = 0; i < 50 && cache.scheduler == null; i++) {
            cache.scheduleUpload();
            Thread.sleep(100);
        }
        // The test waits for a change from the backdated value, then requires at least first. For
        // example, first 100000 is backdated to 85000, and the new attempt must be at least
        // 100000.
        assertTrue(awaitAttempt(cache, first - 15000) >= first);
    }

    /** Polls (at most 5 s) until the upload task records an attempt after the given one. */
    private long awaitAttempt(CacheManager cache, long before) throws Exception {
        for (int i = 0; i < 50 && cache.lastAttemptTime == before; i++) {
            Thread.sleep(100);
        }
        assertNotEquals(before, cache.lastAttemptTime);
        return cache.lastAttemptTime;
    }

    /** With no context of its own, the callback falls back to the SDK's context. */
    @Test
    public void rewardVerdict() throws Exception {
        // The callback gets a null context, so the SDK core must hold one before it runs.
        TorneRelAdsCore.getInstance().context = context;
        try {
            RewardCallback callback = new RewardCallback("", adapter(), null, "u", new JSONObject());
            // Only a 200 reply whose body parses with is_valid true calls onReward. False, empty
            // and non-JSON bodies, and a 500 with a valid body, each call onRewardFailed: one
            // reward, then four failures.
            callback.onResult(200, "OK", "{\"is_valid\":true}");
            callback.onResult(200, "OK", "{\"is_valid\":false}");
            callback.onResult(200, "OK", "");
            callback.onResult(200, "OK", "not json");
            callback.onResult(500, "err", "{\"is_valid\":true}");
            assertEquals("reward;failed;failed;failed;failed;", heard.toString());
        } finally {
            // Clearing the singleton in finally keeps this context from leaking into other tests,
            // even when an assertion fails.
            TorneRelAdsCore.instance = null;
        }
    }
}
