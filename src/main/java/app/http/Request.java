/*
 * Sends a POST for a Request whose http field holds an HttpRequest. sendPost opens the connection,
 * applies the timeouts and headers, writes the body, and hands the connection and a success flag
 * to HttpRequest.handleResponse. Any exception or error along the way is printed and routed
 * through deliverResponse. That calls the same handler with a null connection and false, so the
 * handler must accept a null connection.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * One request handed to {@link HttpRequestTask}: the {@link HttpRequest} to send and a log tag.
 * GET is sent by the task itself, POST by {@link #sendPost}.
 */
public class Request {
    public Listener http;
    public String tag = Request.class.getSimpleName();

    public interface Listener {
        enum Method {
            GET,
            POST
        }
    }

    public static InputStream openStream(HttpURLConnection conn) throws IOException {
        return conn.getInputStream();
    }

    /**
     * Writes the body and passes the connection on as the GET path does; any failure ends in
     * {@link #deliverResponse} with no connection.
     */
    public static void sendPost(Request request) {
        HttpRequest httpRequest = (HttpRequest) request.http;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(httpRequest.url).openConnection();
            // A connection with output sends its body as a POST.
            connection.setDoOutput(true);
            // timeout is in seconds: 10 becomes 10000 ms, for connecting and for reading alike.
            connection.setConnectTimeout(httpRequest.timeout * 1000);
            connection.setReadTimeout(httpRequest.timeout * 1000);
            Map headers = httpRequest.headers;
            if (headers != null && !headers.isEmpty()) {
                // The raw map's keys and values are cast to String, so each entry must hold
                // Strings.
                for (String key : (Set<String>) headers.keySet()) {
                    connection.setRequestProperty(key, (String) headers.get(key));
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(httpRequest.body);
            out.close();
            int responseCode = connection.getResponseCode();
            // Codes 200 through 399 count as success, so a 302 passes and a 404 fails. The
            // response stream is left for the handler to read.
            httpRequest.handleResponse(connection, responseCode >= 200 && responseCode < 400);
        } catch (Exception | Error e) {
            e.printStackTrace();
            request.deliverResponse(null);
        }
    }

    /**
     * Casts http to HttpRequest, so it must hold one. It always reports failure.
     */
    public void deliverResponse(HttpURLConnection conn) {
        ((HttpRequest) http).handleResponse(conn, false);
    }
}
