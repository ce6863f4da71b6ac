/*
 * Checks that AdIdentifier.getCachedId, called off the main thread when the identifier service
 * cannot be bound, returns "" and leaves "" in the static cache.
 */
package app.link.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdIdentifierTest {

    /**
     * Off the main thread, the bind stops where the id service's hidden package name is looked up;
     * the failure is logged and the id comes back empty, left uncached so a later call retries.
     */
    @Test
    public void cachedIdIsEmptyWhenTheHiddenServicePackageIsNotFound() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // Cleared so that the call does a real lookup instead of returning a value from an earlier
        // test.
        AdIdentifier.cachedId = null;
        FutureTask<String> id = new FutureTask<>(() -> AdIdentifier.getCachedId(app));
        new Thread(id).start();
        assertEquals("", id.get(10, TimeUnit.SECONDS));
        // After the failed lookup the cache holds "" rather than null.
        assertEquals("", AdIdentifier.cachedId);
    }
}
