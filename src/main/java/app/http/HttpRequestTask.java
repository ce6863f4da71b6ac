/*
 * Runs one Request on a worker thread, branching on the method held by its HttpRequest listener. A
 * GET opens a connection to the URL, applies the timeout and headers, connects and passes the
 * connection to HttpRequest.handleResponse. A POST is handed to Request.sendPost. An exception on
 * the GET path ends in request.deliverResponse(null).
 */
package app.http;

import crypto.StringDecryptor;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HttpRequestTask implements Runnable {
    public final Request request;

    public HttpRequestTask(Request request) {
        this.request = request;
    }

    @Override
    public void run() {
        Request.Listener listener = request.http;
        // The listener is cast to HttpRequest before the try block, so another Listener type
        // throws ClassCastException here. A method that is neither GET nor POST does nothing.
        if (((HttpRequest) listener).method == Request.Listener.Method.GET) {
            HttpRequest httpRequest = (HttpRequest) listener;
            try {
                String url = httpRequest.url;
                StringBuilder builder = new StringBuilder();
                String logPrefix = StringDecryptor.decrypt(new byte[]{
                        86, 57, 117, 51, 70, 118, 64, 51, 67, 35,
                        87, 37, 70, 3, 64, 58, 18, 63, 65, 118
                }, new byte[]{50, 86});
                Log.d(request.tag, builder.append(logPrefix).append(url).toString());
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(StringDecryptor.decrypt(new byte[]{-89, -43, -76}, new byte[]{-32, -112}));
                // timeout is in seconds; for example, 10 becomes 10000 ms. It bounds connecting and
                // each read.
                connection.setConnectTimeout(httpRequest.timeout * 1000);
                connection.setReadTimeout(httpRequest.timeout * 1000);
                Map headers = httpRequest.headers;
                // Headers are optional, so a null or empty map adds no request properties. Each
                // key and value is cast to String, and a failed cast lands in the catch below.
                if (headers != null && !headers.isEmpty()) {
                    for (String key : (Set<String>) headers.keySet()) {
                        connection.setRequestProperty(key, (String) headers.get(key));
                    }
                }
                connection.connect();
                int responseCode = connection.getResponseCode();
                // 2xx and 3xx count as success
                if (responseCode >= 200 && responseCode < 400) {
                    httpRequest.handleResponse(connection, true);
                    return;
                }
                // A status outside 200–399, such as 404 or 500, is passed with readInput false.
                httpRequest.handleResponse(connection, false);
            } catch (Exception | Error e) {
                e.printStackTrace();
                request.deliverResponse(null);
            }
        } else if (((HttpRequest) listener).method == Request.Listener.Method.POST) {
            Request.sendPost(request);
        }
    }
}
