/*
 * Uploads stored log records in batches from a dedicated handler thread. A run starts when message
 * 1 reaches the handler: it checks connectivity and that the tracker has a report URL, then reads
 * up to batchSize records from the cache's database. The records are wrapped with device, app and
 * consent fields in a JSON payload, which is gzipped, encrypted with the tracker's hex key and IV,
 * and posted. The result callback deletes the sent rows and lowers the cache counter on success,
 * then either posts message 1 at once or schedules the next run after retryDelayMs. All reads and
 * deletes of the cache synchronize on the cache object.
 */
package ad.report;

import app.sdk.core.CipherHolder;
import app.device.DeviceIdProvider;
import app.http.HttpSender;
import app.device.info.CipherUtils;
import app.device.info.DeviceInfo;
import app.device.info.PrefsStore;
import app.log.queue.LogExecutor;
import app.db.store.LogDao;
import app.report.ReportResponseCallback;
import app.analytics.Tracker;
import app.util.ContextUtils;
import app.util.RemoteConfig;
import app.util.UserAgent;
import app.link.remote.AdIdentifier;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.core.TorneRelAdsCore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUploader {
    /**
     * Decoded once when the class loads; every message from log goes under this tag.
     */
    public static String TAG = CipherHolder.cipher.decrypt(new byte[] {37, 127, 5, 103, 20, 91, 5, 121, 15, 123, 20}, new byte[] {96, 9});

    /**
     * Tells upload whether one post succeeded; the implementation inside upload does the cleanup
     * and schedules the next run.
     */
    public interface Callback {
        void onResult(boolean success);
    }

    /**
     * The constructor never sets this, so it must be assigned before message 1 is handled, because
     * handleMessage calls getApplicationContext on it.
     */
    public Context context;
    public Tracker tracker;
    /**
     * Supplies the record store (dao) and the pending-record counter that the backlog check and
     * the deletes keep in step.
     */
    public LogExecutor cache;
    public Handler handler;
    public HandlerThread handlerThread;
    public boolean sending;
    /**
     * Serves both as the query row limit and as the backlog threshold compared against the
     * counter.
     */
    public int batchSize = 20;
    /**
     * 10 * 1000 ms, so idle, offline and failed runs are retried every 10 seconds.
     */
    public long retryDelayMs = 10 * 1000;
    /**
     * Set after every attempt that reaches the callback, whether it succeeded or failed.
     */
    public long lastUploadTime;

    /**
     * The handler is bound to this thread's looper, so each run's checks and database read happen
     * in turn on that one thread.
     */
    public ReportUploader(Tracker tracker, LogExecutor cache) {
        this.tracker = tracker;
        this.cache = cache;
        handlerThread = new HandlerThread(CipherHolder.decode(new byte[]{}, new byte[]{}));
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message code 1 starts a run; any other code is ignored without scheduling
                // anything.
                if (msg.what != 1) return;
                boolean online = false;
                Context ctx = context.getApplicationContext();
                // Any failure while querying connectivity leaves online false, so the run falls
                // into the retry branch below.
                try {
                    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(CipherHolder.cipher.decrypt(new byte[] {-127, -69, -116, -70, -121, -73, -106, -67, -108, -67, -106, -83}, new byte[] {-30, -44}));
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when no network is active, which counts as
                    // offline.
                    online = (info != null) && info.isConnected();
                } catch (Exception | Error e) { e.printStackTrace(); }
                // While offline, nothing is read from the store; the run is simply retried after
                // retryDelayMs.
                if (!online) {
                    log(ReportUploader.this, CipherHolder.cipher.decrypt(new byte[] {58, 103, 0, 117, 27, 112, 31, 34, 58, 109, 0, 34, 55, 109, 26, 108, 17, 97, 0, 103, 16}, new byte[] {116, 2}));
                    scheduleNext();
                    return;
                }
                // Without a report URL there is nowhere to post, so the run is retried later and
                // the records stay stored.
                if (TextUtils.isEmpty(tracker.reportUrl)) {
                    log(ReportUploader.this, CipherHolder.cipher.decrypt(new byte[] {-40, 51, -51, 34, -57, 97, -56, 32, -40, 32, -116, 41, -61, 50, -40, 97, -59, 50, -116, 36, -63, 49, -40, 56}, new byte[] {-84, 65}));
                    scheduleNext();
                    return;
                }
                // with more pending records than one batch, the next upload follows a delivered one at once
                boolean hasBacklog = cache.counter.get() > batchSize;
                // Example: counter 45 with batchSize 20 gives hasBacklog true and delayNext false;
                // counter 20 gives delayNext true, because the test is strictly greater than.
                upload(tracker.reportUrl, !hasBacklog);
            }
        };
    }

    /**
     * Reads one batch, builds and encrypts the payload, and posts it. Every path ends in
     * scheduleNext, in an immediate message 1, or in the post whose callback does one of these.
     */
    public final void upload(final String url, final boolean delayNext) {
        final List<LogExecutor.Record> items = new ArrayList<>();
        // read up to one batch of stored records
        synchronized (cache) {
            LogDao store = cache.dao;
            SQLiteDatabase db = store.helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                // No selection or ordering is given, so the batch is the first batchSize rows in
                // whatever order SQLite returns them.
                cursor = db.query(store.tableName, null, null, null, null, null, null, String.valueOf(batchSize));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        LogExecutor.Record item = new LogExecutor.Record();
                        // Columns are looked up by name; if one is missing, getColumnIndex gives
                        // -1 and the getter throws, which ends the loop but keeps the records read
                        // so far.
                        item.logId = cursor.getInt(cursor.getColumnIndex(CipherHolder.cipher.decrypt(new byte[] {-75, -16, -114}, new byte[] {-22, -103})));
                        item.text = cursor.getString(cursor.getColumnIndex(CipherHolder.cipher.decrypt(new byte[] {19, 37, 19, 61, 2}, new byte[] {118, 83})));
                        items.add(item);
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // An empty store means nothing to send this round, so the next check waits retryDelayMs.
        if (items.isEmpty()) {
            scheduleNext();
            return;
        }
        log(this, CipherHolder.cipher.decrypt(new byte[] {-22, 77, -63, 76, -124, 122, -63, 88, -53, 90, -48, 4, -124, 79, -63, 92, -25, 73, -57, 64, -63, 8, -31, 94, -63, 70, -48, 8, -9, 65, -34, 77, -98, 8}, new byte[] {-92, 40}) + items.size());

        List<JSONObject> objects = new ArrayList<>();
        JSONObject payload;
        // Records whose text fails to parse are left out of the payload but stay in items, so a
        // successful post deletes them with the rest.
        for (LogExecutor.Record item : items) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(item.text);
            } catch (Exception | Error e) { e.printStackTrace(); }
            if (obj != null) {
                objects.add(obj);
            }
        }
        if (objects.isEmpty()) {
            // records that never parse are dropped, or every run would read the same batch again
            synchronized (cache) {
                try {
                    cache.dao.delete(items);
                    // The counter is lowered by the full batch size, whatever the delete call
                    // reports.
                    cache.counter.addAndGet(-items.size());
                } catch (Exception | Error e) { e.printStackTrace(); }
            }
            scheduleNext();
            return;
        }
        // Builds the payload even if only some records parsed; all of items still go to the
        // callback.
        payload = buildPayload(context, objects);

        // Throws a NullPointerException when no tracker is set, before anything is sent or
        // deleted.
        if (tracker == null) throw null;
        String jsonString = payload.toString();
        String charsetName = CipherHolder.cipher.decrypt(new byte[] {-109, -113, -128, -10, -2}, new byte[] {-58, -37});
        // gzip the payload, then encrypt it
        byte[] gzipped = null;
        if (jsonString != null && jsonString.length() != 0) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                byte[] bytes = jsonString.getBytes(charsetName);
                gzip.write(bytes);
                gzip.close();
                gzipped = out.toByteArray();
            } catch (Exception | Error e) { e.printStackTrace(); }
        }

        // Key and IV come from the tracker as hex strings. Bad hex, a wrong key or IV length, or a
        // null gzipped array makes a step throw, which leaves encrypted null.
        String key = tracker.encryptionKey;
        String iv = tracker.encryptionIv;
        byte[] encrypted = null;
        try {
            byte[] keyBytes = RemoteConfig.hexToBytes(key);
            byte[] ivBytes = RemoteConfig.hexToBytes(iv);
            Cipher cipher = Cipher.getInstance(CipherHolder.cipher.decrypt(new byte[] {-32, -90, -14, -52, -30, -95, -30, -52, -15, -88, -30, -80, -108, -77, -64, -121, -59, -118, -49, -124}, new byte[] {-95, -29}));
            cipher.getBlockSize();
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, CipherHolder.cipher.decrypt(new byte[] {56, 105, 42}, new byte[] {121, 44})), new IvParameterSpec(ivBytes));
            encrypted = cipher.doFinal(gzipped);
        } catch (Exception e) { encrypted = null; }
        catch (Error e) { encrypted = null; }

        // On success the batch is deleted under the cache lock and the counter is decremented once
        // per item; on failure the rows stay stored for a later retry.
        Callback callback = new Callback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    log(ReportUploader.this, CipherHolder.cipher.decrypt(new byte[] {73, 72, 116, 73, 58, 110, 123, 78, 114, 72, 126, 13, 95, 91, 127, 67, 110, 13, 73, 88, 121, 78, 127, 94, 105, 1, 58, 127, 127, 64, 117, 91, 127, 13, 92, 95, 117, 64, 58, 110, 123, 78, 114, 72}, new byte[] {26, 45}));
                    synchronized (cache) {
                        try {
                            Log.d(cache.tag, CipherHolder.cipher.decrypt(new byte[] {32, -61, 63, -55, 36, -61, 17, -57, 49, -50, 55, -118, 114, -43, 59, -36, 55, -100, 114}, new byte[] {82, -90}) + items.size());
                            int deleted = cache.dao.delete(items);
                            Log.d(cache.tag, CipherHolder.cipher.decrypt(new byte[] {98, -89, 125, -83, 102, -89, 83, -93, 115, -86, 117, -30, 99, -73, 115, -95, 117, -79, 99, -18, 48, -79, 121, -72, 117, -8, 48}, new byte[] {16, -62}) + deleted);
                            // One decrement per record read, even if fewer rows were actually
                            // deleted, so the counter follows the batch size rather than the
                            // delete count.
                            for (int i = 0; i < items.size(); i++) {
                                cache.counter.decrementAndGet();
                            }
                            Log.d(cache.tag, CipherHolder.cipher.decrypt(new byte[] {94, 11, 126, 2, 120, 74, 88, 28, 120, 4, 105, 74, 94, 5, 104, 4, 105, 80, 61}, new byte[] {29, 106}) + cache.counter.get());
                        } catch (Exception | Error e) { e.printStackTrace(); }
                    }
                } else {
                    log(ReportUploader.this, CipherHolder.cipher.decrypt(new byte[] {-23, 7, -44, 6, -102, 33, -37, 1, -46, 7, -34, 66, -1, 20, -33, 12, -50, 66, -4, 3, -45, 14}, new byte[] {-70, 98}));
                }
                lastUploadTime = System.currentTimeMillis();
                log(ReportUploader.this, CipherHolder.cipher.decrypt(new byte[] {-40, -66, -1, -88, -44, -87, -11, -88, -35, -84, -56, -9, -111}, new byte[] {-79, -51}) + delayNext);
                // A failure always waits retryDelayMs, so a failing endpoint is retried every 10
                // seconds. A success with a backlog posts message 1 at once, draining the store
                // batch after batch.
                if (delayNext || !success) scheduleNext();
                else handler.sendEmptyMessage(1);
            }
        };

        // Failed encryption is handled as a failed send: nothing is posted, rows are kept and a
        // retry is scheduled.
        if (encrypted == null || encrypted.length == 0) { callback.onResult(false); return; }

        // Sets three header pairs on the request.
        HashMap<String, String> headers = new HashMap<>();
        headers.put(CipherHolder.cipher.decrypt(new byte[] {21, -42, 56, -41, 51, -38, 34, -48, 57, -41}, new byte[] {86, -71}), CipherHolder.cipher.decrypt(new byte[] {24, -63, 22, -44, 94, -27, 31, -51, 5, -63}, new byte[] {115, -92}));
        headers.put(CipherHolder.cipher.decrypt(new byte[] {68, 2, 105, 25, 98, 3, 115, 64, 66, 3, 100, 2, 99, 4, 105, 10}, new byte[] {7, 109}), CipherHolder.cipher.decrypt(new byte[] {-71, -16, -85, -14, -94, -4, -88}, new byte[] {-40, -107}));
        headers.put(CipherHolder.cipher.decrypt(new byte[] {29, -9, 22, -87, 21, -9, 6, -65}, new byte[] {101, -38}), CipherHolder.cipher.decrypt(new byte[] {-22, 45, -8, 47, -15, 33, -5}, new byte[] {-117, 72}));
        // The response goes to ReportResponseCallback together with the callback above, whose
        // onResult then settles deletion and the next run.
        HttpSender.post(url, headers, encrypted, 15, new ReportResponseCallback(this, callback));
    }

    /**
     * Puts the parsed records into one array and adds time zone, install time, device, app, SDK,
     * environment-flag and consent fields. Any exception stops further fields from being added,
     * and the partly filled payload is still returned.
     */
    public final JSONObject buildPayload(Context context, List<JSONObject> records) {
        JSONObject payload = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (JSONObject record : records) {
                array.put(record);
            }
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), array);
            TimeZone tz = TimeZone.getDefault();
            long now = System.currentTimeMillis();
            // getOffset returns milliseconds including daylight saving at the current time;
            // dividing by 1000 and 60 gives minutes, e.g. 19,800,000 ms becomes 330.
            int offset = tz.getOffset(now) / 1000 / 60;
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), offset);
            long installTime = DeviceInfo.getFirstInstallTime(context);
            // The install time is sent only when positive, so a missing or failed lookup omits the
            // field.
            if (installTime > 0) {
                payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), installTime);
            }
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), PrefsStore.getInstance().getLong(CipherHolder.decode(new byte[]{}, new byte[]{})));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), tracker.getDeviceId());

            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), ((DeviceIdProvider) tracker.getIdSource()).getUniqueId(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), ((DeviceIdProvider) tracker.getIdSource()).getAndroidId(context));
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), lang + CipherHolder.decode(new byte[]{}, new byte[]{}) + country);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), tracker.getAppId());
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);

            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), 2);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), Build.DISPLAY);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), CipherUtils.getNetworkType(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), String.valueOf(CipherUtils.getStorageSize(context)));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), tracker.getSdkVersion());
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), CipherUtils.getScreenWidth(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), CipherUtils.getScreenHeight(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), CipherUtils.getDensityDpi(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getAbiList());
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getOperatorInfo(context));
            // flags are sent as 1 (true) or 2 (false)
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.isRooted() ? 1 : 2);

            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.isDebugEnvironment(context) ? 1 : 2);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getSimCount(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.isProxySet(context) ? 1 : 2);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.hasNetworkInterface() ? 1 : 2);
            // Below API 19 (KITKAT) this flag is left out of the payload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.isAllowedByAppOps(context) ? 1 : 2);
            }
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.isEmulator(context) ? 1 : 2);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.isTestEnvironment() ? 1 : 2);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.isHookDetected(context) ? 1 : 2);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getBluetoothName(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.hasLightSensor(context) ? 1 : 2);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getSignatureHash(context));

            // The app version and the ad-tracking flag below take their context from
            // TorneRelAds.getContext() rather than from the context parameter.
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), CipherUtils.getAppVersion(TorneRelAds.getContext()));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), ContextUtils.getScreenSizeType(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), UserAgent.getUserAgent(context));
            // The ad-tracking limit is sent as one of two decoded string values rather than as the
            // 1/2 flag form.
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), AdIdentifier.isLimitAdTracking(TorneRelAds.getContext()) ? CipherHolder.decode(new byte[]{}, new byte[]{}) : CipherHolder.decode(new byte[]{}, new byte[]{}));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), Build.HARDWARE);
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), ContextUtils.getDensity(context));
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getCcpaDoNotSell());
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getCoppaIsAgeRestrictedUser());
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getGdprDataCollection());
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getLgpdConsent());
            payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), AdIdentifier.getCountryCode());
            // The channel is added only when it is non-empty.
            if (!TextUtils.isEmpty(TorneRelAdsCore.getInstance().getChannel())) {
                payload.put(CipherHolder.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getChannel());
            }
        } catch (Exception | Error e) { e.printStackTrace(); }

        return payload;
    }

    /**
     * Throws a NullPointerException for a null uploader; otherwise writes a debug line under TAG.
     */
    public static void log(ReportUploader uploader, String message) {
        if (uploader == null) throw null;
        Log.d(TAG, message);
    }

    /**
     * Each call queues another delayed message 1 and leaves any already-queued messages in place,
     * so extra calls lead to extra runs.
     */
    public final void scheduleNext() { handler.sendEmptyMessageDelayed(1, retryDelayMs); }
}
