/*
 * Pairs a ReportUploader with its Callback so the HTTP sender's response handling can reach both.
 * The pair is fixed at construction.
 */
package app.report;

import ad.report.ReportUploader;
import app.http.HttpSender;

/**
 * Carries the uploader and its result callback to the HTTP response handler.
 */
public class ReportResponseCallback implements HttpSender.ResponseCallback {
    public final ReportUploader uploader;
    public final ReportUploader.Callback callback;

    public ReportResponseCallback(ReportUploader uploader, ReportUploader.Callback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }
}
