/*
 * Checks that DeviceInfoCollector.collect, run under Robolectric, throws a NullPointerException
 * from within collect itself rather than from a helper it calls.
 */
package app.device.info2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {

    /**
     * collect gets past the screen, density, user-agent and settings lookups, then stops where the
     * connectivity service is looked up under its hidden name: getSystemService gives null and
     * cm.getActiveNetworkInfo() throws inside collect itself.
     */
    @Test
    public void collectStopsAtHiddenConnectivityServiceName() {
        try {
            DeviceInfoCollector.collect(RuntimeEnvironment.getApplication(), "unit-1", "1.0");
            fail("expected the null connectivity service to stop collect");
        } catch (NullPointerException e) {
            // Frame 0 is where the exception was raised, so matching both its class and method
            // name pins it to collect's own body.
            StackTraceElement top = e.getStackTrace()[0];
            assertEquals(DeviceInfoCollector.class.getName(), top.getClassName());
            assertEquals("collect", top.getMethodName());
        }
    }
}
