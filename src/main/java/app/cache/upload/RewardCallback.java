/*
 * Handles the result of a reward request, telling the ad's listener whether the reward was granted
 * and caching the payload when the request fails. On a status from 200 to 399, the response body
 * is parsed as a JSON object and its is_valid flag picks onReward or onRewardFailed. An empty
 * body, an unparsable body or a missing flag counts as denied, and an upload is scheduled
 * afterwards. Any other status reports onRewardFailed, adds the url and one fixed field to the
 * payload, and saves it through CacheManager. A null context falls back to
 * TorneRelAds.getContext().
 */
package app.cache.upload;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.HttpClient;
import app.CipherHolder;
import app.ad.format.reward.callback.RewardListenerAdapter;

public class RewardCallback implements HttpClient.ResultListener {
    public final String logPrefix;
    /**
     * May be null, in which case no reward result is reported. When set it must be a
     * RewardListenerAdapter, because both paths cast it to reach adapter.ad.listener.
     */
    public final EventReporter.Callback listener;
    public final Context context;
    public final String url;
    public final JSONObject payload;

    public RewardCallback(String logPrefix, EventReporter.Callback listener, Context context, String url, JSONObject payload) {
        this.logPrefix = logPrefix;
        this.listener = listener;
        this.context = context;
        this.url = url;
        this.payload = payload;
    }

    @Override
    public void onResult(int statusCode, String message, String body) {
        // 2xx and 3xx responses count as success
        if(statusCode >= 200 && statusCode < 400) {
            LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{69, -20, 68, -1, 68, -2, 73, -96, 67, -24, 93, -24, 80, -2, 84}, new byte[]{49, -115}), logPrefix + CipherHolder.StringDecryptor.decrypt(new byte[]{-94, -73, -65, -74, -15, -90, -93, -77, -78, -71, -15, -96, -76, -95, -92, -66, -91, -14, -78, -67, -75, -73, -15, -24, -15, -119}, new byte[]{-47, -46}) + statusCode + CipherHolder.StringDecryptor.decrypt(new byte[]{17, 23, 108, 86, 63, 92, 108, 1, 108}, new byte[]{76, 59}) + message);
            if (listener != null) {
                RewardListenerAdapter adapter = (RewardListenerAdapter) listener;
                if(!TextUtils.isEmpty(body)) {
                    JSONObject value = null;
                    try {
                        // On success the reward verdict is read from the body, parsed as
                        // a JSON object.
                        value = new JSONObject(body);
                        // optBoolean gives false when the key is absent, so a body such as {}
                        // denies the reward.
                        boolean isValid = value.optBoolean("is_valid");
                        if (isValid) {
                            adapter.ad.listener.onReward();
                        } else {
                            adapter.ad.listener.onRewardFailed();
                        }
                    } catch (JSONException exception) {
                        // A body that is no JSON object denies the reward.
                        adapter.ad.listener.onRewardFailed();
                        exception.printStackTrace();
                    }
                } else {
                    adapter.ad.listener.onRewardFailed();
                }
            }
            // Runs whether or not the reward was granted, and also when listener is null.
            CacheManager.getInstance(context != null ? context : TorneRelAds.getContext()).scheduleUpload();
        } else {
            LogUtil.i(CipherHolder.StringDecryptor.decrypt(new byte[]{42, 1, 43, 18, 43, 19, 38, 77, 44, 5, 50, 5, 63, 19, 59}, new byte[]{94, 96}), logPrefix + CipherHolder.StringDecryptor.decrypt(new byte[]{-65, 122, -94, 123, -20, 107, -66, 126, -81, 116, -20, 109, -87, 108, -71, 115, -72, 63, -81, 112, -88, 122, -20, 37, -20, 68}, new byte[]{-52, 31}) + statusCode + CipherHolder.StringDecryptor.decrypt(new byte[]{-29, 23, -98, 86, -51, 92, -98, 1, -98}, new byte[]{-66, 59}) + message + CipherHolder.StringDecryptor.decrypt(new byte[]{53, -120, 53, -47, 103, -56, 53, -98, 53}, new byte[]{21, -92}) + url);
            if (listener != null) {
                RewardListenerAdapter adapter = (RewardListenerAdapter) listener;
                // The listener hears of the failure before the payload is cached.
                adapter.ad.listener.onRewardFailed();
            }

            try {
                // Changes the caller's payload in place, adding the url before the payload is
                // stored as a string.
                payload.put(CipherHolder.StringDecryptor.decrypt(new byte[]{-127, 73, -104}, new byte[]{-12, 59}), url);
                payload.put(CipherHolder.StringDecryptor.decrypt(new byte[]{43, -38, 40, -54, 60, -52, 45}, new byte[]{89, -65}), CipherHolder.StringDecryptor.decrypt(new byte[]{39, -3, 36, -26}, new byte[]{87, -110}));
            } catch (JSONException exception) {
                // Only printed, so the payload is still saved.
                exception.printStackTrace();
            }
            if (context != null) {
                CacheManager.getInstance(context).saveEntry(payload.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).saveEntry(payload.toString());
            }
        }
    }
}
