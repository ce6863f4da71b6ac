/*
 * Runs EventReporter against a local HttpServer whose two paths both count down one shared latch.
 * It checks that sendBatch logs and drops each URL without sending any request, and that
 * buildParamsJson keeps only positive values.
 */
package app.cache.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


/**
 * The report URLs go to a local server answering 200 on /ok and 500 on /fail. EventReporter drops
 * them at its scheme check: the "http://" and "https://" prefixes it compares with are hidden
 * strings, so no URL starts with them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private HttpServer server;
    /**
     * A count of one is enough, since any request to either path releases it. An await that times
     * out therefore shows that nothing was sent.
     */
    private final CountDownLatch hits = new CountDownLatch(1);
    private Context context;
    private String ok;
    private String fail;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the CacheManager singleton makes each test start without state left by an
        // earlier one.
        CacheManager.instance = null;
        // Port 0 lets the system choose a free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A response length of -1 sends the headers with no body.
        server.createContext("/ok", ex -> { hits.countDown(); ex.sendResponseHeaders(200, -1); ex.close(); });
        server.createContext("/fail", ex -> { hits.countDown(); ex.sendResponseHeaders(500, -1); ex.close(); });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ok = base + "/ok";
        fail = base + "/fail";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The last line logged under EventReporter's tag ends with the URL; no request follows. */
    private void assertDropped(String url) throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(EventReporter.logTag);
        // Only the newest log line is checked, so the URL passed in must be the last one
        // processed.
        assertTrue(logs.get(logs.size() - 1).msg.endsWith(url));
        // This waits half a second; false means the latch was never counted down.
        assertFalse(hits.await(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void sendBatchStopsAtSchemeCheckForEachUrl() throws Exception {
        // The empty string between the two URLs yields no log line: three inputs, two lines.
        EventReporter.sendBatch(context, Arrays.asList(ok, "", fail), "click");
        assertEquals(2, ShadowLog.getLogsForTag(EventReporter.logTag).size());
        assertDropped(fail);
    }

    @Test
    public void buildParamsJsonKeepsOnlyPositiveValues() throws Exception {
        // Given 5 and an empty string, the JSON has one key with value 5. Given 0, no JSON is
        // built and null is returned.
        JSONObject params = new JSONObject(EventReporter.buildParamsJson(5, ""));
        assertEquals(1, params.length());
        assertEquals(5, params.getLong(params.keys().next()));
        assertNull(EventReporter.buildParamsJson(0, ""));
    }
}
