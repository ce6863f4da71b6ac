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
    public static final String SETTINGS_KEY = StringDecryptor.decrypt(new byte[]{
            -29, -123, -45, -123, -31, -120, -34, -127,
            -43
    }, new byte[]{-89, -28});

    public Context context;

    public String version;
    public String channel;
    public LogExecutor executor;

    public String appId;
    public String appKey;
    public String sessionId;
    public boolean enabled;
    public int pollInterval;
    public IdSource storage;

    public ReportUploader dispatcher;

    public Tracker(Context context) {
        PrefsStore store = PrefsStore.getInstance();
        store.init(context);
        recordFirstLaunch();
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public String getVersion() {
        return version;
    }

    public void enqueueEvent(JSONObject event) {
        if (this.dispatcher == null) {
            return;
        }

        try {
            long nowMillis = System.currentTimeMillis();

            String timeKey = StringDecryptor.decrypt(new byte[]{-67, 44}, new byte[]{-55, 95});
            event.put(timeKey, nowMillis);
            String scaledTimeKey = StringDecryptor.decrypt(new byte[]{'\u0014', '!'}, new byte[]{'a', 'R'});
            event.put(scaledTimeKey, nowMillis * 1000L);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ReportUploader reporter = this.dispatcher;
        String jsonStr = event.toString();
        LogExecutor taskManager = reporter.cache;
        if (!TextUtils.isEmpty(jsonStr)) {
            taskManager.executor.execute(new LogTask(taskManager, jsonStr));
        }
    }

    public IdSource getStorage() {
        return storage;
    }

    // Stores the current time only if no value was saved yet
    public final void recordFirstLaunch() {
        PrefsStore store = PrefsStore.getInstance();
        String lookupKey = StringDecryptor.decrypt(new byte[]{114, -61, 102, -39, 96, -11,
                120, -53, 97, -60, 119, -62, 75, -34, 125, -57, 113
        }, new byte[]{20, -86});
        if (store.getLong(lookupKey) == 0) {
            PrefsStore store2 = PrefsStore.getInstance();
            String storeKey = StringDecryptor.decrypt(new byte[]{'q', '\u0003', 'e', '\u0019', 'c', '5', '{',
                    '\u000b', 'b', '\u0004', 't', '\u0002', 'H', '\u001e', '~', '\u0007', 'r'
            }, new byte[]{'\u0017', 'j'});
            long now = System.currentTimeMillis();
            try {
                SharedPreferences.Editor editor = store2.getPrefs().edit();
                editor.putLong(storeKey, now);
                editor.commit();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
