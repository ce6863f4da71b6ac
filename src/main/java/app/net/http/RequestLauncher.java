/*
 * Turns a LaunchRequest into an HttpRequest. It picks the context to send, builds the URL,
 * collects the optional headers, wraps them all in a RequestSpec with the listener, and starts the
 * executor with the given number of tries. A fresh HttpRequest is made for each call, so calls
 * share no state.
 */
package app.net.http;

import java.util.HashMap;
import java.util.Map;

import app.report.collect.model.ReportContext;

/**
 * Posts a LaunchRequest's request context as JSON through the executor and hands the reply to a
 * ResultListener.
 */
public class RequestLauncher {

    /**
     * Gets the status, the message (the error, or RequestSpec's fixed text) and the reply body.
     */
    public interface ResultListener extends HttpClient.ResultListener {
    }

    /**
     * tries goes to HttpRequest.execute. The token, sign and appKey that are set go as headers
     * under their field names.
     */
    public static void launch(LaunchRequest request, int tries, ResultListener listener) {
        // With both contexts null, the toJson call below throws NullPointerException, so one of
        // them must be set.
        ReportContext context = request.reportContext != null ? request.reportContext : request.body;
        // Plain concatenation with no separator added: url "a/" and path "b" give "a/b".
        String url = request.path != null ? request.url + request.path : request.url;
        Map<String, String> headers = new HashMap<>();
        // Each header is added only when its field is set, so an unset field sends no header
        // rather than an empty one.
        if (request.token != null) {
            headers.put("token", request.token);
        }
        if (request.sign != null) {
            headers.put("sign", request.sign);
        }
        if (request.appKey != null) {
            headers.put("appKey", request.appKey);
        }
        HttpRequest executor = new HttpRequest();
        // The context is serialized at this point, so later changes to its fields do not reach
        // this request.
        executor.httpMethod = new RequestSpec(request.method, url, context.toJson().toString(), headers, listener);
        executor.execute(tries);
    }
}
