package app.analytics;

import app.device.IdSource;
import app.device.info.PrefsStore;
import ad.report.ReportUploader;
import app.log.queue.LogExecutor;
import app.log.queue.LogTask;
import crypto.StringDecryptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {
    public static final String TAG = StringDecryptor.decrypt(new byte[]{
            -29, -123, -45, -123, -31, -120, -34, -127,
            -43
    }, new byte[]{-89, -28});

    public Context context;

    public String deviceId;
    public String encryptionIv;
    public LogExecutor executor;

    public String reportUrl;
    public String encryptionKey;
    public String appId;
    public boolean enabled;
    public int sdkVersion;
    public IdSource idSource;

    public ReportUploader uploader;

    public Tracker(Context context) {
        PrefsStore.getInstance().init(context);
        recordFirstLaunch();
    }

    public String getAppId() {
        return appId;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void enqueueEvent(JSONObject event) {
        if (this.uploader == null) {
            return;
        }

        try {
            long nowMillis = System.currentTimeMillis();

            String timeKey = StringDecryptor.decrypt(new byte[]{-67, 44}, new byte[]{-55, 95});
            event.put(timeKey, nowMillis);
            String microsTimeKey = StringDecryptor.decrypt(new byte[]{'\u0014', '!'}, new byte[]{'a', 'R'});
            event.put(microsTimeKey, nowMillis * 1000L);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ReportUploader reporter = this.uploader;
        String jsonStr = event.toString();
        LogExecutor taskManager = reporter.cache;
        if (!TextUtils.isEmpty(jsonStr)) {
            taskManager.executor.execute(new LogTask(taskManager, jsonStr));
        }
    }

    public IdSource getIdSource() {
        return idSource;
    }

    // Stores the current time only if no value was saved yet
    public final void recordFirstLaunch() {
        PrefsStore store = PrefsStore.getInstance();
        String lookupKey = StringDecryptor.decrypt(new byte[]{114, -61, 102, -39, 96, -11,
                120, -53, 97, -60, 119, -62, 75, -34, 125, -57, 113
        }, new byte[]{20, -86});
        if (store.getLong(lookupKey) == 0) {
            String storeKey = StringDecryptor.decrypt(new byte[]{'q', '\u0003', 'e', '\u0019', 'c', '5', '{',
                    '\u000b', 'b', '\u0004', 't', '\u0002', 'H', '\u001e', '~', '\u0007', 'r'
            }, new byte[]{'\u0017', 'j'});
            long now = System.currentTimeMillis();
            try {
                SharedPreferences.Editor editor = store.getPrefs().edit();
                editor.putLong(storeKey, now);
                editor.commit();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
