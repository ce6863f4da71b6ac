/*
 * Opens ad-requested URLs with a view intent, using the controller's context captured when this
 * object is built.
 */
package app.mraid.action;

import android.content.Context;
import android.net.Uri;

import app.device.info.CipherUtils;

/**
 * Opens the URLs that the ad asks for, outside the ad's view.
 */
public class BrowserController {
    public final MraidController mraidController;
    public final Context context;

    public BrowserController(MraidController mraidController) {
        this.mraidController = mraidController;
        this.context = mraidController.getContext();
    }

    public void openInBrowser(String url) {
        // startUri throws ActivityNotFoundException when no app takes the URL, and nothing here
        // catches it.
        CipherUtils.startUri(context, Uri.parse(url));
    }
}
