/*
 * Inserts rows into the log table and deletes them by id, both through DbHelper. helper and
 * tableName are public and are not assigned here, so a caller must set both before either method
 * runs.
 */
package app.db.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.core.sdk.Crypto;
import app.log.queue.LogExecutor;

import java.util.List;

public class LogDao {

    public DbHelper helper;

    public String tableName;

    {
        // decoded value is discarded; tableName is not assigned here
        Crypto.decrypt(new byte[] { 12, -126, 44, -102, 61, -80, 40, -101 }, new byte[] { 73, -12 });
    }

    /**
     * Stores the text under one decrypted column name. SQLiteDatabase.insert returns the new row
     * id, or -1 if the insert fails.
     */
    public long insert(String text) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Crypto.ByteCipher.decrypt(new byte[] { -44, -40, -44, -64, -59 }, new byte[] { -79, -82 }), text);
        return db.insert(tableName, null, values);
    }

    /**
     * The list must not be empty: with zero records the capacity below is -1, and the
     * StringBuilder constructor throws NegativeArraySizeException.
     */
    public int delete(List<LogExecutor.Record> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        final int len = list.size();
        StringBuilder sb = new StringBuilder()
                .append(Crypto.ByteCipher.decrypt(new byte[] { -65, -76, -124, -3, -87, -109, -64, -11 }, new byte[] { -32, -35 }));
        // For three records the initial capacity is 5. This is only a starting size, and the
        // builder grows as needed.
        StringBuilder placeholders = new StringBuilder(len * 2 - 1);
        placeholders.append(Crypto.ByteCipher.decrypt(new byte[] { -127 }, new byte[] { -66, 32 }));
        // The loop starts at 1 because the first fragment is already appended. Three records give
        // one initial fragment plus two repeated ones.
        for (int i = 1; i < len; i++) {
            placeholders.append(Crypto.ByteCipher.decrypt(new byte[] { -32, -100 }, new byte[] { -52, -93 }));
        }
        sb.append(placeholders).append(Crypto.ByteCipher.decrypt(new byte[] { 57 }, new byte[] { 16, 122 }));
        String whereClause = sb.toString();
        String[] whereArgs = new String[len];
        // The arguments follow list order, one per placeholder, so their count matches len.
        for (int i = 0; i < len; i++) {
            whereArgs[i] = String.valueOf(list.get(i).logId);
        }
        // Returns the number of rows removed. An id with no matching row removes nothing.
        return db.delete(tableName, whereClause, whereArgs);
    }

}
