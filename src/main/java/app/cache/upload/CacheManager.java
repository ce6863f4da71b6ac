package app.cache.upload;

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

import app.CipherHolder;
import app.net.http.HttpClient;
import app.util.ContextUtils;
import app.util.FileUtils;

public class CacheManager {
	{
		// The result of this call is not used.
		CipherHolder.decode(new byte[]{}, new byte[]{});
	}

	public final String cacheDirName = CipherHolder.decode(new byte[]{}, new byte[]{});
	public final String fileNamePrefix = CipherHolder.decode(new byte[]{}, new byte[]{});

	public static CacheManager instance;
	public File cacheDir;
	public Context context;
	public ExecutorService executor;
	public ScheduledExecutorService scheduler;
	public boolean running;
	public long lastAttemptTime;

	public CacheManager(Context context) {
		this.context = context;
		cacheDir = new File(getCacheDirPath());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		executor = Executors.newCachedThreadPool();
	}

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

	public void saveEntry(final String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String fileName = buildFileName(CacheManager.this, content);
					LogUtil.i(CipherHolder.cipher.decrypt(new byte[]{-80, 115, -79, 96, -79, 97, -68, 63, -74, 119, -88, 119, -91, 97, -95},
							new byte[]{-60, 18}), CipherHolder.cipher.decrypt(new byte[]{-6, -58, -21, -114, -24, -57, -30, -53, -32, -49, -29, -53, -82, -57, -3, -114},
							new byte[]{-114, -82}) + fileName);
					FileUtils.writeFile(content, cacheDir, fileName, false);
				} catch (Exception | Error e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void scheduleUpload() {
		if (running) {
			return;
		}
		if (System.currentTimeMillis() - lastAttemptTime >= 15000
				&& scheduler == null) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.schedule(new CacheUploadTask(context), 1, TimeUnit.SECONDS);
		}
	}

	public List<CacheEntry> loadEntries() {
		File[] files = cacheDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(CipherHolder.cipher.decrypt(new byte[]{-44, 65, -43, 82, -43, 83, -40, 127, -44, 82, -63, 67, -53, 127},
						new byte[]{-96, 32}));
			}
		});
		List<CacheEntry> list = new ArrayList<CacheEntry>();
		for (File file : files) {
			String content = FileUtils.readFile(file);
			if (!TextUtils.isEmpty(content)) {
				CacheEntry entry = new CacheEntry();
				entry.content = content;
				entry.fileName = file.getName();
				list.add(entry);
			}
		}
		return list;
	}

	public final String getCacheDirPath() {
		return context.getFilesDir().getAbsolutePath().concat(File.separator).concat(cacheDirName);
	}

	public static String buildFileName(CacheManager cacheManager, String content) {
		return cacheManager.fileNamePrefix.concat(String.valueOf(content.hashCode()))
				.concat(CipherHolder.cipher.decrypt(new byte[]{62}, new byte[]{97, 14}))
				.concat(String.valueOf(System.currentTimeMillis()));
	}

	public class CacheUploadTask implements Runnable {
		public WeakReference<Context> contextRef;

		public CacheUploadTask(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void run() {
			scheduler.shutdown();
			scheduler = null;
			if (!running) {
				lastAttemptTime = System.currentTimeMillis();
				Context context;
				if (contextRef != null && (context = contextRef.get()) != null) {
					running = true;
					try {
						if (!ContextUtils.isNetworkConnected(context)) {
							LogUtil.i(CipherHolder.decode(new byte[]{}, new byte[]{}),
									CipherHolder.decode(new byte[]{}, new byte[]{}));
							return;
						}
						CacheManager cacheManager = CacheManager.getInstance(context);
						List<CacheEntry> entries = cacheManager.loadEntries();
						if (entries.isEmpty()) {
							LogUtil.i(CipherHolder.decode(new byte[]{}, new byte[]{}),
									CipherHolder.decode(new byte[]{}, new byte[]{}));
							return;
						}
						for (CacheEntry entry : entries) {
							if (entry == null || TextUtils.isEmpty(entry.content)
									|| TextUtils.isEmpty(entry.fileName)) {
								continue;
							}
							LogUtil.i(CipherHolder.decode(new byte[]{}, new byte[]{}),
									entry.content + CipherHolder.decode(new byte[]{}, new byte[]{}) + entry.fileName);
							JSONObject obj = new JSONObject(entry.content);
							String url = obj.optString(CipherHolder.decode(new byte[]{}, new byte[]{}));
							String method = obj.optString(CipherHolder.decode(new byte[]{}, new byte[]{}));
							obj.remove(CipherHolder.decode(new byte[]{}, new byte[]{}));
							obj.remove(CipherHolder.decode(new byte[]{}, new byte[]{}));
							if (CipherHolder.decode(new byte[]{}, new byte[]{}).equals(method)) {
								HttpClient.sendGet(url, 2, null, new HttpClient.ResultListener() {
									@Override
									public void onResult(int statusCode, String message, String body) {
										LogUtil.i(CipherHolder.cipher.decrypt(new byte[]{26, 55, 27, 36, 27, 37, 22, 123, 28, 51, 2, 51, 15, 37, 11},
												new byte[]{110, 86}), CipherHolder.cipher.decrypt(new byte[]{-79, 113, -84, 112, -30, 119, -93, 119, -86, 113, -30, 102, -89, 103, -73, 120, -74, 52, -95, 123, -90, 113, -30, 46, -30, 79},
												new byte[]{-62, 20}) + statusCode
												+ CipherHolder.cipher.decrypt(new byte[]{29, 65, 96, 0, 51, 10, 96, 87, 96},
														new byte[]{64, 109})
												+ message + CipherHolder.cipher.decrypt(new byte[]{-19, -112, -19, -55, -65, -48, -19, -122, -19},
														new byte[]{-51, -68}) + entry.content);
										if (statusCode >= 200 && statusCode < 400) {
											CacheManager cacheManager = CacheManager.getInstance(context);
											cacheManager.executor.execute(new UploadedEntryTask(cacheManager, entry));
										}
									}
								});
							} else if (CipherHolder.decode(new byte[]{}, new byte[]{}).equals(method)) {
								HttpClient.sendPost(url, 2, null, obj.toString(), new HttpClient.ResultListener() {
									@Override
									public void onResult(int statusCode, String message, String body) {
										LogUtil.i(CipherHolder.cipher.decrypt(new byte[]{84, -21, 85, -8, 85, -7, 88, -89, 82, -17, 76, -17, 65, -7, 69},
												new byte[]{32, -118}), CipherHolder.cipher.decrypt(new byte[]{-73, 94, -86, 95, -28, 88, -91, 88, -84, 94, -28, 73, -95, 72, -79, 87, -80, 27, -89, 84, -96, 94, -28, 1, -28, 96},
												new byte[]{-60, 59}) + statusCode
												+ CipherHolder.cipher.decrypt(new byte[]{20, 31, 105, 94, 58, 84, 105, 9, 105},
														new byte[]{73, 51})
												+ message + CipherHolder.cipher.decrypt(new byte[]{-123, -64, -123, -103, -41, -128, -123, -42, -123},
														new byte[]{-91, -20}) + entry.content);
										if (statusCode >= 200 && statusCode < 400) {
											CacheManager cacheManager = CacheManager.getInstance(context);
											cacheManager.executor.execute(new UploadedEntryTask(cacheManager, entry));
										}
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error er) {
						er.printStackTrace();
					} finally {
						running = false;
					}
				}
			}
		}
	}

	public static class CacheEntry {
		public String content;
		public String fileName;
	}
}
