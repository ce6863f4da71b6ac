/*
 * Stores one message: logs it at debug level, inserts it through the owner's dao, then logs the
 * owner's counter after incrementing it.
 */
package app.log.queue;

import android.util.Log;

import app.core.sdk.Crypto;

public class LogTask implements Runnable {

    public final String message;
    public final LogExecutor owner;

    public LogTask(LogExecutor owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Any Exception or Error is caught and printed, so a failure skips the increment and never
        // reaches the pool thread.
        try {
            Log.d(owner.tag, new StringBuilder()
                    .append(Crypto.ByteCipher.decrypt(new byte[] { 23, 55, 23, 62, 17, 19, 2, 51, 26, 34, 78, 118 }, new byte[] { 116, 86 }))
                    .append(message).toString());
            // The returned row id is ignored. Because insert returns -1 on failure instead of
            // throwing, the counter still advances.
            owner.dao.insert(message);
            Log.d(owner.tag, new StringBuilder()
                    .append(Crypto.ByteCipher.decrypt(new byte[] { 63, -76, 31, -67, 25, -11, 57, -93, 25, -69, 8, -11, 63, -70, 9, -69, 8, -17, 92 }, new byte[] { 124, -43 }))
                    .append(owner.counter.incrementAndGet()).toString());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
