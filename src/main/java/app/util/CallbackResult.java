/*
 * Each constant pairs a test on the URI (shouldTryHandlingUrl) with an action (handleUrl).
 * Constants without their own handleUrl use the base one, which views the URI. Because the tests
 * overlap, declaration order picks the winner. A market: link, or a web page on the store host,
 * goes to OPEN_APP_MARKET before the http test runs. tel:, market: and intent: also match before
 * FOLLOW_DEEP_LINK, which takes any other non-web scheme. A handler signals failure only by
 * throwing.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.device.info.CipherUtils;

/**
 * The URL actions UrlOpener tries, in declaration order; the one that handles a URL is what its
 * callback receives.
 */
public enum CallbackResult {
    HANDLE_PHONE_SCHEME {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return "tel".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void handleUrl(UrlOpener opener, Context context, Uri uri) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place a call.
            CipherUtils.startIntent(context, new Intent(Intent.ACTION_DIAL, uri));
        }
    },
    OPEN_APP_MARKET {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            // Checks the host as well as the scheme, so an https page on that host is taken here,
            // ahead of OPEN_NATIVE_BROWSER.
            return "market".equalsIgnoreCase(uri.getScheme()) || "play.google.com".equalsIgnoreCase(uri.getHost());
        }
    },
    OPEN_NATIVE_BROWSER {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
        }
    },
    /** An intent: URI; if nothing takes it, its browser fallback URL is opened through the opener. */
    FOLLOW_DEEP_LINK_WITH_FALLBACK {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            return "intent".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void handleUrl(UrlOpener opener, Context context, Uri uri) throws Exception {
            // parseUri throws URISyntaxException for a malformed intent: URI, and handleUrl passes
            // that up as a failure.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            // As in OpenAction: the URI may not name a target component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // startActivity returns false instead of throwing when nothing takes the intent, which
            // leaves room for the fallback.
            if (!CipherUtils.startActivity(context, intent)) {
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                // The fallback goes back through the opener, so the same actions sort it. An empty
                // extra, or a fallback that fails, ends in ActivityNotFoundException naming the
                // original URI.
                if (TextUtils.isEmpty(fallbackUrl) || !opener.openUrl(context, fallbackUrl)) {
                    throw new ActivityNotFoundException(uri.toString());
                }
            }
        }
    },
    /** Any other scheme, for an app that registered it. */
    FOLLOW_DEEP_LINK {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            // http and https are excluded, so a scheme such as myapp matches while a web link
            // never does. A URI with no scheme and no host matches no action at all.
            return !TextUtils.isEmpty(uri.getScheme()) && !OPEN_NATIVE_BROWSER.shouldTryHandlingUrl(uri);
        }
    },
    NOOP {
        @Override
        public boolean shouldTryHandlingUrl(Uri uri) {
            // Its test never selects it, and reaching it does nothing.
            return false;
        }

        @Override
        public void handleUrl(UrlOpener opener, Context context, Uri uri) {
        }
    };

    public abstract boolean shouldTryHandlingUrl(Uri uri);

    /**
     * Views the URL in whatever app takes it, unless the action does otherwise. Throws when the URL
     * could not be handled, so UrlOpener tries the next action.
     */
    public void handleUrl(UrlOpener opener, Context context, Uri uri) throws Exception {
        // startUri throws ActivityNotFoundException when no app views the URI, which is the
        // failure UrlOpener sees.
        CipherUtils.startUri(context, uri);
    }
}
