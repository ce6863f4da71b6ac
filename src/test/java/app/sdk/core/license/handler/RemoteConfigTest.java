/*
 * Puts a config with a 60 000 ms timeout into RemoteConfig's static cache and a last-fetch time
 * 200 s ago into Prefs, then checks isConfigExpired. Worked numbers: 60 000 ms is below the 300
 * 000 ms floor, so the floor applies, and 200 000 ms since the fetch is under 300 000, so the
 * result is not expired; with 60 s taken as given it would be expired.
 */
package app.sdk.core.license.handler;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.util.Prefs;

import com.tornerel.tax.core.TorneRelAdsCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** A configured timeout under 300 s is raised to 300 s: 200 s after the last fetch is not expired. */
    @Test
    public void configTimeoutIsNeverBelowFiveMinutes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TorneRelAdsCore.getInstance().context = app;
        // Keys as the decoder stand-in gives them: the config timeout and the last-fetch time.
        RemoteConfig.cachedConfig = new JSONObject().put("50be5db75ab66cb252b25bb46ca547bd6cbc40", 60000);
        // System.currentTimeMillis() minus 200 000 gives a fetch 200 s old.
        Prefs.getInstance().saveLong(app, "232236360c3c3223270f303f3d363a370c2236210c243a3d36",
                System.currentTimeMillis() - 200000);
        assertFalse(RemoteConfig.isConfigExpired(app));
    }
}
