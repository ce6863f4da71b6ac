/*
 * Adapts EventReporter's result callback to the ad. The reporter reports through this object, and
 * the wrapped Listener receives either a success message or a failure code with a message.
 */
package app.ad.base.bid.listener;

import app.cache.upload.EventReporter;

/**
 * The ad's result handler for EventReporter.sendRequest: passes the outcome on to its listener.
 */
public class ReportListener implements EventReporter.ResultCallback {
    public final Listener listener;

    public ReportListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onSuccess(String message);

        void onFailure(int code, String message);
    }
}
