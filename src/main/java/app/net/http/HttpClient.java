package app.net.http;

import java.util.Map;

import app.CipherHolder;
import app.net.http.HttpRequest.HttpMethod.Verb;

public class HttpClient {

    static {
        CipherHolder.StringDecryptor.decrypt(new byte[]{-77, -9, -109, -17, -126, -45, -109, -16, -125, -28, -123, -11, -66, -28, -102, -15, -109, -13}, new byte[]{-10, -127});
    }

    /**
     * body is empty unless a POST response carried bytes.
     */
    public interface ResultListener {
        void onResult(int statusCode, String message, String body);
    }

    public static void sendPost(String url, int tries, Map<String, String> headers, String body, ResultListener resultListener) {
        // Each call builds a fresh HttpRequest. tries goes to execute; the timeouts are the
        // 60000 ms values RequestSpec reports.
        HttpRequest request = new HttpRequest();
        request.httpMethod = new RequestSpec(Verb.POST, url, body, headers, resultListener);
        request.execute(tries);
    }

    public static void sendGet(String url, int tries, Map<String, String> headers, ResultListener resultListener) {
        HttpRequest request = new HttpRequest();
        request.httpMethod = new RequestSpec(Verb.GET, url, null, headers, resultListener);
        request.execute(tries);
    }
}
