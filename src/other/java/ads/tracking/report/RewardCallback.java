/*
 * Handles the HTTP result of a reward event and tells the ad's reward listener whether the reward
 * holds. A status outside 200 to 399 logs the details and calls onRewardFailed. It then writes the
 * detail and one fixed extra field into the caller's event and caches the event's text through
 * CacheManager.uploadFile. Any other status logs the code and message, then decides between
 * onReward and onRewardFailed from the response body. After that it calls
 * CacheManager.scheduleReport. Listener calls happen only when a callback was given, and always
 * before the cache call in either branch.
 */
package ads.tracking.report;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;

import ads.sdk.internal.Crypto;
import ads.sdk.internal.ad.format.reward.adapter.RewardAdapter;
import app.net.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardCallback implements HttpUtil.Callback {
    public final String prefix;
    /**
     * This field may be null, in which case no listener is notified. Otherwise it must be a
     * RewardAdapter, because both branches cast it and a different implementation would throw
     * ClassCastException.
     */
    public final EventReporter.ReportCallback callback;
    public final Context context;
    public final String detail;
    /**
     * This is the caller's JSONObject. On failure it is changed in place, and a later put replaces
     * earlier values under the same key.
     */
    public final JSONObject event;

    public RewardCallback(String prefix, EventReporter.ReportCallback callback, Context context, String detail, JSONObject event) {
        this.prefix = prefix;
        this.callback = callback;
        this.context = context;
        this.detail = detail;
        this.event = event;
    }

    @Override
    public void onResult(int i, String message, String response) {
        // Only 200 to 399 counts as success. For example, 204 goes to body checking, while 401 or
        // 0 fails the reward here.
        if (i < 200 || i >= 400) {
            // The tag and labels come from Crypto.ByteCipher.decrypt on byte arrays with two-byte
            // keys, and are rebuilt on every call.
            String tag = Crypto.ByteCipher.decrypt(new byte[] {58, 83, 59, 64, 59, 65, 54, 31, 60, 87, 34, 87, 47, 65, 43}, new byte[] {78, 50});
            StringBuilder sb = new StringBuilder().append(this.prefix);
            byte[] codeLabel = new byte[] {-4, 84, -31, 85, -81, 69, -3, 80, -20, 90, -81, 67, -22, 66, -6, 93, -5, 17, -20, 94, -21, 84, -81, 11, -81, 106};
            byte[] codeLabelMask = new byte[] {-113, 49};
            StringBuilder withCode = sb.append(Crypto.ByteCipher.decrypt(codeLabel, codeLabelMask)).append(i);
            byte[] messageLabel = new byte[] {-89, 64, -38, 1, -119, 11, -38, 86, -38};
            byte[] messageLabelMask = new byte[] {-6, 108};
            StringBuilder withMessage = withCode.append(Crypto.ByteCipher.decrypt(messageLabel, messageLabelMask)).append(message);
            byte[] detailLabel = new byte[] {-46, 127, -46, 38, -128, 63, -46, 105, -46};
            byte[] detailLabelMask = new byte[] {-14, 83};
            LogUtil.i(tag, withMessage.append(Crypto.ByteCipher.decrypt(detailLabel, detailLabelMask)).append(this.detail).toString());
            // On an HTTP failure the reward is refused without looking at the response. The
            // listener hears about it before the event is cached, so caching trouble cannot hold
            // that call back.
            if (this.callback != null) {
                ((RewardAdapter) this.callback).ad.rewardListener.onRewardFailed();
            }
            try {
                // json and eventJson are the same object as this.event.
                JSONObject json = this.event;
                byte[] detailKeyData = new byte[] {16, -39, 9};
                byte[] detailKeyMask = new byte[] {101, -85};
                json.put(Crypto.ByteCipher.decrypt(detailKeyData, detailKeyMask), this.detail);
                JSONObject eventJson = this.event;
                byte[] extraKeyData = new byte[] {40, -94, 43, -78, 63, -76, 46};
                byte[] extraKeyMask = new byte[] {90, -57};
                String extraKey = Crypto.ByteCipher.decrypt(extraKeyData, extraKeyMask);
                byte[] extraValueData = new byte[] {26, 84, 25, 79};
                byte[] extraValueMask = new byte[] {106, 59};
                eventJson.put(extraKey, Crypto.ByteCipher.decrypt(extraValueData, extraValueMask));
            } catch (JSONException e) {
                // If a put throws, the event is cached with the fields it already had.
                e.printStackTrace();
            }
            // With no context passed in, the SDK-wide context from TorneRelAds is used so the
            // failed event is still cached.
            if (this.context != null) {
                CacheManager.getInstance(this.context).uploadFile(this.event.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).uploadFile(this.event.toString());
            }
        } else {
            String tag = Crypto.ByteCipher.decrypt(new byte[] {28, 29, 29, 14, 29, 15, 16, 81, 26, 25, 4, 25, 9, 15, 13}, new byte[] {104, 124});
            StringBuilder sb = new StringBuilder().append(this.prefix);
            byte[] codeLabel = new byte[] {-17, 88, -14, 89, -68, 73, -18, 92, -1, 86, -68, 79, -7, 78, -23, 81, -24, 29, -1, 82, -8, 88, -68, 7, -68, 102};
            byte[] codeLabelMask = new byte[] {-100, 61};
            StringBuilder withCode = sb.append(Crypto.ByteCipher.decrypt(codeLabel, codeLabelMask)).append(i);
            byte[] messageLabel = new byte[] {67, -101, 62, -38, 109, -48, 62, -115, 62};
            byte[] messageLabelMask = new byte[] {30, -73};
            LogUtil.i(tag, withCode.append(Crypto.ByteCipher.decrypt(messageLabel, messageLabelMask)).append(message).toString());
            // Without a callback the body is never examined, but scheduleReport below still runs.
            if (this.callback != null) {
                RewardAdapter rewardAdapter = (RewardAdapter) this.callback;
                // TextUtils.isEmpty is true for both null and "", so a successful status with no
                // body still fails the reward.
                if (TextUtils.isEmpty(response)) {
                    rewardAdapter.ad.rewardListener.onRewardFailed();
                } else {
                    // the server confirms the reward with "is_valid"
                    try {
                        // optBoolean returns false when the key is missing or not a boolean. So {}
                        // or {"is_valid":false} fails the reward, while {"is_valid":true} grants
                        // it.
                        if (new JSONObject(response).optBoolean("is_valid")) {
                            rewardAdapter.ad.rewardListener.onReward();
                        } else {
                            rewardAdapter.ad.rewardListener.onRewardFailed();
                        }
                    } catch (JSONException e) {
                        // An unparsable body fails the reward.
                        rewardAdapter.ad.rewardListener.onRewardFailed();
                        e.printStackTrace();
                    }
                }
            }
            // This runs after the listener has been told, whether or not a callback was set. It
            // uses the same null-context fallback as the failure branch.
            CacheManager.getInstance(this.context != null ? this.context : TorneRelAds.getContext()).scheduleReport();
        }
    }
}
