/*
 * Handles the HTTP result of an impression event. A status outside 200 to 399 logs the prefix,
 * code, message and detail, writes the detail and one fixed extra field into the caller's event
 * object, and passes the event's text to CacheManager.uploadFile. Any other status logs the code
 * and message and calls CacheManager.scheduleReport. Where ErrorReportCallback builds its own
 * object, this class changes the event it was given. When the stored context is null,
 * TorneRelAds.getContext() is used.
 */
package ads.tracking.report;

import android.content.Context;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;

import ads.sdk.internal.Crypto;
import app.net.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionCallback implements HttpUtil.Callback {
    public final String prefix;
    public final Context context;
    public final String detail;
    /**
     * This is the caller's own object, not a copy. On failure two fields are written into it, so
     * any code still holding it sees those changes.
     */
    public final JSONObject event;

    public ImpressionCallback(String prefix, Context context, String detail, JSONObject event) {
        this.prefix = prefix;
        this.context = context;
        this.detail = detail;
        this.event = event;
    }

    @Override
    public void onResult(int i, String message, String response) {
        // Only 200 to 399 counts as success. For example, 200 and 301 skip caching, while 400, 503
        // or 0 take this branch.
        if (i < 200 || i >= 400) {
            // The tag and labels come from Crypto.ByteCipher.decrypt on byte arrays with two-byte
            // keys. The same tag is rebuilt on each branch from different bytes.
            String tag = Crypto.ByteCipher.decrypt(new byte[] {54, 119, 55, 100, 55, 101, 58, 59, 48, 115, 46, 115, 35, 101, 39}, new byte[] {66, 22});
            StringBuilder sb = new StringBuilder().append(this.prefix);
            byte[] codeLabel = new byte[] {15, 16, 18, 17, 92, 1, 14, 20, 31, 30, 92, 7, 25, 6, 9, 25, 8, 85, 31, 26, 24, 16, 92, 79, 92, 46};
            byte[] codeLabelMask = new byte[] {124, 117};
            StringBuilder withCode = sb.append(Crypto.ByteCipher.decrypt(codeLabel, codeLabelMask)).append(i);
            byte[] messageLabel = new byte[] {-10, 98, -117, 35, -40, 41, -117, 116, -117};
            byte[] messageLabelMask = new byte[] {-85, 78};
            StringBuilder withMessage = withCode.append(Crypto.ByteCipher.decrypt(messageLabel, messageLabelMask)).append(message);
            byte[] detailLabel = new byte[] {78, -115, 78, -44, 28, -51, 78, -101, 78};
            byte[] detailLabelMask = new byte[] {110, -95};
            LogUtil.i(tag, withMessage.append(Crypto.ByteCipher.decrypt(detailLabel, detailLabelMask)).append(this.detail).toString());
            try {
                // json and eventJson both point at this.event. JSONObject.put replaces any value
                // already stored under a key, so a failure reported twice overwrites the fields
                // rather than adding to them.
                JSONObject json = this.event;
                byte[] detailKeyData = new byte[] {-105, 123, -114};
                byte[] detailKeyMask = new byte[] {-30, 9};
                json.put(Crypto.ByteCipher.decrypt(detailKeyData, detailKeyMask), this.detail);
                JSONObject eventJson = this.event;
                byte[] extraKeyData = new byte[] {95, -110, 92, -126, 72, -124, 89};
                byte[] extraKeyMask = new byte[] {45, -9};
                String extraKey = Crypto.ByteCipher.decrypt(extraKeyData, extraKeyMask);
                byte[] extraValueData = new byte[] {-68, -113, -65, -108};
                byte[] extraValueMask = new byte[] {-52, -32};
                eventJson.put(extraKey, Crypto.ByteCipher.decrypt(extraValueData, extraValueMask));
            } catch (JSONException e) {
                // A failed put leaves the event with the fields it already had, and that partial
                // event is still cached below.
                e.printStackTrace();
            }
            // With no context passed in, the SDK-wide context from TorneRelAds is used so the
            // failed event is still cached.
            if (this.context != null) {
                // The mutated event is serialised at this point, so the cached text includes the
                // detail and extra fields added above.
                CacheManager.getInstance(this.context).uploadFile(this.event.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).uploadFile(this.event.toString());
            }
        } else {
            String tag = Crypto.ByteCipher.decrypt(new byte[] {64, -41, 65, -60, 65, -59, 76, -101, 70, -45, 88, -45, 85, -59, 81}, new byte[] {52, -74});
            StringBuilder sb = new StringBuilder().append(this.prefix);
            byte[] codeLabel = new byte[] {52, 22, 41, 23, 103, 7, 53, 18, 36, 24, 103, 1, 34, 0, 50, 31, 51, 83, 36, 28, 35, 22, 103, 73, 103, 40};
            byte[] codeLabelMask = new byte[] {71, 115};
            StringBuilder withCode = sb.append(Crypto.ByteCipher.decrypt(codeLabel, codeLabelMask)).append(i);
            byte[] messageLabel = new byte[] {-10, 34, -117, 99, -40, 105, -117, 52, -117};
            byte[] messageLabelMask = new byte[] {-85, 14};
            LogUtil.i(tag, withCode.append(Crypto.ByteCipher.decrypt(messageLabel, messageLabelMask)).append(message).toString());
            // Success caches nothing. The context fallback is the same as in the failure branch.
            CacheManager.getInstance(this.context != null ? this.context : TorneRelAds.getContext()).scheduleReport();
        }
    }
}
