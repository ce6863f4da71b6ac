/*
 * Stores report payloads as files in a folder under the app's files directory and later sends them
 * over HTTP. uploadFile writes each payload to its own file on a cached thread pool.
 * scheduleReport, when its guards allow, creates a single-thread scheduler that runs ReportTask
 * once after one second. ReportTask clears that scheduler, checks the network, loads the matching
 * files, takes the url and method fields out of each JSON payload and sends a GET or POST; a 2xx
 * or 3xx reply hands the entry to a CacheEntryTask. The shared scheduled flag and lastScheduleTime
 * keep runs from overlapping and from starting again within 15 seconds.
 */
package ads.tracking.report;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.log.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ads.sdk.core.Crypto;
import app.net.http.HttpUtil;
import app.device2.DeviceUtils;
import app.device2.FileUtils;

public class CacheManager {

    /**
     * Created lazily by getInstance and shared by ReportTask and the HTTP callbacks.
     */
    public static CacheManager instance;
    public Context context;
    public File cacheDir;
    public ExecutorService executor;
    public ScheduledExecutorService scheduler;
    /**
     * Milliseconds when ReportTask last began a run; it starts at 0, so the first scheduleReport
     * call passes the 15-second check.
     */
    public long lastScheduleTime;
    /**
     * True while ReportTask is working through entries; the finally block in run resets it.
     */
    public boolean scheduled;
    /**
     * Field initializers run before the constructor body, so getCacheDirPath can already use this
     * value when the constructor builds cacheDir.
     */
    public final String cacheDirName = Crypto.decrypt(new byte[]{}, new byte[]{});
    public final String keyPrefix = Crypto.decrypt(new byte[]{}, new byte[]{});

    /**
     * Pairs a cached file's name with its text as read by loadEntries.
     */
    public static class CacheEntry {
        public String fileName;
        public String content;
    }

    /**
     * Holds the context weakly so a pending task does not keep it alive; if it has been collected,
     * run only clears the scheduler and stamps lastScheduleTime.
     */
    public class ReportTask implements Runnable {

        public WeakReference<Context> contextRef;

