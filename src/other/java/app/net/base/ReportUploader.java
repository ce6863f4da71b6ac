/*
 * Batches locally cached log rows and uploads them, with device, app and consent details, from a
 * dedicated background thread. A message with what == 1 on the handler checks connectivity and the
 * configured channel, then calls uploadCached, which reads up to maxPendingCount rows under a lock
 * on cache. It wraps the rows with buildPayload, GZIP-compresses the JSON text, encrypts it with
 * key bytes derived from config.userId and an IV derived from config.sessionId, and posts it. The
 * completion callback deletes the sent rows, lowers cache.counter and posts the next message 1,
 * either at once or after retryIntervalMs, so the loop keeps itself running.
 */
package app.net.base;

import app.sdk.core.App;
import app.device.info.ActivityLauncher;
import app.sdk.core.stats.device.DeviceInfo;
import app.device.info.PrefsStore;
import app.net.HttpSender;
import app.device.DeviceIdHelper;
import app.log.queue.LogExecutor;
import app.db.store.LogDao;
import app.tracking.StatsTracker;
import app.device2.DeviceUtils;
import app.device2.UserAgent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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

/**
 * 日志上报器
 *
 * 核心功能：
 * 1. 从本地数据库批量读取日志并上报到服务器
 * 2. 网络不可用或没有上报地址时，间隔 retryIntervalMs 后重试
 * 3. 上报成功后删除本地已上报的日志
 *
 * 上报流程：
 * 1. 检查网络状态和配置中的上报地址
 * 2. 从数据库读取日志（Cursor → Record 列表）
 * 3. 附加设备信息构建 JSON
 * 4. GZIP 压缩后加密（密钥取自 userId，IV 取自 sessionId）
 * 5. 发送到服务器，回调中处理结果
 *
 * 线程模型：
 * - 独立的 HandlerThread
 */
public class ReportUploader {
    /**
     * Tag that the static log helper passes to Log.d.
     */
    public static String TAG = App.decryptor.decrypt(new byte[]{-59, 116, -27, 108, -12, 80, -27, 114, -17, 112, -12}, new byte[]{-128, 2});

    public StatsTracker config;                    // 跟踪器配置
    public LogExecutor cache;                      // 日志缓存
    public Context context;                        // 应用上下文
    public HandlerThread handlerThread;            // 上报线程
    public Handler handler;                        // 上报线程 Handler
    /**
     * Not read or written anywhere in this class.
     */
    public boolean reporting;
    /**
     * Set in the completion callback after every attempt that reaches it, whether it succeeded or
     * failed.
     */
    public long lastUploadTime;                    // 最后上报时间
    /**
     * Delay used by scheduleRetry. With the default 10000, a failed or idle pass checks again
     * about 10 seconds later.
     */
    public long retryIntervalMs = 10000L;          // 重试间隔（10秒）
    /**
     * Serves both as the LIMIT on the batch query in uploadCached and as the threshold the handler
     * compares against cache.counter to decide whether to upload again right away.
     */
    public int maxPendingCount = 20;               // 每批上报条数（缓存数超过时连续上报）

