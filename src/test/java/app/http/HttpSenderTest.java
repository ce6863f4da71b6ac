/*
 * Posts a body with a custom header through HttpSender to a local server and checks both sides.
 * The server records the method, the body and header h. ReportResponseCallback reports the outcome
 * to the uploader as a Boolean, which is false even though the reply is 200 with "ok".
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ad.report.ReportUploader;
import app.analytics.Tracker;
import app.log.queue.LogExecutor;
import app.report.ReportResponseCallback;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {

    /**
     * The report's POST reaches the server, but its 200 reply is reported as a failure: the reply
     * is read with a hidden charset name (HttpRequest.java:47), so Charset.forName throws.
     */
    @Test
    public void postSendsBodyAndReportsOkReplyAsFailure() throws Exception {
        // The capacity is 2, and the handler adds one entry per request; add throws once the queue
        // is full.
        final BlockingQueue<String> seen = new ArrayBlockingQueue<>(2);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the request body one byte at a time until read returns -1 at end of stream.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            seen.add(exchange.getRequestMethod() + " " + body + " " + exchange.getRequestHeaders().getFirst("h"));
            // The length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        // The uploader starts its own handler thread, which the finally block quits so that it
        // does not outlive the test.
        ReportUploader uploader = new ReportUploader(new Tracker(RuntimeEnvironment.getApplication()), new LogExecutor());
        try {
            final BlockingQueue<Boolean> result = new ArrayBlockingQueue<>(1);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("h", "v");
            // result::add collects the Boolean that the callback passes on.
            HttpSender.post("http://127.0.0.1:" + server.getAddress().getPort() + "/r", headers,
                    "data".getBytes(), 5, new ReportResponseCallback(uploader, result::add));
            // "POST data v" joins the method, the body and the h header with spaces, showing that
            // all three arrived.
            assertEquals("POST data v", seen.poll(10, TimeUnit.SECONDS));
            Boolean success = result.poll(10, TimeUnit.SECONDS);
            // A null here would mean the callback never ran within 10 s, which is a separate case
            // from it reporting failure.
            assertTrue(success != null);
            assertFalse(success);
        } finally {
            uploader.handlerThread.quit();
            server.stop(0);
        }
    }
}
