/*
 * Drives UrlOpener with its default handlers and a callback that logs each outcome as "handled" or
 * "unhandled" with the result name and URL, so the list order is the order of openUrl calls. The
 * first test lets Robolectric accept every start and checks the intent each scheme produces; the
 * second turns on activity checking so only one registered https target resolves, and follows what
 * a failed start leads to.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();
    private final UrlOpener.UrlCallback callback = new UrlOpener.UrlCallback() {
        @Override
        public void onUrlHandled(String url, CallbackResult result) {
            seen.add("handled " + result + " " + url);
        }

        @Override
        public void onUrlUnhandled(String url, CallbackResult result) {
            seen.add("unhandled " + result + " " + url);
        }
    };

    @Test
    public void openUrlStartsWhatEachActionHandles() {
        ShadowApplication shadow = shadowOf(app);
        // Each pair is a URL and the intent action expected for it: dial for the tel URL, view for
        // the other three.
        String[][] cases = {{"tel:5551234", Intent.ACTION_DIAL}, {"market://details?id=a.b", Intent.ACTION_VIEW},
                {"https://example.com/x", Intent.ACTION_VIEW}, {"myapp://item/1", Intent.ACTION_VIEW}};
        for (String[] c : cases) {
            assertTrue(new UrlOpener(UrlOpener.defaultHandlers, callback).openUrl(app, c[0]));
            Intent started = shadow.getNextStartedActivity();
            assertEquals(c[1], started.getAction());
            assertEquals(c[0], started.getDataString());
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // An empty URL returns false, starts nothing, and is reported unhandled as NOOP with an
        // empty URL, which is why the last expected entry ends in a space.
        assertFalse(new UrlOpener(UrlOpener.defaultHandlers, callback).openUrl(app, ""));
        assertNull(shadow.getNextStartedActivity());
        assertEquals(Arrays.asList("handled HANDLE_PHONE_SCHEME tel:5551234",
                "handled OPEN_APP_MARKET market://details?id=a.b", "handled OPEN_NATIVE_BROWSER https://example.com/x",
                "handled FOLLOW_DEEP_LINK myapp://item/1", "unhandled NOOP "), seen);
    }

    @Test
    public void failedStartFallsBackOrIsReportedUnhandled() {
        // Only https has an app; starts that nothing resolves throw.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The registered intent matches only a view of that exact https address, so the
        // custom-scheme links below have no target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/f")), browser);

        // The intent: URL's own scheme has no app, so the open succeeds only through its
        // browser_fallback_url, percent-decoded to the https address and reported as
        // OPEN_NATIVE_BROWSER.
        assertTrue(new UrlOpener(UrlOpener.defaultHandlers, callback).openUrl(app,
                "intent://item/1#Intent;scheme=myapp;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Ff;end"));
        assertEquals("https://example.com/f", shadowOf(app).getNextStartedActivity().getDataString());
        // A plain deep link with no fallback fails to start, returns false and is reported
        // unhandled with FOLLOW_DEEP_LINK; nothing is recorded as started.
        assertFalse(new UrlOpener(UrlOpener.defaultHandlers, callback).openUrl(app, "myapp://item/1"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("handled OPEN_NATIVE_BROWSER https://example.com/f",
                "unhandled FOLLOW_DEEP_LINK myapp://item/1"), seen);
    }
}
