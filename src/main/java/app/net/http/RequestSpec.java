package app.net.http;

import android.text.TextUtils;

import com.tornerel.tax.log.LogUtil;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import app.CipherHolder;
import app.net.http.HttpClient.ResultListener;
import app.net.http.HttpRequest.HttpMethod;
import app.net.http.HttpRequest.HttpMethod.Verb;

/**
 * Request description handed to HttpRequest. It also receives the response and passes it to the
 * listener.
 */
public class RequestSpec implements HttpMethod {

    public final String url;

    public final Verb method;

    public final String body;

    public final Map headers;

    public final ResultListener resultListener;

    public RequestSpec(Verb method, String url, String body, Map headers, ResultListener resultListener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.resultListener = resultListener;
    }

    @Override
    public Verb getMethod() {
        LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{121, 2, 120, 17, 120, 16, 117, 78, Byte.MAX_VALUE, 6, 97, 6, 108, 16, 104}, new byte[]{13, 99}), CipherHolder.StringDecryptor.decrypt(new byte[]{-21, 51, -24, 35, -4, 37, -19, 118, -12, 51, -19, 62, -10, 50, -71, 108, -71}, new byte[]{-103, 86}) + this.method);
        return this.method;
    }

    @Override
    public String getUrl() {
        LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{53, 28, 52, 15, 52, 14, 57, 80, 51, 24, 45, 24, 32, 14, 36}, new byte[]{65, 125}), CipherHolder.StringDecryptor.decrypt(new byte[]{-35, -73, -34, -89, -54, -95, -37, -14, -38, -96, -61, -14, -107, -14}, new byte[]{-81, -46}) + this.url);
        return this.url;
    }

    @Override
    public String getBody() {
        return this.body;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returned exactly as given and may be null.
        return this.headers;
    }

    @Override
    public int getConnectTimeout() {
        // Both timeouts are fixed at 60000 ms (60 s) for every request.
        return 60000;
    }

    @Override
    public int getReadTimeout() {
        return 60000;
    }

    @Override
    public void onResponse(int statusCode, byte[] bytes, Map<String, List<String>> map, String errorMessage) {
        // A fixed fallback message, replaced only by a non-empty errorMessage, so the listener
        // never gets an empty message.
        String message = CipherHolder.StringDecryptor.decrypt(new byte[]{-51, 69, -15, 65, -91, 116, -3, 82, -32, 65, -15, 88, -22, 95}, new byte[]{-123, 49});
        if (!TextUtils.isEmpty(errorMessage)) {
            message = errorMessage;
        }
        String body = "";
        // Bytes are decoded only for POST. GET responses and null or zero-length bytes give an
        // empty body.
        if (bytes != null && bytes.length > 0 && this.method == Verb.POST) {
            body = new String(bytes, Charset.forName(CipherHolder.StringDecryptor.decrypt(new byte[]{-38, -107, -55, -52, -105}, new byte[]{-81, -31})));
        }
        // With no listener the response is dropped.
        if (this.resultListener != null) {
            this.resultListener.onResult(statusCode, message, body);
        }
    }
}
