/*
 * Receives the outcome of a request sent through HttpClient and decides what happens next. A
 * status from 200 to 399 is logged, and CacheManager is asked to schedule an upload. Any other
 * status is logged with the url, and a fresh JSON object holding the url plus one fixed second
 * field is saved as a cache entry. On both paths the context given at construction is used when
 * non-null, and TorneRelAds.getContext() otherwise.
 */
package app.cache.upload;

import android.content.Context;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.HttpClient;
import app.CipherHolder;

/**
 * Handles results for requests with no payload to keep. A failure caches a new JSON object built
 * from the url alone.
 */
public class JsonReportCallback implements HttpClient.ResultListener {
    /**
     * Prepended to each log message so lines from different callers can be told apart.
     */
    public final String logPrefix;
    public final Context context;
    public final String url;

    public JsonReportCallback(String logPrefix, Context context, String url) {
        this.logPrefix = logPrefix;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onResult(int statusCode, String message, String body) {
        // 2xx and 3xx responses count as success
        if(statusCode >= 200 && statusCode < 400) {
            LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{-92, -123, -91, -106, -91, -105, -88, -55, -94, -127, -68, -127, -79, -105, -75}, new byte[]{-48, -28}), logPrefix + CipherHolder.StringDecryptor.decrypt(new byte[]{96, -98, 125, -97, 51, -113, 97, -102, 112, -112, 51, -119, 118, -120, 102, -105, 103, -37, 112, -108, 119, -98, 51, -63, 51, -96}, new byte[]{19, -5}) + statusCode + CipherHolder.StringDecryptor.decrypt(new byte[]{93, -108, 32, -43, 115, -33, 32, -126, 32}, new byte[]{0, -72}) + message);
            // Success leaves nothing to cache. The null fallback for context is the same one
            // applied on the failure path.
            CacheManager.getInstance(context != null ? context : TorneRelAds.getContext()).scheduleUpload();
        } else {
            LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{-74, -127, -73, -110, -73, -109, -70, -51, -80, -123, -82, -123, -93, -109, -89}, new byte[]{-62, -32}), logPrefix + CipherHolder.StringDecryptor.decrypt(new byte[]{17, 40, 12, 41, 66, 57, 16, 44, 1, 38, 66, 63, 7, 62, 23, 33, 22, 109, 1, 34, 6, 40, 66, 119, 66, 22}, new byte[]{98, 77}) + statusCode + CipherHolder.StringDecryptor.decrypt(new byte[]{71, -12, 58, -75, 105, -65, 58, -30, 58}, new byte[]{26, -40}) + message + CipherHolder.StringDecryptor.decrypt(new byte[]{65, 20, 65, 77, 19, 84, 65, 2, 65}, new byte[]{97, 56}) + url);
            // Built from scratch because this callback holds no payload of its own, so only the
            // url and one fixed field reach the cache.
            JSONObject payload = new JSONObject();
            try {
                payload.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-21, 81, -14}, new byte[]{-98, 35}), url);
                payload.put(CipherHolder.StringDecryptor.decrypt(new byte[]{52, 122, 55, 106, 35, 108, 50}, new byte[]{70, 31}), CipherHolder.StringDecryptor.decrypt(new byte[]{-48, 21, -61}, new byte[]{-73, 112}));
            } catch (JSONException exception) {
                // A failed put is only printed, so the entry is still saved, possibly missing a
                // field.
                exception.printStackTrace();
            }
            if(context != null) {
                CacheManager.getInstance(context).saveEntry(payload.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).saveEntry(payload.toString());
            }
        }
    }
}
