package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /**
     * Without the storage permission and with no setting or ad id to derive from, the first call
     * makes a random UUID and stores it; the second call reads the same id back from the prefs.
     */
    @Test
    public void secondCallReturnsTheStoredId() {
        Context app = RuntimeEnvironment.getApplication();
        String first = DeviceId.getDeviceId(app);
        assertEquals(36, first.length());
        assertEquals(first, DeviceId.getDeviceId(app));
    }
}
