/*
 * Holds the state that LogTask reads: the log tag, a shared counter, one LogDao and a thread pool.
 * The pool keeps 4 core threads and queues up to 200 tasks. It adds threads up to 8 only once that
 * queue is full, and extra idle threads exit after 30 seconds. counter is not created here, so it
 * must be assigned before any task runs.
 */
package app.log.queue;

import android.util.Log;

import app.core.sdk.Crypto;
import app.db.store.LogDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LogExecutor {

    public final String tag = Crypto.decrypt(new byte[]{107, 66, 75, 90, 90, 119, 79, 87, 70, 81}, new byte[] { 46, 52 });

    public AtomicInteger counter;

    public LogDao dao;

    public ExecutorService executor = new ThreadPoolExecutor(
            4,
            8,
            30, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(200),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // A rejected task is only logged. It is neither retried nor run.
                    Log.e(tag, Crypto.ByteCipher.decrypt(new byte[] { 58, -43, 26, -36, 28, -108, 60, -62, 28, -38, 13, -114, 89, -58, 28, -34, 28, -41, 13, -47, 29, -107 }, new byte[] { 121, -76 }));
                }
            }
    );

    {
        // Each executor gets its own dao, whose helper and tableName still have to be set.
        dao = new LogDao();
    }

    /**
     * Pairs a row id with its text. LogDao.delete reads only logId.
     */
    public static class Record {

        public int logId;
        public String text;

    }

}
