/*
 * Starts a POST in the background: post wraps its arguments in an HttpRequest held by a new
 * RequestHolder and runs a RequestTask. It returns before the request is sent, and the outcome
 * arrives only through the callback.
 */
package app.net;

import app.sdk.stats.crypto.StringCipher;

import java.util.Map;
import java.util.concurrent.Executors;

public class HttpSender {
    static {
        StringCipher.decrypt(new byte[]{-7, 39, -36, 58, -31, 49, -62, 33, -42, 39, -57, 28, -42, 56, -61, 49, -63}, new byte[]{-77, 84});
    }

    /**
     * Callback declares no methods, but HttpRequest casts it to DefaultCallback, so callers must
     * pass that type.
     */
    public interface Callback {
    }

    public static void post(String url, Map<String, String> headers, byte[] body, int timeout, Callback callback) {
        RequestHolder holder = new RequestHolder();
        HttpRequest request = new HttpRequest(RequestHolder.Request.Method.POST, url, body, headers, timeout, callback);
        holder.httpRequest = request;
        // Each call creates a new cached thread pool to run its single task.
        Executors.newCachedThreadPool().execute(new RequestTask(holder));
    }
}
