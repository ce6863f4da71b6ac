/*
 * Runs one request held by a RequestHolder on the calling thread. A POST is handed to
 * RequestHolder.executePost. A GET is performed here with HttpURLConnection, and its status is
 * passed to HttpRequest.handleResponse. Anything thrown while opening, connecting or handling the
 * response ends in holder.notifyFailure(null).
 */
package app.net;

import app.sdk.stats.crypto.StringCipher;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RequestTask implements Runnable {
    public final RequestHolder request;

    public RequestTask(RequestHolder request) {
        this.request = request;
    }

    @Override
    public void run() {
        RequestHolder holder = request;
        RequestHolder.Request requestInfo = holder.httpRequest;
        RequestHolder.Request.Method method = ((HttpRequest) requestInfo).method;
        // Methods other than GET and POST match neither branch, and the task does nothing.
        if (method == RequestHolder.Request.Method.GET) {
            if (holder != null) {
                try {
                    String url = ((HttpRequest) requestInfo).url;
                    final String logPrefix = StringCipher.decrypt(new byte[]{18, -29, 49, -23, 2, -84, 4, -23, 7, -7, 19, -1, 2, -39, 4, -32, 86, -27, 5, -84}, new byte[]{118, -116});
                    Log.d(holder.tag, logPrefix + url);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(StringCipher.decrypt(new byte[]{-89, -20, -76}, new byte[]{-32, -87}));
                    // The timeout is in seconds and bounds connecting and each read. For example,
                    // 10 becomes 10000 ms.
                    connection.setConnectTimeout(((HttpRequest) holder.httpRequest).timeout * 1000);
                    connection.setReadTimeout(((HttpRequest) holder.httpRequest).timeout * 1000);
                    // The raw Map is used as Map<String, String>, so its keys and values must be
                    // strings; a null or empty map adds no headers.
                    Map<String, String> headers = ((HttpRequest) holder.httpRequest).headers;
                    if (headers != null && !headers.isEmpty()) {
                        for (String key : headers.keySet()) {
                            connection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    connection.connect();
                    int statusCode = connection.getResponseCode();
                    // Codes 200 through 399 pass true and all others pass false. handleResponse
                    // decides the result from the code itself, so a 302 is passed true but is
                    // still reported as false there.
                    if (statusCode < 200 || statusCode >= 400) {
                        ((HttpRequest) holder.httpRequest).handleResponse(connection, false);
                        return;
                    } else {
                        ((HttpRequest) holder.httpRequest).handleResponse(connection, true);
                        return;
                    }
                } catch (Exception | Error e) {
                    // This also catches a ClassCastException thrown out of handleResponse when the
                    // callback is not a DefaultCallback.
                    e.printStackTrace();
                    holder.notifyFailure(null);
                    return;
                }
            } else {
                throw null;
            }
        } else if (method == RequestHolder.Request.Method.POST) {
            RequestHolder.executePost(holder);
        }
    }
}
