/*
 * Runs RequestLauncher.launch against a local JDK HttpServer and watches three things arrive, in
 * order, on one blocking queue: the path and token header the server saw, the raw request body,
 * and whatever the default uncaught-exception handler catches. The server handler and the
 * swapped-in default handler both feed that queue from their own threads, so the order of the
 * polls is the order of events across threads.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.report.collect.model.ReportContext;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestLauncherTest {

    /**
     * The request context goes out as JSON with the token as a header. The reply body never reaches
     * the listener: RequestSpec.onResponse decodes it under a hidden charset name and throws on the
     * executor's thread.
     */
    @Test
    public void postsContextAsJsonAndStopsOnReplyCharset() throws Exception {
        // Capacity 4 covers the three expected items and one spare; ArrayBlockingQueue.add throws
        // IllegalStateException if a fifth item arrives.
        final BlockingQueue<Object> seen = new ArrayBlockingQueue<>(4);
        // Port 0 lets the OS pick a free port, which is read back through getAddress() when the
        // request URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("token"));
            seen.add(new String(exchange.getRequestBody().readAllBytes()));
            byte[] reply = "{}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The previous default handler is kept so the finally block can restore it; otherwise
        // later tests in the same JVM would report their thread deaths into this queue.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            LaunchRequest request = new LaunchRequest(HttpRequest.HttpMethod.Verb.POST);
            request.url = "http://127.0.0.1:" + server.getAddress().getPort();
            request.path = "/p";
            request.token = "t1";
            request.body = new ReportContext();
            request.body.adUnitId = "app-1";
            RequestLauncher.launch(request, 1, (code, message, body) -> seen.add(code));
            assertEquals("/p t1", seen.poll(10, TimeUnit.SECONDS));
            assertEquals("app-1", new JSONObject((String) seen.poll(10, TimeUnit.SECONDS)).getString("adUnitId"));
            // poll returns null after 10 s if nothing came, and null is never an instance of
            // anything, so a timeout fails this assertion rather than hanging the test.
            assertTrue(seen.poll(10, TimeUnit.SECONDS) instanceof UnsupportedCharsetException);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            server.stop(0);
        }
    }
}
