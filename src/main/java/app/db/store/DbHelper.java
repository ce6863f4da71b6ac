/*
 * Opens a SQLite database at schema version 1 and, when the file is first created, runs one SQL
 * statement that it assembles from decrypted fragments around the table name from LogColumns.
 * SQLiteOpenHelper calls onUpgrade only when a version number higher than the stored one is
 * passed.
 */
package app.db.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.sdk.Crypto;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * The caller supplies the file name. A null cursor factory makes the database use its default
     * cursors.
     */
    public DbHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    /**
     * Each call decrypts the name again, because the result is not cached.
     */
    public static String databaseName() {
        return Crypto.ByteCipher.decrypt(new byte[] { -74, -80, -73, -93, -73, -94, -70, -1, -90, -77 }, new byte[] { -62, -47 });
    }
    /**
     * The fragments are joined in a fixed order: a decrypted prefix, the table name, then five
     * more decrypted pieces. Reordering them changes the SQL text.
     */
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(new StringBuilder().append(Crypto.ByteCipher.decrypt(new byte[] { 33, 5, 39, 22, 54, 18, 66, 3, 35, 21, 46, 18, 66 }, new byte[] { 98, 87 })).append(LogColumns.tableName()).append(Crypto.ByteCipher.decrypt(new byte[] { -23, 37 }, new byte[] { -55, 13 })).append(Crypto.ByteCipher.decrypt(new byte[] { -34, 126, -27 }, new byte[] { -127, 23 })).append(Crypto.ByteCipher.decrypt(new byte[] { -114, 58, -32, 39, -21, 52, -21, 33, -114, 35, -4, 58, -29, 50, -4, 42, -114, 56, -21, 42, -126 }, new byte[] { -82, 115 })).append(Crypto.ByteCipher.decrypt(new byte[] { -121, 17, -121, 9, -106 }, new byte[] { -30, 103 })).append(Crypto.ByteCipher.decrypt(new byte[] { 71, -74, 34, -70, 51, -53 }, new byte[] { 103, -30 })).toString());
    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