    /**
     * Starts the upload thread and installs the handler, but sends no message. Nothing is uploaded
     * until some caller posts what == 1 to handler.
     */
    public ReportUploader(StatsTracker config, LogExecutor cache) {
        this.config = config;
        this.cache = cache;

        // 创建上报线程
        handlerThread = new HandlerThread(App.decode(new byte[]{}, new byte[]{}));
        // The thread must be started before getLooper is called, because getLooper waits for a
        // running thread's looper. Without start, the handler could not be created.
        handlerThread.start();

        // Each message runs on handlerThread, so upload passes are serialized. A new pass is
        // queued only by scheduleRetry or by the callback.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 starts an upload pass. Any other message is ignored.
                if(msg.what == 1) {
                    Context appContext = ReportUploader.this.context.getApplicationContext();
                    NetworkInfo networkInfo = null;

                    // If looking up the connectivity service throws, networkInfo stays null and
                    // the pass is treated as offline.
                    try {
                        ConnectivityManager e = (ConnectivityManager) appContext
                                .getSystemService(App.decryptor.decrypt(new byte[]{-46, -63, -33, -64, -44, -51, -59, -57, -57, -57, -59, -41}, new byte[]{-79, -82}));
                        networkInfo = e.getActiveNetworkInfo();
                    } catch (Exception|Error ex) {
                        ex.printStackTrace();
                    }

                    // 1. 检查网络连接
                    boolean reportable = networkInfo != null && networkInfo.isConnected();
                    // When there is no connected network, the pass ends without touching the
                    // database and retries after retryIntervalMs.
                    if(!reportable) {
                        ReportUploader.log(ReportUploader.this, App.decryptor.decrypt(new byte[]{117, 112, 79, 98, 84, 103, 80, 53, 117, 122, 79, 53, 120, 122, 85, 123, 94, 118, 79, 112, 95}, new byte[]{59, 21}));
                        ReportUploader.this.scheduleRetry();
                        return;
                    }

                    // 2. 取配置中的上报地址
                    String channel = ReportUploader.this.config.channel;
                    // A null or empty channel is treated the same way as no network: log, then
                    // retry later. The channel string is passed on as the upload URL.
                    if(TextUtils.isEmpty(channel)) {
                        ReportUploader.log(ReportUploader.this, App.decryptor.decrypt(new byte[]{-81, 93, -70, 76, -80, 15, -65, 78, -81, 78, -5, 71, -76, 92, -81, 15, -78, 92, -5, 74, -74, 95, -81, 86}, new byte[]{-37, 47}));
                        ReportUploader.this.scheduleRetry();
                        return;
                    }

                    // 3. 取缓存数量，决定上报后是否立即继续
                    int counter = ReportUploader.this.cache.counter.get();
                    // Picks the pacing after a successful upload. For example, with counter 35 and
                    // limit 20, false is passed, so success posts the next pass immediately. On
                    // that pass counter is 15, so true is passed and the next check waits 10
                    // seconds.
                    if(counter > ReportUploader.this.maxPendingCount) {
                        ReportUploader.this.uploadCached(channel, false);  // 上报后立即继续
                    } else {
                        ReportUploader.this.uploadCached(channel, true);   // 上报后延迟再检查
                    }
                }
            }
        };
    }

    // 日志打印（调试用）
    public static void log(ReportUploader ref, String message) {
        // The ref argument is accepted but not used. Only the message is logged.
        Log.d(TAG, message);
    }


    /**
     * 构建上报数据 JSON
     *
     * 包含日志列表、时区、设备信息、APP 信息、环境检测结果和广告平台授权状态
     */
    public final JSONObject buildPayload(Context context, List<JSONObject> logs) {
        // Exceptions from any step below are caught at the end, so the caller always gets a
        // JSONObject. It may be only partly filled, holding the entries put before the failure.
        JSONObject root = new JSONObject();

        try {
            // 1. 日志列表
            JSONArray list = new JSONArray();
            // Copies the parsed log objects in list order into one JSON array.
            for(JSONObject obj : logs) {
                list.put(obj);
            }
            root.put(App.decode(new byte[]{}, new byte[]{}), list);

            // 2. 时区偏移（分钟）
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            // getOffset returns milliseconds, including any daylight saving shift at the current
            // instant. Dividing by 1000 and 60 gives whole minutes. For example, 28800000 ms
            // becomes 480, and -12600000 ms becomes -210.
            root.put(App.decode(new byte[]{}, new byte[]{}), offset / 1000 / 60);

            // 3. APP 信息
            long firstInstallTime = DeviceInfo.getFirstInstallTime(context);
            // The install time entry is added only when a positive value comes back. A zero or
            // negative result leaves the key out.
            if(firstInstallTime > 0L) {
                root.put(App.decode(new byte[]{}, new byte[]{}), firstInstallTime);
            }

            // Reads a long from the shared preference store and sends it as is.
            long startCount = PrefsStore.getInstance().getLong(App.decode(new byte[]{}, new byte[]{}));
            root.put(App.decode(new byte[]{}, new byte[]{}), startCount);


            // 4. 设备信息
            root.put(App.decode(new byte[]{}, new byte[]{}), this.config.getDeviceToken());

            // info is the same object as root, not a nested object, so every device field below is
            // written at the top level next to the log array.
            JSONObject info = root;
            info.put(App.decode(new byte[]{}, new byte[]{}), ((DeviceIdHelper)this.config.getIdProvider()).getDeviceId(context));
            info.put(App.decode(new byte[]{}, new byte[]{}), ((DeviceIdHelper)this.config.getIdProvider()).loadDeviceId(context));

            // 获取当前系统语言
            String language = Locale.getDefault().getLanguage(); // 获取当前系统语言，一般是两位字符串，如en，zh
            String country = Locale.getDefault().getCountry(); // 获取当前系统国家，一般是两位字符串，如中国是CN，美国是US
            // Joins language and country with a separator string, so an empty country still yields
            // the language followed by the separator.
            info.put(App.decode(new byte[]{}, new byte[]{}), language + App.decode(new byte[]{}, new byte[]{}) + country);

            // APP信息
            info.put(App.decode(new byte[]{}, new byte[]{}), context.getPackageName());
            info.put(App.decode(new byte[]{}, new byte[]{}), this.config.getAppId());
            // Android信息
            info.put(App.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
            info.put(App.decode(new byte[]{}, new byte[]{}), Build.MODEL);
            // A fixed integer 2 is sent here, not a value read from the device.
            info.put(App.decode(new byte[]{}, new byte[]{}), 2);
            info.put(App.decode(new byte[]{}, new byte[]{}), Build.VERSION.RELEASE);
            info.put(App.decode(new byte[]{}, new byte[]{}), Build.DISPLAY);
            info.put(App.decode(new byte[]{}, new byte[]{}), ActivityLauncher.getSystemInfo(context));

            // The level is converted to a String before being put, unlike most numeric fields
            // here.
            info.put(App.decode(new byte[]{}, new byte[]{}), String.valueOf(ActivityLauncher.getSystemLevel(context)));

            // APP信息
            info.put(App.decode(new byte[]{}, new byte[]{}), this.config.getVersion());
            info.put(App.decode(new byte[]{}, new byte[]{}), ActivityLauncher.getAppInfo(context));
            info.put(App.decode(new byte[]{}, new byte[]{}), ActivityLauncher.getAppDetail(context));
            info.put(App.decode(new byte[]{}, new byte[]{}), ActivityLauncher.getAppSource(context));

            // 硬件信息
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.getAbiList());

            // 网路信息
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.getNetworkOperator(context));

            // 安全特征
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.isRooted() ? 1 : 2);
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.isDebuggable(context) ? 1 : 2);

            // 双卡双待
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.getActiveSimCount(context));

            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.hasProxy(context) ? 1 : 2);
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.hasNetworkInterface() ? 1 : 2);
            // On API levels below 19 this key is omitted from the payload entirely, instead of
            // being sent as 1 or 2.
            if(Build.VERSION.SDK_INT >= 19) {
                info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.isAppOpsAllowed(context) ? 1 : 2);
            }
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.isVirtualEnvironment(context) ? 1 : 2);
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.isEmulator() ? 1 : 2);
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.isSimulated(context) ? 1 : 2);
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.getBluetoothName(context));
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.hasSensors(context) ? 1 : 2);

            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceInfo.getSignatureHash(context));

            // Uses the context returned by the ads API, not the context parameter, for the Android
            // ID. The same applies to the ad tracking check below.
            info.put(App.decode(new byte[]{}, new byte[]{}), ActivityLauncher.getAndroidId(TorneRelAds.getContext()));

            // 屏幕尺寸
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceUtils.getScreenSize(context));


            // 用户UA
            info.put(App.decode(new byte[]{}, new byte[]{}), UserAgent.getUserAgent(context));
            // 广告追踪限制
            info.put(App.decode(new byte[]{}, new byte[]{}), app.sdk.core.util.ads.DeviceInfo.isLimitAdTracking(TorneRelAds.getContext()) ? App.decode(new byte[]{}, new byte[]{}) : App.decode(new byte[]{}, new byte[]{}));
            // 读取 硬件设备名称
            info.put(App.decode(new byte[]{}, new byte[]{}), Build.HARDWARE);
            // 屏幕密度
            info.put(App.decode(new byte[]{}, new byte[]{}), DeviceUtils.getScreenDensity(context));

            // 广告平台
            info.put(App.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getCcpaDoNotSell());
            info.put(App.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getCoppaIsAgeRestrictedUser());
            info.put(App.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getGdprDataCollection());
            info.put(App.decode(new byte[]{}, new byte[]{}), TorneRelAdsCore.getInstance().getLgpdConsent());

            // 国家
            info.put(App.decode(new byte[]{}, new byte[]{}), app.sdk.core.util.ads.DeviceInfo.getCountry());

        } catch (Exception|Error e) {
            // A failure here is only printed. Later keys are skipped, but the payload is still
            // returned and sent.
            e.printStackTrace();
        }

        return root;
    }


    /**
     * 安排重试
     *
     * 延迟 retryIntervalMs 后发送消息重新触发上报
     */
    public final void scheduleRetry() {
        // Always goes through the handler queue, so the retry runs on handlerThread. If several
        // passes each schedule a retry, several messages can be pending at once.
        handler.sendEmptyMessageDelayed(1, retryIntervalMs);
    }


    /**
     * 从缓存上报日志（核心方法）
     *
     * 上报流程：
     * 1. 从数据库读取缓存的日志（Cursor → Record 列表）
     * 2. 构建设备信息 JSON
     * 3. GZIP 压缩后加密（密钥取自 userId，IV 取自 sessionId）
     * 4. 调用 HttpSender 发送
     * 5. 成功后删除已上报的日志
     *
     * @param uploadUrl 服务器地址
     * @param fromRetry 上报完成后是否延迟再次检查（否则立即继续上报）
     */
    public final void uploadCached(String uploadUrl, final boolean fromRetry) {
        // 1. 从数据库读取待上报的日志（最多 maxPendingCount 条）
        final ArrayList<LogExecutor.Record> records;
        // Locks on cache so this read does not interleave with the delete in the callback, which
        // locks the same object.
        synchronized(cache) {
            LogDao dao = cache.dao;
            records = new ArrayList<>();
            SQLiteDatabase db = ((SQLiteOpenHelper) dao.helper).getReadableDatabase();
            Cursor cursor = null;
            try {
                // All columns are read with no selection and no ordering, and the limit is the
                // string form of maxPendingCount. With 20, at most 20 rows come back, in whatever
                // order SQLite returns them.
                cursor = db.query(dao.tableName, null, null, null, null, null, null, String.valueOf(maxPendingCount));
                if(cursor != null) {
                    while(cursor.moveToNext()) {
                        LogExecutor.Record record = new LogExecutor.Record();
                        // Each row becomes a Record holding its integer id, which the delete uses
                        // later, and its stored JSON text.
                        record.logId = cursor.getInt(cursor.getColumnIndex(App.decryptor.decrypt(new byte[]{-11, 48, -50}, new byte[]{-86, 89})));
                        record.text = cursor.getString(cursor.getColumnIndex(App.decryptor.decrypt(new byte[]{48, 107, 48, 115, 33}, new byte[]{85, 29})));
                        records.add(record);
                    }
                }
            } catch (Exception|Error e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed even when reading a row throws. Rows read before the
                // exception stay in records.
                if(cursor != null) {
                    cursor.close();
                }
            }
        }

        // An empty table, or a read that failed before any row, ends the pass and checks again
        // after retryIntervalMs.
        if(records.isEmpty()) {
            scheduleRetry();
            return;
        }

        log(this, App.decryptor.decrypt(new byte[]{98, -99, 73, -100, 12, -86, 73, -120, 67, -118, 88, -44, 12, -97, 73, -116, 111, -103, 79, -112, 73, -40, 105, -114, 73, -106, 88, -40, 127, -111, 86, -99, 22, -40}, new byte[]{44, -8}) + records.size());

        // 2. 解析本地缓存中的日志为 JSON
        // 从 Record.text 字符串转换为 JSONObject
        ArrayList logs = new ArrayList();

        // Rows whose text is not valid JSON are dropped from this payload but stay in records.
        for(LogExecutor.Record data : records) {
            JSONObject body = null;

            try {
                body = new JSONObject(data.text);
            } catch (Exception|Error e) {
                e.printStackTrace();
            }

            if(body != null) {
                logs.add(body);
            }
        }

        // If no row parsed, nothing is sent and nothing is deleted. The same rows are read again
        // on the next pass.
        if(logs.isEmpty()) {
            scheduleRetry();
            return;
        }

        // 3. 构建上报数据（设备信息+ 日志）
        JSONObject payload = buildPayload(context, logs);

        // 2. JSON包体、生成加密Key
        if(null != this.config) {
            // JSON
            String text = payload.toString();
            // The decrypted name is passed to getBytes as the charset for the JSON text.
            final String encoding = App.decryptor.decrypt(new byte[]{-31, 120, -14, 1, -116}, new byte[]{-76, 44});

            // GZIP
            byte[] bytes = null;
            try {
                // payload.toString() is not expected to be empty. If it were, bytes would stay
                // null and encryption would fail, so the batch would be treated as a failed
                // upload.
                if(text == null || text.length() == 0) {
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    GZIPOutputStream gout = new GZIPOutputStream(out);
                    gout.write(text.getBytes(encoding));
                    // Closing the GZIP stream writes the remaining compressed data and trailer
                    // into out. Calling toByteArray before close would give an incomplete stream.
                    gout.close();
                    bytes = out.toByteArray();

                }
            } catch (Exception|Error e) {
                e.printStackTrace();
            }

            // 4. 加密：密钥取自 userId，IV 取自 sessionId
            String userId = this.config.userId;
            String sessionId = this.config.sessionId;

            byte[] iv = null;
            byte[] data = null;

            // Key and IV are rebuilt on every upload from the current userId and sessionId, so a
            // change in either affects the very next batch.
            try {
                byte[] key = ActivityLauncher.toKeyBytes(userId);
                iv = ActivityLauncher.toKeyBytes(sessionId);

                Cipher cipher = Cipher.getInstance(App.decryptor.decrypt(new byte[]{1, 46, 19, 68, 3, 41, 3, 68, 16, 32, 3, 56, 117, 59, 33, 15, 36, 2, 46, 12}, new byte[]{64, 107}));
                int blockSize = cipher.getBlockSize();
                SecretKeySpec skeySpec = new SecretKeySpec(key, App.decryptor.decrypt(new byte[]{54, -85, 36}, new byte[]{119, -18}));
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                // Mode 1 is Cipher.ENCRYPT_MODE. The block size read above is not used afterwards.
                cipher.init(1, skeySpec, ivSpec);
                data = cipher.doFinal(bytes);
            } catch (Exception|Error ex) {
                // Any failure in building the key, in the cipher setup or in doFinal, including
                // null compressed bytes, ends with data null. The request is then skipped and
                // counted as a failure.
                data = null;
            }

            // 5. 发送HTTP请求，结果通过 callback 处理
            final Callback callback = success -> {
                if(success) {
                    log(this, App.decryptor.decrypt(new byte[]{114, -112, 79, -111, 1, -74, 64, -106, 73, -112, 69, -43, 100, -125, 68, -101, 85, -43, 114, -128, 66, -106, 68, -122, 82, -39, 1, -89, 68, -104, 78, -125, 68, -43, 103, -121, 78, -104, 1, -74, 64, -106, 73, -112}, new byte[]{33, -11}));

                    // 上报成功→删除已上报的日志
                    LogExecutor cache = this.cache;
                    List items = records;
                    // The delete and the counter update happen under the same cache lock as the
                    // batch read.
                    synchronized(cache) {
                        try {
                            Log.d(cache.tag, App.decryptor.decrypt(new byte[]{7, -110, 24, -104, 3, -110, 54, -106, 22, -97, 16, -37, 85, -124, 28, -115, 16, -51, 85}, new byte[]{117, -9}) + items.size());
                            // Deletes exactly the records read in this batch, including any that
                            // failed to parse. The returned count is only logged.
                            int count = cache.dao.delete(items);
                            Log.d(cache.tag, App.decryptor.decrypt(new byte[]{54, -85, 41, -95, 50, -85, 7, -81, 39, -90, 33, -18, 55, -69, 39, -83, 33, -67, 55, -30, 100, -67, 45, -76, 33, -12, 100}, new byte[]{68, -50}) + count);
                            int i = 0;

                            // Lowers cache.counter once per record in the batch, so a batch of 20
                            // lowers it by 20, whatever count the delete returned.
                            while(i < items.size()) {
                                cache.counter.decrementAndGet();
                                ++i;
                            }

                            Log.d(cache.tag, App.decryptor.decrypt(new byte[]{-94, -91, -126, -84, -124, -28, -92, -78, -124, -86, -107, -28, -94, -85, -108, -86, -107, -2, -63}, new byte[]{-31, -60}) + cache.counter.get());
                        } catch (Exception|Error e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    log(this, App.decryptor.decrypt(new byte[]{-63, 34, -4, 35, -78, 4, -13, 36, -6, 34, -10, 103, -41, 49, -9, 41, -26, 103, -44, 38, -5, 43}, new byte[]{-110, 71}));
                }

                // 6. 更新上报时间记录
                this.lastUploadTime = System.currentTimeMillis();

                log(this, App.decryptor.decrypt(new byte[]{-8, 76, -33, 90, -12, 91, -43, 90, -3, 94, -24, 5, -79}, new byte[]{-111, 63}) + fromRetry);

                // Only a success in the more-than-limit mode continues straight away. Failure
                // always waits retryIntervalMs, so an unreachable server is retried about every 10
                // seconds, not in a tight loop.
                if(fromRetry || !success) {
                    this.scheduleRetry();
                } else {
                    this.handler.sendEmptyMessage(1);
                }
            };

            // 加密数据为空时直接按失败处理
            if(null != data && data.length != 0) {
                HashMap params = new HashMap();
                params.put(App.decryptor.decrypt(new byte[]{85, 81, 120, 80, 115, 93, 98, 87, 121, 80}, new byte[]{22, 62}), App.decryptor.decrypt(new byte[]{12, 21, 2, 0, 74, 49, 11, 25, 17, 21}, new byte[]{103, 112}));
                params.put(App.decryptor.decrypt(new byte[]{-106, 1, -69, 26, -80, 0, -95, 67, -112, 0, -74, 1, -79, 7, -69, 9}, new byte[]{-43, 110}), App.decryptor.decrypt(new byte[]{93, 52, 79, 54, 70, 56, 76}, new byte[]{60, 81}));
                params.put(App.decryptor.decrypt(new byte[]{33, 11, 42, 85, 41, 11, 58, 67}, new byte[]{89, 38}), App.decryptor.decrypt(new byte[]{-111, -54, -125, -56, -118, -58, -128}, new byte[]{-16, -81}));
                // Posts the encrypted bytes to the channel URL with three fixed header entries and
                // a timeout argument of 15.
                HttpSender.post(uploadUrl, params, data, 15, new UploadListener(this, callback));
            } else {
                // Reporting failure here keeps the loop going. Without this call no further
                // message would ever be queued.
                callback.onComplete(false);
            }
        } else {
            // With a null config, the batch is neither sent nor deleted, and no retry is
            // scheduled, so the loop stops.
            throw new NullPointerException();
        }
    }


    /**
     * Single-method interface, so the callback above can be written as a lambda that receives the
     * upload outcome.
     */
    public interface Callback {
        // 上报完成回调，success 表示是否成功
        void onComplete(boolean success);
    }
}
