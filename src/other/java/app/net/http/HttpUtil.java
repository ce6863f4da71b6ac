/*
 * Static helpers that issue GET or POST requests. Each one builds a Request from the verb, URL,
 * payload, headers and the caller's Callback. It then sets that Request on a new
 * HttpRequestConstants task and calls send with the given timeout.
 */
package app.net.http;

import app.net.http.HttpRequestConstants.Request;

import java.util.Map;

public class HttpUtil {

    static {
        // The decrypted value is not used.
        app.sdk.core.util.Crypto.decrypt(new byte[]{
                32, -11, 0, -19, 17, -47, 0, -14, 16, -26, 22, -9, 45, -26, 9, -13, 0, -15
        }, new byte[]{101, -125});
    }

    public interface Callback {
        void onResult(int responseCode, String msg, String response);
    }

    public static void get(String url, int timeOut, Map<String, String> header, Callback callback) {
        // A GET carries no payload, so null is passed in its place.
        Request request = new HttpRequest(Request.Method.GET, url, null, header, callback);
        HttpRequestConstants task = new HttpRequestConstants();
        task.request = request;
        task.send(timeOut);
    }

    public static void post(String url, int timeOut, Map<String, String> header,
                            String payload, Callback callback) {
        Request request = new HttpRequest(
                Request.Method.POST, url, payload, header, callback);
        HttpRequestConstants task = new HttpRequestConstants();
        task.request = request;
        task.send(timeOut);
    }
}
