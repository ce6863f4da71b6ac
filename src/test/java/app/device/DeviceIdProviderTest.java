/*
 * Checks what DeviceIdProvider returns when its identity lookups fail under Robolectric. The
 * unique id, computed on a worker thread, comes back as an empty string and leaves IdentityCache
 * holding its default marker. The Android id comes back null.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.device.info.DeviceInfo;
import app.identity.ipc.IdentityCache;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    /**
     * Off the main thread, the unique id stops where the id service's hidden package name is
     * looked up (NameNotFoundException), so the default-id marker stays cached and "" is returned;
     * the Android id comes back null because the setting's hidden name is not found.
     */
    @Test
    public void idsStopAtHiddenPackageAndSettingNames() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final DeviceIdProvider provider = new DeviceIdProvider();
        // Both static caches are cleared first; otherwise a value from an earlier test would be
        // returned without any lookup.
        IdentityCache.cachedId = null;
        DeviceInfo.cachedAndroidId = null;
        // getUniqueId runs on its own thread because the path under test is the one taken off the
        // main thread. get with a 10 s limit fails the test rather than letting it hang.
        FutureTask<String> unique = new FutureTask<>(() -> provider.getUniqueId(app));
        new Thread(unique).start();
        assertEquals("", unique.get(10, TimeUnit.SECONDS));
        // The cache holds DEFAULT_ID while the caller got "", so the stored value and the returned
        // value differ.
        assertEquals(IdentityCache.DEFAULT_ID, IdentityCache.cachedId);
        assertNull(provider.getAndroidId(app));
    }
}
