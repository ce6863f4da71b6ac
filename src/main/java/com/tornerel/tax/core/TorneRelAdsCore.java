/*
 * Holds process-wide SDK state in a lazily created singleton and runs its startup sequence. init
 * stores the application context and app ID, saves the ID through Prefs, and sets a WebView data
 * directory suffix once per process on Android P and later. It then creates the Tracker and takes
 * one of two paths: when RemoteConfig reports its config expired, it launches a POST carrying
 * collected device info; otherwise it calls RemoteConfig.initSdk. The remaining members are mostly
 * accessors for test mode, configuration, channel and four consent flags, plus checkAdExpired,
 * which compares an ad's age with a given or remote TTL. Apart from the singleton reference and
 * the suffix flag, the fields are public and unsynchronized.
 */
package com.tornerel.tax.core;

import sdk.internal.core.CipherHolder;
import app.analytics.Tracker;
import app.device.info.CipherUtils;
import app.config.ResultHandler;
import app.sdk.core.license.handler.RemoteConfig;
import app.net.http.RequestLauncher;
import app.net.http.HttpRequest;
import app.net.http.LaunchRequest;
import app.device.info2.DeviceInfoCollector;
import app.sdk.core.track.util.context.ContextHolder;
import app.util.Prefs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tornerel.tax.api.TorneRelAdsConfiguration;
import com.tornerel.tax.log.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class TorneRelAdsCore {
	public Context context;
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference
	 * before the constructor has finished.
	 */
	public static volatile TorneRelAdsCore instance;
	public boolean initialized;
	public String appId;
	public boolean testMode;
	public TorneRelAdsConfiguration configuration;
  /**
   * Static, so the flag is shared by every instance in the process. It flips to true before the
   * try block runs, so a failed suffix call is not attempted again.
   */
  public static AtomicBoolean webViewSuffixApplied = new AtomicBoolean(false);

	public Tracker dataFlyer;
  public String channel;

  /**
   * Each of the four consent flags starts at -1 and keeps that value until its setter runs; this
   * class only reads them back through the getters.
   */
  public int ccpaDoNotSell = -1;
  public int coppaIsAgeRestrictedUser = -1;
  public int gdprDataCollection = -1;
  public int lgpdConsent = -1;
  /**
   * The outer null check skips locking once the instance exists. The inner check, made under the
   * class lock, stops two threads that both saw null from each creating an instance.
   */
  public static TorneRelAdsCore getInstance() {
		if (instance == null) {
			synchronized (TorneRelAdsCore.class) {
				if (instance == null) {
					instance = new TorneRelAdsCore();
				}
			}
		}
		return instance;
	}

  /**
   * A null context throws IllegalArgumentException before any field changes. appId is not checked:
   * a null value is stored and saved as given, and getAppId later maps it to "".
   */
  public void init(Context context, String appId) {
    if (context == null) {
      throw new IllegalArgumentException(CipherHolder.decryptor.decrypt(new byte[]{95, 110, 82, 117, 89, 121, 72, 33, 81, 116, 79, 117, 28, 111, 83, 117, 28, 99, 89, 33, 82, 116, 80, 109}, new byte[]{60, 1}));
    }
    // Keeps only the application context, so an Activity passed in is not held for the life of the
    // singleton.
    this.context = context.getApplicationContext();
    this.appId = appId;
    // Set before the remaining steps, so isInitialized already returns true if a later step
    // throws.
    this.initialized = true;
    ContextHolder.init(this.context);
    byte[] storeNameBytes = new byte[10];
    storeNameBytes[0] = -82;
    storeNameBytes[1] = -101;
    storeNameBytes[2] = -65;
    storeNameBytes[3] = -126;
    storeNameBytes[4] = -85;
    storeNameBytes[5] = -76;
    storeNameBytes[6] = -90;
    storeNameBytes[7] = -123;
    storeNameBytes[8] = -87;
    storeNameBytes[9] = -124;
    byte[] storeNameMask = new byte[2];
    storeNameMask[0] = -49;
    storeNameMask[1] = -21;
    String storeName = CipherHolder.decryptor.decrypt(storeNameBytes, storeNameMask);
    byte[] storeKeyBytes = new byte[5];
    storeKeyBytes[0] = 126;
    storeKeyBytes[1] = -76;
    storeKeyBytes[2] = 111;
    storeKeyBytes[3] = -83;
    storeKeyBytes[4] = 123;
    byte[] storeKeyMask = new byte[2];
    storeKeyMask[0] = 31;
    storeKeyMask[1] = -60;
    // Saves appId under a store name and key that both come from decrypt calls; the storage format
    // belongs to Prefs.
    Prefs.getInstance().saveStringIn(this.context, storeName, CipherHolder.decryptor.decrypt(storeKeyBytes, storeKeyMask), appId);
    // The WebView data directory suffix may only be set once per process
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !webViewSuffixApplied.getAndSet(true)) {
      try {
        // The main process, whose name equals the package name, gets the package name plus a fixed
        // suffix. Any other process uses its own process name, so separate processes do not share
        // one WebView data directory.
        if (this.context.getPackageName().equals(CipherUtils.getProcessName(this.context))){
          StringBuilder sb = new StringBuilder();
          sb.append(this.context.getPackageName());
          byte[] suffixBytes = new byte[5];
          suffixBytes[0] = -79;
          suffixBytes[1] = -42;
          suffixBytes[2] = -113;
          suffixBytes[3] = -52;
          suffixBytes[4] = -122;
          byte[] suffixMask = new byte[2];
          suffixMask[0] = -18;
          suffixMask[1] = -72;
          sb.append(CipherHolder.decryptor.decrypt(suffixBytes, suffixMask));
          WebView.setDataDirectorySuffix(sb.toString());
        }else {
          WebView.setDataDirectorySuffix(CipherUtils.getProcessName(this.context));
        }
      } catch (Exception e) {
        String logTag = CipherHolder.decryptor.decrypt(new byte[]{100, 93, 101, 78, 101, 79, 104}, new byte[]{16, 60});
        StringBuilder message = new StringBuilder();
        byte[] errorPrefixBytes = new byte[8];
        errorPrefixBytes[0] = -86;
        errorPrefixBytes[1] = -106;
        errorPrefixBytes[2] = -67;
        errorPrefixBytes[3] = -117;
        errorPrefixBytes[4] = -67;
        errorPrefixBytes[5] = -60;
        errorPrefixBytes[6] = -11;
        errorPrefixBytes[7] = -60;
        byte[] errorPrefixMask = new byte[2];
        errorPrefixMask[0] = -49;
        errorPrefixMask[1] = -28;
        message.append(CipherHolder.decryptor.decrypt(errorPrefixBytes, errorPrefixMask));
        message.append(e);
        LogUtil.i(logTag, message.toString());
      }
    }
    // A new Tracker is created on every init call and replaces the previous one. Both the
    // ResultHandler and initSdk receive this same instance.
    Tracker tracker = new Tracker(this.context);
    this.dataFlyer = tracker;
    // The two paths never both run here. When the config has expired, init records the time,
    // launches the request and returns, so initSdk is not called on that path.
    if (RemoteConfig.isConfigExpired(this.context)) {
      byte[] timeKeyBytes = new byte[25];
      timeKeyBytes[0] = 89;
      timeKeyBytes[1] = -9;
      timeKeyBytes[2] = 76;
      timeKeyBytes[3] = -29;
      timeKeyBytes[4] = 118;
      timeKeyBytes[5] = -23;
      timeKeyBytes[6] = 72;
      timeKeyBytes[7] = -10;
      timeKeyBytes[8] = 93;
      timeKeyBytes[9] = -38;
      timeKeyBytes[10] = 74;
      timeKeyBytes[11] = -22;
      timeKeyBytes[12] = 71;
      timeKeyBytes[13] = -29;
      timeKeyBytes[14] = 64;
      timeKeyBytes[15] = -30;
      timeKeyBytes[16] = 118;
      timeKeyBytes[17] = -9;
      timeKeyBytes[18] = 76;
      timeKeyBytes[19] = -12;
      timeKeyBytes[20] = 118;
      timeKeyBytes[21] = -15;
      timeKeyBytes[22] = 64;
      timeKeyBytes[23] = -24;
      timeKeyBytes[24] = 76;
      byte[] timeKeyMask = new byte[2];
      timeKeyMask[0] = 41;
      timeKeyMask[1] = -123;
      // The timestamp is written before the request is launched, so it marks when the attempt was
      // made, whatever the outcome.
      Prefs.getInstance().saveLong(this.context, CipherHolder.decryptor.decrypt(timeKeyBytes, timeKeyMask), System.currentTimeMillis());
      String requestUrl = CipherHolder.decryptor.decrypt(new byte[]{-104, -55, -124, -51, -125, -121, -33, -110, -109, -46, -98, -37, -103, -38, -34, -50, -125, -51, -34, -55, -111, -59, -125, -50, -128, -109, -109, -46, -99, -110, -125, -50, -128, -110, -122, -116, -33, -34, -97, -45, -106, -44, -105}, new byte[]{-16, -67});
      String requestTag = CipherHolder.decryptor.decrypt(new byte[]{27, -81, 26, -68, 26, -67, 23}, new byte[]{111, -50});
      StringBuilder requestLog = new StringBuilder();
      byte[] requestLogPrefixBytes = new byte[13];
      requestLogPrefixBytes[0] = 5;
      requestLogPrefixBytes[1] = -29;
      requestLogPrefixBytes[2] = 8;
      requestLogPrefixBytes[3] = -22;
      requestLogPrefixBytes[4] = 15;
      requestLogPrefixBytes[5] = -21;
      requestLogPrefixBytes[6] = 70;
      requestLogPrefixBytes[7] = -7;
      requestLogPrefixBytes[8] = 20;
      requestLogPrefixBytes[9] = -32;
      requestLogPrefixBytes[10] = 70;
      requestLogPrefixBytes[11] = -74;
      requestLogPrefixBytes[12] = 70;
      byte[] requestLogPrefixMask = new byte[2];
      requestLogPrefixMask[0] = 102;
      requestLogPrefixMask[1] = -116;
      requestLog.append(CipherHolder.decryptor.decrypt(requestLogPrefixBytes, requestLogPrefixMask));
      requestLog.append(requestUrl);
      LogUtil.i(requestTag, requestLog.toString());
      LaunchRequest httpRequest = new LaunchRequest(HttpRequest.HttpMethod.Verb.POST);
      httpRequest.url = requestUrl;
      // A fresh token is generated for each launched request, and the body is built from the
      // device info collector using appId.
      httpRequest.token = CipherUtils.generateToken();
      httpRequest.body = DeviceInfoCollector.collect(this.context, appId, null);
      httpRequest.appKey = RemoteConfig.appKey;
      // The response goes to a ResultHandler built on the same context and on the dataFlyer
      // tracker created above.
      RequestLauncher.launch(httpRequest, 1, new ResultHandler(this.context, dataFlyer));
      return;
    }
    RemoteConfig.initSdk(this.context, tracker);
  }

	public Tracker getDataFlyer() {
		return dataFlyer;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Only stored here; inside this class nothing reads it except isTestMode.
	 */
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public TorneRelAdsConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Stores the reference as given, so later changes to the same configuration object are visible
	 * through getConfiguration.
	 */
	public void setConfiguration(TorneRelAdsConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Maps both null and "" to "", so callers never receive null from this getter.
	 */
	public String getAppId() {
		if (!TextUtils.isEmpty(appId)) {
			return appId;
		} else {
			return "";
		}
	}

	/**
	 * Returns null before init has run. After init, the stored context is already an application
	 * context, so this returns that same context.
	 */
	public Context getContext() {
		if (this.context != null) {
			return this.context.getApplicationContext();
		} else {
			return null;
		}
	}

  /**
   * Both times are in milliseconds. loadTime is a System.currentTimeMillis value taken when the ad
   * loaded. Any expireTime of zero or less means "use the remote ad cache TTL".
   */
  public boolean checkAdExpired(long expireTime, long loadTime) {
    // Falls back to the remotely configured timeout when none is given
    if (expireTime <= 0) {
      expireTime = RemoteConfig.getAdCacheTtlMs();
    }
    // Uses wall-clock time, so loadTime must also come from System.currentTimeMillis. If the clock
    // moves backwards, elapsed can go negative, and the ad then counts as not expired.
    long elapsed = System.currentTimeMillis() - loadTime;
    // The log tag and both message prefixes come from decrypt calls. The info log records the
    // elapsed time and the timeout actually used.
    String tag = CipherHolder.decryptor.decrypt(new byte[]{-21, 58, -22, 41, -22, 40, -25}, new byte[]{-97, 91});
    StringBuilder sb = new StringBuilder();
    byte[] elapsedPrefixBytes = new byte[14];
    elapsedPrefixBytes[0] = -67;
    elapsedPrefixBytes[1] = -109;
    elapsedPrefixBytes[2] = -73;
    elapsedPrefixBytes[3] = -106;
    elapsedPrefixBytes[4] = -66;
    elapsedPrefixBytes[5] = -98;
    elapsedPrefixBytes[6] = -5;
    elapsedPrefixBytes[7] = -114;
    elapsedPrefixBytes[8] = -78;
    elapsedPrefixBytes[9] = -105;
    elapsedPrefixBytes[10] = -66;
    elapsedPrefixBytes[11] = -38;
    elapsedPrefixBytes[12] = -31;
    elapsedPrefixBytes[13] = -38;
    byte[] elapsedPrefixMask = new byte[2];
    elapsedPrefixMask[0] = -37;
    elapsedPrefixMask[1] = -6;
    sb.append(CipherHolder.decryptor.decrypt(elapsedPrefixBytes, elapsedPrefixMask));
    sb.append(elapsed);
    byte[] timeoutPrefixBytes = new byte[17];
    timeoutPrefixBytes[0] = -85;
    timeoutPrefixBytes[1] = -113;
    timeoutPrefixBytes[2] = -85;
    timeoutPrefixBytes[3] = -58;
    timeoutPrefixBytes[4] = -13;
    timeoutPrefixBytes[5] = -45;
    timeoutPrefixBytes[6] = -30;
    timeoutPrefixBytes[7] = -47;
    timeoutPrefixBytes[8] = -18;
    timeoutPrefixBytes[9] = -125;
    timeoutPrefixBytes[10] = -1;
    timeoutPrefixBytes[11] = -54;
    timeoutPrefixBytes[12] = -26;
    timeoutPrefixBytes[13] = -58;
    timeoutPrefixBytes[14] = -85;
    timeoutPrefixBytes[15] = -103;
    timeoutPrefixBytes[16] = -85;
    byte[] timeoutPrefixMask = new byte[2];
    timeoutPrefixMask[0] = -117;
    timeoutPrefixMask[1] = -93;
    sb.append(CipherHolder.decryptor.decrypt(timeoutPrefixBytes, timeoutPrefixMask));
    sb.append(expireTime);
    LogUtil.i(tag, sb.toString());
    // The comparison is strict. With expireTime 5000 and an ad loaded 10000 ms ago, 10000 > 5000
    // gives true; with exactly 5000 ms elapsed the result is false.
    return elapsed > expireTime;
  }

  public int getCcpaDoNotSell() {
    return this.ccpaDoNotSell;
  }

  public void setCcpaDoNotSell(int ccpaDoNotSell) {
    this.ccpaDoNotSell = ccpaDoNotSell;
  }

  public int getCoppaIsAgeRestrictedUser() {
    return this.coppaIsAgeRestrictedUser;
  }

  public void setCoppaIsAgeRestrictedUser(int coppaIsAgeRestrictedUser) {
    this.coppaIsAgeRestrictedUser = coppaIsAgeRestrictedUser;
  }

  public int getGdprDataCollection() {
    return this.gdprDataCollection;
  }

  public void setGdprDataCollection(int gdprDataCollection) {
    this.gdprDataCollection = gdprDataCollection;
  }

  public int getLgpdConsent() {
    return this.lgpdConsent;
  }

  public void setLgpdConsent(int lgpdConsent) {
    this.lgpdConsent = lgpdConsent;
  }

  public String getChannel() {
    return channel;
  }

  /**
   * Stored as given; null is accepted and returned unchanged by getChannel.
   */
  public void setChannel(String channel) {
    this.channel = channel;
  }

  static {
    CipherHolder.decryptor.decrypt(new byte[]{47, -84, 14, -65, 14, -66, 35, -116, 31, -66, 56, -94, 9, -88}, new byte[]{123, -51});
  }
}
