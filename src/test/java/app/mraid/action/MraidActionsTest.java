/*
 * Drives MraidController through OpenAction and ExpandAction inside a real Robolectric activity.
 * It checks the started intents, the JavaScript evaluated in the controller, the view tree after
 * expansion, and the listener events in the order they fired. setUp places the controller, sized
 * 320 x 50, as the second child of a FrameLayout, so its original index is 1.
 */
package app.mraid.action;

import app.ad.playback.PlaybackFlags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tornerel.tax.td.adx.sdk.ui.InnerWebViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MraidActionsTest {
    private Activity activity;
    private FrameLayout parent;
    private MraidController controller;
    /**
     * Listeners append here in call order, and the tests compare the whole list, so any extra
     * callback fails them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        controller = new MraidController(activity, MraidController.ExpandMode.ENABLED,
                MraidController.CloseVisibility.AD_CONTROLLED, MraidController.PlacementType.INLINE);
        controller.onOpenListener = c -> events.add("open");
        controller.onCloseButtonStateChangeListener = (c, visible) -> events.add("close button " + visible);
        // This filler view makes the controller child 1, so the test can check that expansion
        // leaves the placeholder at that same index.
        parent.addView(new View(activity));
        parent.addView(controller, new FrameLayout.LayoutParams(320, 50));
        activity.setContentView(parent);
    }

    /**
     * Arguments alternate key and value; an odd count reads past the end of the array.
     */
    private static Map<String, String> args(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void openStartsInAppBrowserOrDeepLinkAndReportsMissingUrl() {
        // the last parsed bid response sets this process-wide flag; no jump method 2 here
        PlaybackFlags.openLinksExternally = false;
        // An https URL opens InnerWebViewActivity with the URL under "inner_adx_url" and
        // FLAG_ACTIVITY_NEW_TASK as its only flag.
        new OpenAction(args("url", "https://example.com/ad"), controller).execute();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/ad", browser.getStringExtra("inner_adx_url"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());

        // A custom scheme starts an ACTION_VIEW intent with that URI as its data, not the in-app
        // browser.
        new OpenAction(args("url", "myapp://deeplink/item?id=7"), controller).execute();
        Intent deepLink = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("myapp://deeplink/item?id=7", deepLink.getDataString());

        new OpenAction(args("url", "intent://deeplink#Intent;foo=bar;end"), controller).execute();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(controller).getLastEvaluatedJavascript().startsWith("mraid.fireErrorEvent("));

        // With no url argument, the error text names the missing URL and the "open" action.
        new OpenAction(Collections.<String, String>emptyMap(), controller).execute();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("mraid.fireErrorEvent(\"Url can not be null.\", \"open\")",
                shadowOf(controller).getLastEvaluatedJavascript());
        // Across the four calls, the open listener fired exactly once.
        assertEquals(Collections.singletonList("open"), events);
    }

    @Test
    public void expandMovesAdIntoCentredContainerOverContent() {
        // An unparseable url fails expand with an error event and leaves the controller in its
        // original parent.
        new ExpandAction(args("url", "not a url"), controller).execute();
        assertEquals("mraid.fireErrorEvent(\"URL passed to expand() was invalid.\", \"expand\")",
                shadowOf(controller).getLastEvaluatedJavascript());
        assertSame(parent, controller.getParent());

        // Width and height in dp, with no url, expand the ad itself.
        new ExpandAction(args("w", "300", "h", "250"), controller).execute();
        DisplayController display = controller.getDisplayController();
        // The placeholder takes the controller's old index 1 in the parent.
        assertSame(display.placeholder, parent.getChildAt(1));
        assertEquals(1, display.originalIndex);
        assertSame(display.contentContainer, controller.getParent());
        ViewGroup.LayoutParams size = display.contentContainer.getLayoutParams();
        // At density 2.0, for example, 300 x 250 becomes 600 x 500 px; the int cast truncates any
        // fraction.
        assertEquals((int) (300 * display.density), size.width);
        assertEquals((int) (250 * display.density), size.height);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) size).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // The outer container is added to the activity's content view, so it spans the whole
        // content area.
        assertSame(activity.findViewById(android.R.id.content), display.outerContainer.getParent());
        // The overlay beneath the ad takes touches.
        assertTrue(display.outerContainer.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // Expansion shows the close button, sets EXPANDED, fires the state event, and tells the
        // listener "close button true" once.
        assertEquals(View.VISIBLE, display.closeButton.getVisibility());
        assertEquals(MraidController.ViewState.EXPANDED, display.viewState);
        assertEquals("mraid.fireStateChangeEvent(\"expanded\")", shadowOf(controller).getLastEvaluatedJavascript());
        assertEquals(Collections.singletonList("close button true"), events);
    }
}
