/*
 * Handles the HTTP result of an error report. A status outside 200 to 399 logs the prefix, code,
 * message and detail, then builds a new JSON object holding the detail and one fixed extra field,
 * and passes its text to CacheManager.uploadFile. Any other status logs the code and message, then
 * calls CacheManager.scheduleReport. When the stored context is null, TorneRelAds.getContext() is
 * used instead. The three fields are set once in the constructor and are only read in onResult.
 */
package ads.tracking.report;

import android.content.Context;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;

import ads.sdk.internal.Crypto;
import app.net.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportCallback implements HttpUtil.Callback {
    public final String prefix;
    public final Context context;
    public final String detail;

    public ErrorReportCallback(String prefix, Context context, String detail) {
        this.prefix = prefix;
        this.context = context;
        this.detail = detail;
    }

    @Override
    public void onResult(int i, String message, String response) {
        // Only 200 to 399 counts as success: 302 takes the else branch, while 404, 500, 0 or a
        // negative code all take this failure branch.
        if (i < 200 || i >= 400) {
            // The tag and each log label are produced by Crypto.ByteCipher.decrypt from a byte
            // array and a two-byte key on every call. Their texts are not written out in the
            // source.
            String tag = Crypto.ByteCipher.decrypt(new byte[] {85, 28, 84, 15, 84, 14, 89, 80, 83, 24, 77, 24, 64, 14, 68}, new byte[] {33, 125});
            StringBuilder sb = new StringBuilder().append(this.prefix);
            byte[] codeLabel = new byte[] {38, -127, 59, -128, 117, -112, 39, -123, 54, -113, 117, -106, 48, -105, 32, -120, 33, -60, 54, -117, 49, -127, 117, -34, 117, -65};
            byte[] codeLabelMask = new byte[] {85, -28};
            StringBuilder withCode = sb.append(Crypto.ByteCipher.decrypt(codeLabel, codeLabelMask)).append(i);
            byte[] messageLabel = new byte[] {-116, 101, -15, 36, -94, 46, -15, 115, -15};
            byte[] messageLabelMask = new byte[] {-47, 73};
            StringBuilder withMessage = withCode.append(Crypto.ByteCipher.decrypt(messageLabel, messageLabelMask)).append(message);
            byte[] detailLabel = new byte[] {121, 61, 121, 100, 43, 125, 121, 43, 121};
            byte[] detailLabelMask = new byte[] {89, 17};
            LogUtil.i(tag, withMessage.append(Crypto.ByteCipher.decrypt(detailLabel, detailLabelMask)).append(this.detail).toString());
            // A fresh object is built on each failure, so the cached report holds only the detail
            // and the extra field, never the response body.
            JSONObject json = new JSONObject();
            try {
                JSONObject withDetail = json.put(Crypto.ByteCipher.decrypt(new byte[] {-87, 28, -80}, new byte[] {-36, 110}), this.detail);
                String extraKey = Crypto.ByteCipher.decrypt(new byte[] {-103, 81, -102, 65, -114, 71, -97}, new byte[] {-21, 52});
                byte[] extraValueData = new byte[] {-39, 74, -54};
                byte[] extraValueMask = new byte[] {-66, 47};
                withDetail.put(extraKey, Crypto.ByteCipher.decrypt(extraValueData, extraValueMask));
            } catch (JSONException e) {
                // If a put throws, the trace is printed and the object is still cached below with
                // whatever fields were already added.
                e.printStackTrace();
            }
            // Falls back to the SDK-wide context from TorneRelAds when none was given, so the
            // report is still cached.
            if (this.context != null) {
                CacheManager.getInstance(this.context).uploadFile(json.toString());
            } else {
                CacheManager.getInstance(TorneRelAds.getContext()).uploadFile(json.toString());
            }
        } else {
            String tag = Crypto.ByteCipher.decrypt(new byte[] {-14, -116, -13, -97, -13, -98, -2, -64, -12, -120, -22, -120, -25, -98, -29}, new byte[] {-122, -19});
            StringBuilder sb = new StringBuilder().append(this.prefix);
            byte[] codeLabel = new byte[] {-30, -83, -1, -84, -79, -68, -29, -87, -14, -93, -79, -70, -12, -69, -28, -92, -27, -24, -14, -89, -11, -83, -79, -14, -79, -109};
            byte[] codeLabelMask = new byte[] {-111, -56};
            StringBuilder withCode = sb.append(Crypto.ByteCipher.decrypt(codeLabel, codeLabelMask)).append(i);
            byte[] messageLabel = new byte[] {71, -117, 58, -54, 105, -64, 58, -99, 58};
            byte[] messageLabelMask = new byte[] {26, -89};
            LogUtil.i(tag, withCode.append(Crypto.ByteCipher.decrypt(messageLabel, messageLabelMask)).append(message).toString());
            // The success branch caches nothing and uses the same null-context fallback as the
            // failure branch, written as a single expression.
            CacheManager.getInstance(this.context != null ? this.context : TorneRelAds.getContext()).scheduleReport();
        }
    }
}