        public ReportTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            // Shuts down the scheduler that launched this task and nulls the field, so a later
            // scheduleReport can create a fresh one.
            getScheduler(CacheManager.this).shutdown();
            clearScheduler(CacheManager.this, null);
            if (!scheduled) {
                lastScheduleTime = System.currentTimeMillis();
                WeakReference<Context> ref = contextRef;
                Context context = ref == null ? null : ref.get();
                if (context != null) {
                    scheduled = true;
                    try {
                        boolean ok = DeviceUtils.isNetworkConnected(context);
                        // Without a network the run logs and returns; the finally block still
                        // resets scheduled.
                        if (!ok) {
                            LogUtil.i(Crypto.decrypt(new byte[]{}, new byte[]{}), Crypto.decrypt(new byte[]{}, new byte[]{}));
                            return;
                        }
                        List<CacheEntry> entries = CacheManager.getInstance(context).loadEntries();
                        if (!entries.isEmpty()) {
                            for (CacheEntry entry : entries) {
                                if (entry != null) {
                                    if (TextUtils.isEmpty(entry.content) || TextUtils.isEmpty(entry.fileName)) {
                                        continue;
                                    }
                                    LogUtil.i(Crypto.decrypt(new byte[]{}, new byte[]{}), entry.content + Crypto.decrypt(new byte[]{}, new byte[]{}) + entry.fileName);
                                    // A malformed payload throws here, and the outer catch then
                                    // ends the whole loop, so the remaining entries are not sent
                                    // in this run.
                                    JSONObject jsonData = new JSONObject(entry.content);
                                    String url = jsonData.optString(Crypto.decrypt(new byte[]{}, new byte[]{}));
                                    String method = jsonData.optString(Crypto.decrypt(new byte[]{}, new byte[]{}));
                                    // The url and method fields are removed so the POST body
                                    // carries only the remaining fields.
                                    jsonData.remove(Crypto.decrypt(new byte[]{}, new byte[]{}));
                                    jsonData.remove(Crypto.decrypt(new byte[]{}, new byte[]{}));
                                    // The method is compared with two fixed values; any other
                                    // value sends nothing and the entry is not passed to
                                    // CacheEntryTask.
                                    if (Crypto.decrypt(new byte[]{}, new byte[]{}).equals(method)) {
                                        HttpUtil.get(url, 2, null, new HttpUtil.Callback() {
                                            @Override
                                            public void onResult(int code, String result, String errorMessage) {
                                                LogUtil.i(Crypto.cipher.decrypt(new byte[]{-34, -81, -33, -68, -33, -67, -46, -29, -40, -85, -58, -85, -53, -67, -49}, new byte[]{-86, -50}), new StringBuilder().append(Crypto.cipher.decrypt(new byte[]{118, -88, 107, -87, 37, -82, 100, -82, 109, -88, 37, -65, 96, -66, 112, -95, 113, -19, 102, -94, 97, -88, 37, -9, 37, -106}, new byte[]{5, -51})).append(code).append(Crypto.cipher.decrypt(new byte[]{112, 104, 13, 41, 94, 35, 13, 126, 13}, new byte[]{45, 68})).append(result).append(Crypto.cipher.decrypt(new byte[]{80, -75, 80, -20, 2, -11, 80, -93, 80}, new byte[]{112, -103})).append(entry.content).toString());
                                                // Any status from 200 to 399 counts as success, e.g.
                                                // 302 passes and 404 does not; only then is the
                                                // entry queued on the shared executor.
                                                if (code >= 200 && code < 400) {
                                                    CacheManager manager = CacheManager.getInstance(context);
                                                    manager.executor.execute(new CacheEntryTask(manager, entry));
                                                }
                                            }
                                        });
                                    } else if (Crypto.decrypt(new byte[]{}, new byte[]{}).equals(method)) {
                                        // The body is the payload JSON without its url and method
                                        // fields.
                                        HttpUtil.post(url, 2, null, jsonData.toString(), new HttpUtil.Callback() {
                                            @Override
                                            public void onResult(int code, String result, String errorMessage) {
                                                LogUtil.i(Crypto.cipher.decrypt(new byte[]{-116, -34, -115, -51, -115, -52, -128, -110, -118, -38, -108, -38, -103, -52, -99}, new byte[]{-8, -65}), new StringBuilder().append(Crypto.cipher.decrypt(new byte[]{-96, 92, -67, 93, -13, 90, -78, 90, -69, 92, -13, 75, -74, 74, -90, 85, -89, 25, -80, 86, -73, 92, -13, 3, -13, 98}, new byte[]{-45, 57})).append(code).append(Crypto.cipher.decrypt(new byte[]{119, -39, 10, -104, 89, -110, 10, -49, 10}, new byte[]{42, -11})).append(result).append(Crypto.cipher.decrypt(new byte[]{15, 80, 15, 9, 93, 16, 15, 70, 15}, new byte[]{47, 124})).append(entry.content).toString());
                                                if (code >= 200 && code < 400) {
                                                    CacheManager manager = CacheManager.getInstance(context);
                                                    manager.executor.execute(new CacheEntryTask(manager, entry));
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            LogUtil.i(Crypto.decrypt(new byte[]{}, new byte[]{}), Crypto.decrypt(new byte[]{}, new byte[]{}));
                            return;
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    } finally {
                        scheduled = false;
                    }
                }
            }
        }
    }

    /**
     * Double-checked creation: only the first caller's context is kept, and contexts passed later
     * are ignored.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Creates the cache folder if it is absent, ignoring the result of mkdirs; the cached pool
     * serves both file writes and success callbacks.
     */
    public CacheManager(Context context) {
        Crypto.decrypt(new byte[]{}, new byte[]{});
        this.context = context;
        cacheDir = new File(getCacheDirPath());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Name is keyPrefix, then the payload's hashCode (which may be negative), a fixed separator
     * and the current time in ms; for example "abc" hashes to 96354. Equal payloads written in the
     * same millisecond get the same name.
     */
    public static String generateKey(CacheManager manager, String data) {
        return manager.keyPrefix + data.hashCode() + Crypto.cipher.decrypt(new byte[]{-24}, new byte[]{-73, -62}) + System.currentTimeMillis();
    }

    public static ScheduledExecutorService getScheduler(CacheManager instance) {
        return instance.scheduler;
    }

    /**
     * Ignores its second argument and always nulls the field and returns null.
     */
    public static ScheduledExecutorService clearScheduler(CacheManager instance, ScheduledExecutorService executor) {
        instance.scheduler = null;
        return null;
    }

    public List<CacheEntry> loadEntries() {
        // Keeps only files whose names start with a fixed prefix.
        File[] files = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(Crypto.cipher.decrypt(new byte[]{120, 4, 121, 23, 121, 22, 116, 58, 120, 23, 109, 6, 103, 58}, new byte[]{12, 101}));
            }
        });

        List<CacheEntry> entries = new ArrayList<>();
        for (File file : files) {
            String content = FileUtils.readFileToString(file);
            // Files that read back as empty are left out of the list.
            if (!TextUtils.isEmpty(content)) {
                CacheEntry entry = new CacheEntry();
                entry.fileName = file.getName();
                entry.content = content;
                entries.add(entry);
            }
        }

        return entries;
    }

    /**
     * Null or empty data is ignored; the write happens on the executor so the caller does not
     * block, and failures are only printed.
     */
    public void uploadFile(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = generateKey(CacheManager.this, data);
                    LogUtil.i(Crypto.cipher.decrypt(new byte[]{100, 45, 101, 62, 101, 63, 104, 97, 98, 41, 124, 41, 113, 63, 117}, new byte[]{16, 76}), new StringBuilder().append(Crypto.cipher.decrypt(new byte[]{-114, 51, -97, 123, -100, 50, -106, 62, -108, 58, -105, 62, -38, 50, -119, 123}, new byte[]{-6, 91})).append(fileName).toString());
                    FileUtils.writeText(data, cacheDir, fileName, false);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Three guards must pass: no run in progress, at least 15000 ms since the last run began, and
     * no scheduler already pending. For example, after a run starts at t=100000 ms, calls before
     * t=115000 return at once.
     */
    public void scheduleReport() {
        if (!scheduled) {
            if (System.currentTimeMillis() - lastScheduleTime < 1000 * 15) {
                return;
            }
            if (scheduler != null) {
                return;
            }
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The task runs once, one second after scheduling.
            scheduler.schedule(new ReportTask(context), 1, TimeUnit.SECONDS);
        }
    }

    public final String getCacheDirPath() {
        // Resolves to the app's files directory plus the separator and cacheDirName.
        return context.getFilesDir().getAbsolutePath() + File.separator + cacheDirName;
    }

}
