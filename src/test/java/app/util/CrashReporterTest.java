/*
 * Installs a CrashReporter as the default uncaught-exception handler on top of a recording
 * handler, lets a worker thread throw, and checks both ends. The Tracker subclass placed in the
 * core singleton overrides enqueueEvent to keep events in a list, so the report can be inspected,
 * and the recording handler must receive the very same throwable afterwards.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.analytics.Tracker;

import com.tornerel.tax.core.TorneRelAdsCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /** A crash on a thread is sent as an event through the core's Tracker, then handed on. */
    @Test
    public void uncaughtCrashIsReportedThenHandedToPreviousHandler() throws Exception {
        final List<JSONObject> events = new ArrayList<>();
        TorneRelAdsCore.getInstance().dataFlyer = new Tracker(RuntimeEnvironment.getApplication()) {
            @Override
            public void enqueueEvent(JSONObject event) {
                events.add(event);
            }
        };
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // This recorder is already the default when the CrashReporter is created, and the test
        // expects the crash to end up here after it is reported.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            // installed as RemoteConfig.initSdk installs it
            CrashReporter.instance = new CrashReporter();
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter.instance);
            final IllegalStateException boom = new IllegalStateException("boom");
            Thread thread = new Thread(() -> {
                throw boom;
            }, "worker-1");
            thread.start();
            // join waits up to 10 s; the uncaught handler runs on the worker thread before that
            // thread ends, so the list and the array are filled by the time join returns.
            thread.join(10000);

            assertSame(boom, handedOn[0]);
            assertEquals(1, events.size());
            // The event must have exactly three top-level keys; the text check below only shows
            // that the thread name and message appear somewhere in it.
            assertEquals(3, events.get(0).length());
            String text = events.get(0).toString();
            assertTrue(text, text.contains("worker-1") && text.contains("boom"));
        } finally {
            // Restores the saved handler and clears the static reporter so other tests in the same
            // JVM do not inherit them.
            Thread.setDefaultUncaughtExceptionHandler(saved);
            CrashReporter.instance = null;
        }
    }
}
