/*
 * Checks ContextUtils.openLink on two links: both return true, but only the custom-scheme one
 * leaves an activity start for Robolectric's shadow to report.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openLinkStartsOnlyWhatUrlCannotParse() {
        assertTrue(ContextUtils.openLink(app, "https://example.com/x"));
        // getNextStartedActivity also removes the intent it returns, so the later call sees only
        // the second link's start.
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(ContextUtils.openLink(app, "myapp://item/1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("myapp://item/1", started.getDataString());
    }
}
