/*
 * Implements UrlOpener.UrlCallback with both callbacks doing nothing.
 */
package app.util;

public class NoOpListener implements UrlOpener.UrlCallback {
    @Override
    public void onUrlHandled(String url, CallbackResult result) {

    }

    @Override
    public void onUrlUnhandled(String url, CallbackResult result) {

    }
}
