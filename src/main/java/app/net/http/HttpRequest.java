package app.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends the request that httpMethod describes with HttpURLConnection on a background thread and
 * hands status, body, headers and error to its onResponse.
 */
public class HttpRequest {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * What to send and where the response goes; RequestSpec implements it.
     */
    public interface HttpMethod {
        enum Verb {
            GET,
            POST
        }

        Verb getMethod();

        String getUrl();

        String getBody();

        Map<String, String> getHeaders();

        int getConnectTimeout();

        int getReadTimeout();

        void onResponse(int statusCode, byte[] bytes, Map<String, List<String>> headers, String errorMessage);
    }

    public HttpMethod httpMethod;

    /**
     * Returns at once. The request is tried up to tries times while it fails before a status
     * arrives; onResponse is called once, with status -1 and the last error if every try failed.
     */
    public void execute(final int tries) {
        final HttpMethod method = httpMethod;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int statusCode = -1;
                byte[] bytes = null;
                Map<String, List<String>> headers = null;
                String error = null;
                for (int i = 0; i < tries; i++) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(method.getUrl()).openConnection();
                        connection.setConnectTimeout(method.getConnectTimeout());
                        connection.setReadTimeout(method.getReadTimeout());
                        Map<String, String> requestHeaders = method.getHeaders();
                        if (requestHeaders != null) {
                            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                                connection.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                        if (method.getMethod() == HttpMethod.Verb.POST) {
                            // A connection with output sends its body as a POST.
                            connection.setDoOutput(true);
                            OutputStream out = connection.getOutputStream();
                            if (method.getBody() != null) {
                                out.write(method.getBody().getBytes());
                            }
                            out.close();
                        }
                        statusCode = connection.getResponseCode();
                        headers = connection.getHeaderFields();
                        InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                        bytes = in == null ? null : readAll(in);
                        error = null;
                        break;
                    } catch (Exception e) {
                        error = e.toString();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                method.onResponse(statusCode, bytes, headers, error);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
