/*
 * Looks up an advertising-style identifier and a limit-tracking flag through
 * ContextUtils.bindRemoteService, and reads the country from the default locale. getCachedId keeps
 * the identifier in a static field, so only lookups made while that field is empty bind to the
 * service. isLimitAdTracking binds on every call and caches nothing. Each method returns a
 * fallback of "" or false instead of throwing.
 */
package app.link.remote;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.log.LogUtil;

import java.util.Locale;

import app.sdk.core.crypto.StringDecryptor;
import app.util.ContextUtils;

public class AdIdentifier {

    /**
     * Shared by all callers with no locking. An empty or null value means no identifier is cached
     * yet, so the next getCachedId call tries again.
     */
    public static String cachedId;

    public static String getCachedId(Context context) {
        String id = "";
        if (context == null) {
            id = "";
        } else if (TextUtils.isEmpty(cachedId)) {
            // Cleared before the lookup so that a failed attempt leaves "" rather than a stale
            // value. A null id from the service is stored as it is and also causes a retry on the
            // next call.
            cachedId = "";
            try {
                cachedId = ContextUtils.bindRemoteService(context).id;
                id = cachedId;
            } catch (Exception e) {
                LogUtil.e(StringDecryptor.decrypt(new byte[]{(byte) 190, (byte) 109, (byte) 191, (byte) 126, (byte) 191, (byte) 127, (byte) 178}, new byte[]{(byte) 202, (byte) 12}), StringDecryptor.decrypt(new byte[]{(byte) 24, (byte) 225, (byte) 11, (byte) 164, (byte) 30, (byte) 224, (byte) 9, (byte) 225, (byte) 13, (byte) 240, (byte) 22, (byte) 247, (byte) 22, (byte) 234, (byte) 24, (byte) 164, (byte) 22, (byte) 224, (byte) 95, (byte) 225, (byte) 13, (byte) 246, (byte) 16, (byte) 246, (byte) 95, (byte) 190, (byte) 95}, new byte[]{(byte) 127, (byte) 132}) + e, e);
                cachedId = "";
                id = cachedId;
            }
        } else {
            id = cachedId;
        }
        LogUtil.i(StringDecryptor.decrypt(new byte[]{(byte) 165, (byte) 235, (byte) 164, (byte) 248, (byte) 164, (byte) 249, (byte) 169, (byte) 167, (byte) 163, (byte) 239, (byte) 189, (byte) 239, (byte) 176, (byte) 249, (byte) 180}, new byte[]{(byte) 209, (byte) 138}), StringDecryptor.decrypt(new byte[]{(byte) 133, (byte) 154, (byte) 139, (byte) 159, (byte) 194, (byte) 193, (byte) 194}, new byte[]{(byte) 226, (byte) 251}) + id);
        return id;
    }

    public static boolean isLimitAdTracking(Context context) {
        try {
            return ContextUtils.bindRemoteService(context).limitAdTracking;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getCountryCode() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            return "";
        }
    }
}
