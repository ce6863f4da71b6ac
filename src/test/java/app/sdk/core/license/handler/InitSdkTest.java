/*
 * Calls RemoteConfig.initSdk on a Robolectric application after wiring the core singleton's
 * context and Tracker by hand, expects an SQLiteException, and then checks that none of the later
 * setup steps took effect. A walk over the stack trace finds which DbHelper method the exception
 * passed through.
 */
package app.sdk.core.license.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import app.analytics.Tracker;
import app.db.store.DbHelper;
import app.util.CrashReporter;

import com.tornerel.tax.core.TorneRelAdsCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {

    /**
     * initSdk stops where it first opens the event database: the CREATE TABLE in DbHelper.onCreate
     * is a hidden string, so SQLite rejects it, and the uploader, the start event "1000" and the
     * crash handler that follow are never reached.
     */
    @Test
    public void initSdkStopsOnHiddenCreateTableSql() {
        Context app = RuntimeEnvironment.getApplication();
        // The same Tracker is handed to the core and to initSdk, so the checks after the call can
        // see whether it was switched on.
        Tracker tracker = new Tracker(app);
        TorneRelAdsCore core = TorneRelAdsCore.getInstance();
        core.context = app;
        core.dataFlyer = tracker;
        // Saved to prove afterwards, by comparison, that no new default crash handler was
        // installed.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            RemoteConfig.initSdk(app, tracker);
            fail();
        } catch (SQLiteException e) {
            String method = null;
            // The loop keeps the last DbHelper frame, which is the outermost one since a trace
            // lists the innermost call first; a trace with no DbHelper frame leaves null and fails
            // the assertion.
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().equals(DbHelper.class.getName())) method = element.getMethodName();
            }
            assertEquals("onCreate", method);
        }
        // enabled still false and a null uploader show the Tracker was never started.
        assertFalse(tracker.enabled);
        assertNull(tracker.uploader);
        assertNull(CrashReporter.instance);
        assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
