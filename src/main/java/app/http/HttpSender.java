/*
 * Starts asynchronous POST requests: post wraps its arguments in an HttpRequest inside a new
 * Request and runs an HttpRequestTask for it.
 */
package app.http;

import crypto.StringDecryptor;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpSender {
    static {
        // The decrypted value is not kept
        StringDecryptor.decrypt(new byte[]{
                -27, -15, -64, -20, -3, -25, -34, -9, -54,
                -15, -37, -54, -54, -18, -33, -25, -35
        }, new byte[]{-81, -126});
    }

    public static void post(String url, Map<String, String> headers, byte[] body, int timeout,
                            ResponseCallback callback) {
        Request request = new Request();
        request.http = new HttpRequest(Request.Listener.Method.POST, url,
                body, headers, timeout, callback);
        Runnable task = new HttpRequestTask(request);

        // A new cached thread pool is created on every call and runs only this task, so post does
        // not wait for the request to finish.
        Executor executor = Executors.newCachedThreadPool();
        executor.execute(task);
    }


    public interface ResponseCallback {

    }

}
