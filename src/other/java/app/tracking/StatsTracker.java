/*
 * Holds per-app reporting settings and queues JSON events for upload. addTimestamps stamps an
 * event with the current time in two fields and hands its string form to the uploader's
 * LogExecutor as a LogTask. Nothing is stamped or queued while sender is null. The constructor
 * initializes the PrefsStore singleton with the context before initDeviceId, which records a
 * first-run time in the shared preferences.
 */
package app.tracking;

import app.sdk.stats.core.device.IdProvider;
import app.log.queue.LogExecutor;
import app.log.queue.LogTask;
import app.net.base.ReportUploader;
import app.device.info.PrefsStore;
import app.sdk.stats.crypto.StringCipher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsTracker {
    public static final String KEY = StringCipher.decrypt(new byte[]{124, 6, 76, 6, 126, 11, 65, 2, 74}, new byte[]{56, 103});
    public Context context;
    public IdProvider idProvider;
    public ReportUploader sender;
    public String appId;

    public LogExecutor requestQueue;
    public int version;
    public String channel;
    public String deviceToken;
    public String userId;
    public String sessionId;
    public boolean enabled;

    /**
     * PrefsStore must be initialized first, because initDeviceId reads and writes through that
     * singleton.
     */
    public StatsTracker(Context context) {
        PrefsStore.getInstance().init(context);
        initDeviceId();
    }

    public String getAppId() {
        return this.appId;
    }

    public int getVersion() {
        return this.version;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public void addTimestamps(JSONObject json) {
        // When no sender is set, the JSON object is left unchanged and is not sent.
        if (sender != null) {
            long curTime;

            try {
                curTime = System.currentTimeMillis();
                json.put(StringCipher.decrypt(new byte[]{-125, 99}, new byte[]{-9, 16}), curTime);
                // the same moment again, scaled by 1000
                json.put(StringCipher.decrypt(new byte[]{-70, -59}, new byte[]{-49, -74}), curTime * 1000L);
            } catch (JSONException e) {
                // If a put fails, the event is still queued, just without the timestamp fields.
                e.printStackTrace();
            }

            ReportUploader uploader = sender;
            String payload = json.toString();
            LogExecutor logExecutor = uploader.logExecutor;
            // A null or empty payload is not queued.
            if (!TextUtils.isEmpty(payload)) {
                // The LogTask receives the executor and the payload and runs on the executor's own
                // thread.
                logExecutor.executor.execute(new LogTask(logExecutor, payload));
            }
        }

    }

    public IdProvider getIdProvider() {
        return this.idProvider;
    }

    public final void initDeviceId() {
        PrefsStore prefsStore = PrefsStore.getInstance();
        String key = StringCipher.decrypt(new byte[]{15, 33, 27, 59, 29, 23, 5, 41, 28, 38, 10, 32, 54, 60, 0, 37, 12}, new byte[]{105, 72});
        // A stored value of 0 is treated as no record yet.
        long time = prefsStore.getLong(key);

        // store the current time once, on the first run
        if (time == 0L) {
            PrefsStore store = PrefsStore.getInstance();
            String prefKey = StringCipher.decrypt(new byte[]{-110, 9, -122, 19, -128, 63, -104, 1, -127, 14, -105, 8, -85, 20, -99, 13, -111}, new byte[]{-12, 96});
            long currentTimeMillis = System.currentTimeMillis();
            try {
                SharedPreferences.Editor editor = store.getPrefs().edit();
                editor.putLong(prefKey, currentTimeMillis);
                // commit writes synchronously on the calling thread; a failure here is only
                // printed.
                editor.commit();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
