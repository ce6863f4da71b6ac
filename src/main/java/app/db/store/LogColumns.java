/*
 * Decrypts the log table name on every call, for DbHelper to use. Through BaseColumns it also
 * inherits the standard _ID and _COUNT column constants.
 */
package app.db.store;

import android.provider.BaseColumns;

import app.core.sdk.Crypto;

public class LogColumns implements BaseColumns {

    static {
        // decoded value is discarded
        Crypto.ByteCipher.decrypt(new byte[] { -99, 78, -99, 86, -116 }, new byte[] { -8, 56 });
    }

    public static String tableName() {
        return Crypto.ByteCipher.decrypt(new byte[] { 1, -19, 0, -2, 0, -1, 13, -45, 16, -6, 16, -30, 1 }, new byte[] { 117, -116 });
    }

}
