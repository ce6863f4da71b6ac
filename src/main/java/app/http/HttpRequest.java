/*
 * Holds one HTTP request's method, URL, body, headers, timeout and callback, and turns the
 * finished connection into a true or false result for a ReportUploader.Callback. HttpRequestTask
 * calls handleResponse after connecting. A 200 response has its body read and reports success, and
 * a 204 also reports success. Any other code, a null connection or an exception while reading
 * reports failure after the code is logged through ReportUploader. With a null callback, nothing
 * is reported.
 */
package app.http;

import app.device.info.StreamReader;
import app.report.ReportResponseCallback;
import ad.report.ReportUploader;
import crypto.StringDecryptor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequest implements Request.Listener {
    public final Request.Listener.Method method;
    public final String url;
    public final byte[] body;
    public final Map headers;
    public final int timeout;

    public final HttpSender.ResponseCallback callback;

    public HttpRequest(
            Request.Listener.Method method, String url, byte[] body,
            Map headers, int timeout, HttpSender.ResponseCallback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.timeout = timeout;
        this.callback = callback;
    }

    public void handleResponse(HttpURLConnection conn, boolean readInput) {

        // Stays -1 when conn is null or getResponseCode throws, so the failure message then
        // carries -1.
        int responseCode = -1;
        if (conn != null) {
            try {
                responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = Request.openStream(conn);

                    // The response body is read but not used
                    StreamReader.readStream(inputStream, Charset.forName(StringDecryptor.decrypt(new byte[]{
                            -65, 69, -84, 28, -14
                    }, new byte[]{-54, 49})));

                    // The callback must be a ReportResponseCallback whose inner callback is a
                    // ReportUploader.Callback.
                    if (this.callback != null) {
                        ReportResponseCallback cb = (ReportResponseCallback) this.callback;
                        ((ReportUploader.Callback) cb.callback).onResult(true);
                    }
                    return;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        // Reached for a null connection, for any code other than 200, or after an exception on the
        // 200 path; in that last case responseCode is still 200, so the result is failure.
        if (this.callback != null) {
            ReportResponseCallback resp = (ReportResponseCallback) this.callback;
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                ((ReportUploader.Callback) resp.callback).onResult(true);
            } else {
                ReportUploader uploader = resp.uploader;

                String errorPrefix = StringDecryptor.decrypt(new byte[]{'m', 'G', ']', 'Z', 'h', 'K', 'b',
                        '\b', 'm', 'I', '}', 'I', ')', 'n', 'h', 'A', 'e', '\b', 'Z', '\\', 'h', '\\', '|',
                        '[', 'J', 'G', 'm', 'M', '3', '\b'
                }, new byte[]{'\t', '('});
                StringBuilder builder = new StringBuilder();
                builder.append(errorPrefix).append(responseCode);

                // The logged text is the decrypted prefix followed by the numeric code, for
                // example the prefix and then 404.
                ReportUploader.log(uploader, builder.toString());
                ((ReportUploader.Callback) resp.callback).onResult(false);
            }
        }

    }
}
