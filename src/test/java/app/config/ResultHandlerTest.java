/*
 * Drives ResultHandler.onResult with a config reply and with a failed one. A good reply is written
 * to RemoteConfig's cache file in a form that does not contain its plain keys. Once the in-memory
 * copy is cleared, getConfigValue reloads the reply from that file. Both paths then start the SDK,
 * which here ends in an SQLiteException, so the tests expect that exception.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import app.analytics.Tracker;
import app.sdk.core.license.handler.RemoteConfig;
import app.util.StreamUtil;

import com.tornerel.tax.core.TorneRelAdsCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultHandlerTest {

    /**
     * The reply is stored enciphered, reloaded and read back; the handler then goes on to initSdk,
     * which stops where it first opens the event database (hidden CREATE TABLE SQL).
     */
    @Test
    public void replyIsStoredEncipheredAndRead() {
        Context app = RuntimeEnvironment.getApplication();
        // Both singletons are reset so that no config or core from another test carries over.
        TorneRelAdsCore.instance = null;
        RemoteConfig.cachedConfig = null;
        TorneRelAdsCore core = TorneRelAdsCore.getInstance();
        core.context = app;
        core.dataFlyer = new Tracker(app);
        String reply = "{\"limit\":42,\"name\":\"v\"}";
        try {
            new ResultHandler(app, core.dataFlyer).onResult(200, "", reply);
            // fail() is reached only if onResult returns normally; the expected SQLiteException
            // skips past it.
            fail();
        } catch (SQLiteException expected) {
        }
        String stored = StreamUtil.readFile(RemoteConfig.getCacheFilePath());
        // The plain key "limit" is absent from the file, so the reply was not stored as written.
        assertFalse(stored.contains("limit"));
        // Clearing the in-memory copy forces the next read to come from the file.
        RemoteConfig.cachedConfig = null;
        // The second argument is the default; 42 rather than 0 shows the value came from the
        // stored reply.
        assertEquals(42, (int) RemoteConfig.getConfigValue("limit", 0));
        assertEquals("v", RemoteConfig.getConfigValue("name", ""));
    }

    /** An empty or failed reply writes nothing but still starts the SDK, up to the same SQL stop. */
    @Test(expected = SQLiteException.class)
    public void emptyReplyStillStartsSdk() {
        Context app = RuntimeEnvironment.getApplication();
        TorneRelAdsCore.instance = null;
        RemoteConfig.cachedConfig = null;
        TorneRelAdsCore.getInstance().context = app;
        new ResultHandler(app, new Tracker(app)).onResult(500, "err", "");
    }
}
