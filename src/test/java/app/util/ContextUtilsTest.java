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
    public void dispatchEventOpensTheUrl() {
        ContextUtils.dispatchEvent(app, "tel:5551234");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:5551234", started.getDataString());
    }

    @Test
    public void openLinkStartsOnlyWhatUrlCannotParse() {
        assertTrue(ContextUtils.openLink(app, "https://example.com/x"));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(ContextUtils.openLink(app, "myapp://item/1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("myapp://item/1", started.getDataString());
        // The intent action is a hidden string: the decoder's stand-in gives it as hex.
        assertTrue(started.getAction().matches("[0-9a-f]+"));
    }
}
