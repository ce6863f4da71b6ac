/*
 * Holds one call's settings. Only the method is fixed at construction; the rest are public fields
 * set before RequestLauncher.launch reads them.
 */
package app.net.http;

import app.net.http.HttpRequest.HttpMethod.Verb;
import app.report.collect.model.ReportContext;

/**
 * A request for RequestLauncher: the address (url, then path if set), the token, sign and appKey it
 * sends as headers, and the request context it posts as JSON (reportContext, or body when that is
 * not set).
 */
public class LaunchRequest {

    public final Verb method;
    public String url;
    public String path;
    public String token;
    public String sign;
    public String appKey;
    public ReportContext body;
    /**
     * Takes priority over body. One of the two must be set, since launch calls toJson on the
     * chosen one.
     */
    public ReportContext reportContext;

    public LaunchRequest(Verb method) {
        this.method = method;
    }
}
