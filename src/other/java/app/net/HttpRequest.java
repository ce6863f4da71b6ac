/*
 * Holds one request's parameters and turns the connection's outcome into a true or false result on
 * the callback's listener. For status 200, handleResponse reads the body through StreamReader,
 * reports true and returns. Any other code, a null connection or a thrown failure falls through to
 * the branch after the try block. That branch reports true for 204, and otherwise logs the code
 * through ReportUploader and reports false.
 */
package app.net;

import app.net.base.DefaultCallback;
import app.net.base.ReportUploader;
import app.device.info.StreamReader;
import app.sdk.stats.crypto.StringCipher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequest implements RequestHolder.Request {

    public final int timeout;
    public final RequestHolder.Request.Method method;
    public final String url;
    public final byte[] body;
    public final Map headers;
    public final HttpSender.Callback callback;

    public HttpRequest(RequestHolder.Request.Method method, String url, byte[] body, Map headers, int timeout, HttpSender.Callback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.timeout = timeout;
        this.callback = callback;
    }

    public void handleResponse(HttpURLConnection connection, boolean success) {
        // The value -1 remains when the connection is null or getResponseCode throws, so both
        // cases end in the failure branch with -1 in the message.
        int statusCode = -1;
        try {
            if (connection != null) {
                statusCode = connection.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = RequestHolder.getInputStream(connection);
                    final String charsetName = StringCipher.decrypt(new byte[]{16, 87, 3, 14, 93}, new byte[]{101, 35});
                    StreamReader.readStream(inputStream, Charset.forName(charsetName));
                    // The callback is cast to DefaultCallback and its listener to
                    // ReportUploader.Listener, so any other Callback implementation throws
                    // ClassCastException.
                    if (callback != null) {
                        ((ReportUploader.Listener) ((DefaultCallback) callback).listener).onResult(true);
                    }
                    return;
                }
            }
        } catch (Exception | Error e) {
            // A failure while reading the stream after a 200 lands here and falls through with
            // statusCode still 200, so it is logged as 200 and reported as false.
            e.printStackTrace();
        }
        if (callback != null) {
            DefaultCallback defaultCallback = (DefaultCallback) callback;
            // 204 (no content) also counts as success
            if (statusCode == 204) {
                ((ReportUploader.Listener) defaultCallback.listener).onResult(true);
            } else {
                final String messagePrefix = StringCipher.decrypt(new byte[]{-2, -26, -50, -5, -5, -22, -15, -87, -2, -24, -18, -24, -70, -49, -5, -32, -10, -87, -55, -3, -5, -3, -17, -6, -39, -26, -2, -20, -96, -87}, new byte[]{-102, -119});
                // The logged message is the decrypted prefix followed by the code, for example
                // 500, or -1 when no code was read.
                ReportUploader.log(defaultCallback.uploader, messagePrefix + statusCode);
                ((ReportUploader.Listener) defaultCallback.listener).onResult(false);
            }
        }
    }
}
