/*
 * Handles the result of a request whose JSON payload must be kept if the request fails. A status
 * from 200 to 399 is logged, and CacheManager is asked to schedule an upload. Any other status is
 * logged with the url. The url and one fixed field are then written into the payload, and its
 * string form is saved as a cache entry. Where the stored context is null,
 * TorneRelAds.getContext() is used instead.
 */
package app.cache.upload;

import android.content.Context;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.HttpClient;
import app.CipherHolder;

public class ReportCallback implements HttpClient.ResultListener {
    public final String logPrefix;
    public final Context context;
    public final String url;
    /**
     * Held by reference and changed in place on failure, so the caller's object gains the two
     * added fields too.
     */
    public final JSONObject payload;

    public ReportCallback(String logPrefix, Context context, String url, JSONObject payload) {
        this.logPrefix = logPrefix;
        this.context = context;
        this.url = url;
        this.payload = payload;
    }

    @Override
    public void onResult(int statusCode, String message, String body) {
        // 2xx and 3xx responses count as success
        if(statusCode >= 200 && statusCode < 400) {
            LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{-86, 6, -85, 21, -85, 20, -90, 74, -84, 2, -78, 2, -65, 20, -69}, new byte[]{-34, 103}), logPrefix + CipherHolder.StringDecryptor.decrypt(new byte[]{-60, 46, -39, 47, -105, 63, -59, 42, -44, 32, -105, 57, -46, 56, -62, 39, -61, 107, -44, 36, -45, 46, -105, 113, -105, 16}, new byte[]{-73, 75}) + statusCode + CipherHolder.StringDecryptor.decrypt(new byte[]{79, -57, 50, -122, 97, -116, 50, -47, 50}, new byte[]{18, -21}) + message);
            CacheManager.getInstance(context != null ? context : TorneRelAds.getContext()).scheduleUpload();
        } else {
            LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{-65, -59, -66, -42, -66, -41, -77, -119, -71, -63, -89, -63, -86, -41, -82}, new byte[]{-53, -92}), logPrefix + CipherHolder.StringDecryptor.decrypt(new byte[]{-65, -48, -94, -47, -20, -63, -66, -44, -81, -34, -20, -57, -87, -58, -71, -39, -72, -107, -81, -38, -88, -48, -20, -113, -20, -18}, new byte[]{-52, -75}) + statusCode + CipherHolder.StringDecryptor.decrypt(new byte[]{15, -19, 114, -84, 33, -90, 114, -5, 114}, new byte[]{82, -63}) + message + CipherHolder.StringDecryptor.decrypt(new byte[]{-58, 56, -58, 97, -108, 120, -58, 46, -58}, new byte[]{-26, 20}) + url);
            try {
                // Adding the url ties a cached entry to its endpoint. Because put replaces an
                // existing key of the same name, any earlier value under that key is overwritten.
                payload.put(CipherHolder.StringDecryptor.decrypt(new byte[]{82, 101, 75}, new byte[]{39, 23}), url);
                payload.put(CipherHolder.StringDecryptor.decrypt(new byte[]{12, -13, 15, -29, 27, -27, 10}, new byte[]{126, -106}), CipherHolder.StringDecryptor.decrypt(new byte[]{62, 36, 61, 63}, new byte[]{78, 75}));
            } catch (JSONException exception) {
                // Only printed, so the payload is saved even if a field could not be added.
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
