/*
 * Wires a Tracker, a LogExecutor queue and a ReportUploader by hand, then drives them. The first
 * test enqueues two events and sends the upload message to the uploader's own handler thread. The
 * second calls upload directly, with the handler moved to the main looper. Both check the retry
 * path through the handler's message 1 and lastUploadTime, not any network result.
 */
package ad.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import app.analytics.Tracker;
import app.sdk.core.CipherHolder;
import app.db.store.DbHelper;
import app.db.store.LogColumns;
import app.log.queue.LogExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportUploaderTest {

    /**
     * With the queue and uploader built as RemoteConfig.initSdk builds them, two events are not
     * stored (the hidden CREATE TABLE in DbHelper.onCreate fails) and the upload finds no
     * connectivity service (hidden service name), so it only schedules a retry.
     */
    @Test
    public void twoEventsStopOnHiddenSqlAndUploadRetriesOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Tracker tracker = new Tracker(app);
        // The queue's DAO fields are filled in directly and must be set before any event is
        // enqueued, because the queue's database work reads them.
        LogExecutor queue = new LogExecutor();
        queue.dao.helper = new DbHelper(app, DbHelper.databaseName());
        queue.dao.tableName = LogColumns.tableName();
        queue.counter = new AtomicInteger(0);
        // Tracker and uploader refer to each other, so both links are set only after both objects
        // exist.
        tracker.executor = queue;
        ReportUploader uploader = new ReportUploader(tracker, queue);
        uploader.context = app;
        tracker.uploader = uploader;

        tracker.enqueueEvent(new JSONObject().put("event_name", "1000"));
        tracker.enqueueEvent(new JSONObject().put("event_name", "1001"));
        // Shutting the executor down and awaiting its end is how the test knows the queued writes
        // are finished before it reads the counter. The counter stays 0 because no event was
        // stored.
        queue.executor.shutdown();
        assertTrue(queue.executor.awaitTermination(10, TimeUnit.SECONDS));
        assertEquals(0, queue.counter.get());

        // Idling the uploader thread's looper runs the handling of message 1 synchronously.
        // Message 1 is pending again afterwards, as a retry.
        uploader.handler.sendEmptyMessage(1);
        shadowOf(uploader.handlerThread.getLooper()).idle();
        assertTrue(uploader.handler.hasMessages(1));
        // lastUploadTime stays 0 because the run ended before an upload was attempted.
        assertEquals(0L, uploader.lastUploadTime);
        // Quitting stops the thread's looper so that it does not outlive the test.
        uploader.handlerThread.quit();
    }

    /**
     * A batch that cannot be sent (no key to encrypt with) waits the retry delay before the next
     * run, even with more records pending than one batch.
     */
    @Test
    public void failedUploadWaitsBeforeTheNextRun() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The column names come from CipherHolder.cipher.decrypt at run time. The overridden
        // onCreate builds the table from them.
        String id = CipherHolder.cipher.decrypt(new byte[] {-75, -16, -114}, new byte[] {-22, -103});
        String text = CipherHolder.cipher.decrypt(new byte[] {19, 37, 19, 61, 2}, new byte[] {118, 83});
        LogExecutor queue = new LogExecutor();
        // onCreate is overridden so the database starts with a table and one stored record '{}',
        // instead of the schema DbHelper would create.
        queue.dao.helper = new DbHelper(app, "upload-test") {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE logs (\"" + id + "\" INTEGER PRIMARY KEY, \"" + text + "\" TEXT)");
                db.execSQL("INSERT INTO logs (\"" + text + "\") VALUES ('{}')");
            }
        };
        queue.dao.tableName = "logs";
        // A counter of 25 claims more pending records than one batch. The test shows that the
        // failure delay still applies.
        queue.counter = new AtomicInteger(25);
        ReportUploader uploader = new ReportUploader(new Tracker(app), queue);
        uploader.context = app;
        // The uploader's own thread is stopped and its handler is replaced by one on the main
        // looper, so idling the main looper runs everything posted during upload.
        uploader.handlerThread.quit();
        uploader.handler = new Handler(Looper.getMainLooper());

        // The batch fails before sending, so this local address with port 1 is never contacted.
        uploader.upload("http://127.0.0.1:1/", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the first test, lastUploadTime is set because an attempt started. Message 1 is
        // waiting as the delayed next run.
        assertTrue(uploader.lastUploadTime > 0);
        assertTrue(uploader.handler.hasMessages(1));
    }
}
