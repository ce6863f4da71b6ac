/*
 * Holds one HTTP request for the HTTP layer: the constructor fixes the method, URL, body, headers
 * and callback, and the Request accessors return them. method() and url() also write a log line
 * each time they are read. When the response arrives, onResponse reduces it to a code, a message
 * and a text body and passes these to the callback. Both timeouts are one fixed class-wide value,
 * the same for every instance.
 */
package app.net.http;

import android.text.TextUtils;

import com.tornerel.tax.log.LogUtil;

import app.net.http.HttpRequestConstants.Request;
import app.net.http.HttpRequestConstants.Request.Method;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Request holder whose fields are fixed at construction and returned unchanged by the accessors.
 */
public class HttpRequest implements Request {

    /**
     * One minute is 60000 ms, used for both the connect and the read timeout.
     */
    private static final int CONNECT_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(1);
    /**
     * The (int) cast loses nothing, because a minute in milliseconds fits easily in an int.
     */
    private static final int READ_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(1);

    /**
     * The fields are public, so callers may read them directly; only reads through method() and
     * url() get logged.
     */
    public final Method method;
    public final String url;
    public final String body;
    public final Map<String, String> headers;
    /**
     * May be null, in which case onResponse discards the result.
     */
    public final HttpUtil.Callback callback;

    public HttpRequest(Method method, String url, String body,
                       Map<String, String> headers, HttpUtil.Callback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public Method method() {
        // Logs on every call, so each read of the method writes a log line.
        LogUtil.i(app.sdk.core.util.Crypto.decrypt(new byte[]{
                -1, -125, -2, -112, -2, -111, -13, -49, -7, -121, -25, -121, -22, -111, -18
        }, new byte[]{-117, -30}), app.sdk.core.util.Crypto.decrypt(new byte[]{
                11, 78, 8, 94, 28, 88, 13, 11, 20, 78, 13, 67, 22, 79, 89, 17, 89
        }, new byte[]{121, 43}) + method);
        return method;
    }

    @Override
    public String url() {
        // Crypto.decrypt builds both the tag and the message text on every call, and the URL is
        // appended to the message.
        LogUtil.i(app.sdk.core.util.Crypto.decrypt(new byte[]{
                -103, 106, -104, 121, -104, 120, -107, 38, -97, 110, -127, 110, -116, 120, -120
        }, new byte[]{-19, 11}), app.sdk.core.util.Crypto.decrypt(new byte[]{
                -37, 24, -40, 8, -52, 14, -35, 93, -36, 15, -59, 93, -109, 93
        }, new byte[]{-87, 125}) + url);
        return url;
    }

    @Override
    public String body() {
        return body;
    }

    @Override
    public Map<String, String> headers() {
        return headers;
    }

    /**
     * The callback gets the code unchanged. The message is the error text when that is non-empty,
     * otherwise a fixed default. The content is decoded as below.
     */
    @Override
    public void onResponse(int code, byte[] data, Map<String, List<String>> responsHeaders, String error) {
        // Default message, replaced below when the error text is non-empty.
        String message = app.sdk.core.util.Crypto.decrypt(new byte[]{
                13, 89, 49, 93, 101, 104, 61, 78, 32, 93, 49, 68, 42, 67
        }, new byte[]{69, 45});
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the default message.
        if (!TextUtils.isEmpty(error)) {
            message = error;
        }
        // Stays "" for GET and for a null or empty body.
        String content = "";
        // The response body is only decoded for POST requests.
        if (data != null && data.length > 0 && method == Method.POST) {
            // The charset name also comes from Crypto.decrypt on each call. Charset.forName throws
            // for a name it does not support, and then this method never reaches the callback.
            content = new String(data, Charset.forName(app.sdk.core.util.Crypto.decrypt(new byte[]{
                    -49, 103, -36, 62, -126
            }, new byte[]{-70, 19})));
        }
        // With a null callback the result is dropped.
        if (callback != null) {
            // For example, a POST answered with 500, error "timeout" and a body gives
            // onResult(500, "timeout", decoded body); a GET with the same reply gives content "".
            callback.onResult(code, message, content);
        }
    }

    @Override
    public int getConnectTimeout() {
        // This is a class constant, so no request can choose its own timeout.
        return CONNECT_TIMEOUT;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }
}
