/*
 * Tests init and checkAdExpired on the core singleton under Robolectric. The singleton and the
 * RemoteConfig cache are both static state, so the @Before method clears them; otherwise one test
 * would hand its state to the next.
 */
package com.tornerel.tax.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.device.info2.DeviceInfoCollector;
import app.sdk.core.license.handler.RemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorneRelAdsCoreTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        TorneRelAdsCore.instance = null;
        RemoteConfig.cachedConfig = null;
    }

    /**
     * Both starts find the config expired and build the config request. It stops in
     * DeviceInfoCollector.collect before RequestLauncher is reached: the connectivity service name
     * is a hidden string, so getSystemService gives null. The time init stores before the request
     * is under another key (as the stand-in gives it) than isConfigExpired reads, so the second
     * start goes the same way.
     */
    @Test
    public void initWithTwoAppIdsStopsInRequestContext() {
        // The singleton is not reset between the two ids, so the second init meets the state the
        // first one left.
        for (String appId : new String[]{"app-1", "app-2"}) {
            TorneRelAdsCore core = TorneRelAdsCore.getInstance();
            try {
                core.init(app, appId);
                fail();
            } catch (NullPointerException e) {
                // Frame 0 of the trace must be in DeviceInfoCollector, so a NullPointerException
                // thrown anywhere else fails the test.
                assertEquals(DeviceInfoCollector.class.getName(), e.getStackTrace()[0].getClassName());
            }
            // Even though init threw, it had already marked the core initialized, stored the app
            // id and created the tracker.
            assertTrue(core.isInitialized());
            assertEquals(appId, core.getAppId());
            assertNotNull(core.getDataFlyer());
        }
    }

    /** With no timeout given, the ad cache TTL from the config decides. */
    @Test
    public void checkAdExpiredUsesConfigAdCacheTtl() throws Exception {
        TorneRelAdsCore core = TorneRelAdsCore.getInstance();
        core.context = app;
        // The ad-cache-TTL key as the decoder stand-in gives it: 60 s instead of the default 30 min.
        RemoteConfig.cachedConfig = new JSONObject().put("486a766d486d416b767a5d6276635a", 60000);
        long now = System.currentTimeMillis();
        // Worked numbers: with a 60 000 ms TTL and 0 as the timeout, an ad loaded 120 000 ms ago
        // is expired and one loaded 1 000 ms ago is not; under a 30-minute TTL the first would not
        // be.
        assertTrue(core.checkAdExpired(0, now - 120000));
        assertFalse(core.checkAdExpired(0, now - 1000));
    }
}
