/*
 * Static helpers that gather device and app facts (install time, ABIs, network operator, SIM
 * count, proxy state, Bluetooth name, light sensor, signing-certificate hashes, a stored list) and
 * run environment checks for debugging, root, emulators, hooks and app-op state. Several results
 * are kept in public static fields, so they are computed once per process and later calls return
 * the stored value; only isHookDetected takes a lock. Every string constant passed to Android APIs
 * here is produced at runtime by StringDecryptor.decrypt from a byte array and a two-byte key.
 * Several checks delegate to ProcReader, RootDetector2, RootDetector3, EmulatorChecker and
 * HookDetector.
 */
package app.device.info;

import app.sdk.core.crypto.StringDecryptor;
import app.root.check.EmulatorChecker;
import app.root.check.ProcReader;
import app.root.check.RootDetector2;
import app.root.check.RootDetector3;
import app.util.Prefs;
import app.security.root.HookDetector;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/*
 * 디바이스 정보 제공
 */
public class DeviceInfo {

    public static final String TAG;
    /**
     * Digest algorithm names for getSignatureHash and hashSignature; like TAG they are assigned
     * once in the first static block and are fixed after class initialization.
     */
    public static final String secondaryAlgorithm;
    public static final String tertiaryAlgorithm;
    public static final String quaternaryAlgorithm;
    /**
     * Maps an algorithm name to the hashes of every signing certificate, in the order the package
     * manager returned them; an entry is written once per key and is never replaced or cleared.
     */
    public static HashMap<String,ArrayList<String>> signatureCache;
    public static String cachedAndroidId;
    public static String operatorInfo;
    public static String abiList;
    /**
     * Lazily filled results: null means not computed yet, and once set the value is returned for
     * the rest of the process.
     */
    public static Boolean debugCache, emulatorCache, lightSensorCache, opsAllowedCache;
    /**
     * Zero means not cached yet, because getFirstInstallTime only stores and reuses a positive
     * value.
     */
    public static long installTimeCache;

    static {
		// Each constant below is built the same way: a byte array and a two-byte key are passed to
		// StringDecryptor.decrypt, and the result is assigned to a final field.
		byte[] decrypted1 = new byte[10];
		decrypted1[0] = -20;
		decrypted1[1] = -39;
		decrypted1[2] = -34;
		decrypted1[3] = -43;
		decrypted1[4] = -53;
		decrypted1[5] = -39;
		decrypted1[6] = -3;
		decrypted1[7] = -56;
		decrypted1[8] = -63;
		decrypted1[9] = -48;
		byte[] key1 = new byte[2];
		key1[0] = -88;
		key1[1] = -68;
		TAG = StringDecryptor.decrypt(decrypted1, key1);
		byte[] decrypted2 = new byte[3];
		decrypted2[0] = -98;
		decrypted2[1] = -108;
		decrypted2[2] = -26;
		byte[] key2 = new byte[2];
		key2[0] = -45;
		key2[1] = -48;
		secondaryAlgorithm = StringDecryptor.decrypt(decrypted2, key2);
		byte[] decrypted3 = new byte[4];
		decrypted3[0] = 63;
		decrypted3[1] = -115;
		decrypted3[2] = 45;
		decrypted3[3] = -12;
		byte[] key3 = new byte[2];
		key3[0] = 108;
		key3[1] = -59;
		tertiaryAlgorithm = StringDecryptor.decrypt(decrypted3, key3);
		byte[] decrypted4 = new byte[6];
		decrypted4[0] = 66;
		decrypted4[1] = -101;
		decrypted4[2] = 80;
		decrypted4[3] = -31;
		decrypted4[4] = 36;
		decrypted4[5] = -27;
		byte[] key4 = new byte[2];
		key4[0] = 17;
		key4[1] = -45;
		quaternaryAlgorithm = StringDecryptor.decrypt(decrypted4, key4);
    }

    static {
		// Runs after the first static block because static initializers execute in textual order,
		// and both finish before any static method can use the cache.
		signatureCache = new HashMap<String,ArrayList<String>>();
    }

	/**
     * Returns the first install time of this package, cached after the first successful lookup.
     */
    public static long getFirstInstallTime(Context context) {
		// Zero is the failure value for a null context, a missing package manager or package info,
		// and any exception, so callers cannot tell a failure apart from an unknown time.
		if (context == null) return 0;
		try {
			// A time is cached only after a successful lookup, so failed calls retry the lookup on
			// the next call.
			if (installTimeCache > 0) return installTimeCache;
			String packageName = context.getPackageName();
			PackageManager manager = context.getPackageManager();
			if (manager == null) return 0;
			PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_GIDS);
			if (info == null) return 0;
			return installTimeCache = info.firstInstallTime;
		} catch (Exception e) {
			return 0;
		}
    }

    /**
     * Returns the supported ABIs, each followed by a comma.
     */
    public static String getAbiList() {
		// The list is built once and reused. A device reporting arm64-v8a and armeabi-v7a yields
		// "arm64-v8a,armeabi-v7a,", with the trailing comma kept.
		if (abiList == null) {
			String[] abi;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				abi = Build.SUPPORTED_ABIS;
			} else {
				// Before Lollipop only the primary and secondary ABI fields exist, so the result
				// always has exactly two entries here.
				abi = new String[2];
				abi[0] = Build.CPU_ABI;
				abi[1] = Build.CPU_ABI2;
			}
			StringBuilder builder = new StringBuilder();
			for (String item : abi) {
				builder.append(item);
				builder.append(',');
			}
			abiList = builder.toString();
		}
		return abiList;
    }

	/**
     * Returns the network operator code followed by its name.
     */
    public static String getOperatorInfo(Context context) {
		// Cached after the first call even when the operator values are empty, so later network
		// changes are not reflected.
		if (operatorInfo == null) {
			byte[] decrypted = new byte[5];
			decrypted[0] = 13;
			decrypted[1] = 68;
			decrypted[2] = 18;
			decrypted[3] = 66;
			decrypted[4] = 24;
			byte[] key = new byte[2];
			key[0] = 125;
			key[1] = 44;
			// The cast to TelephonyManager requires that the decrypted service name resolve to
			// that service, or a ClassCastException is thrown.
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt(decrypted, key));
			// Code and name are joined with no separator, and a null name is appended as the text
			// "null" by Java string concatenation.
			operatorInfo = telephonyManager.getNetworkOperator() + telephonyManager.getNetworkOperatorName();
		}
		return operatorInfo;
    }

    /**
     * Returns the active SIM count, -2 without permission or -3 below API 22.
     */
    public static int getSimCount(Context context) {
		byte[] decrypted = new byte[35];
		decrypted[0] = 76;
		decrypted[1] = -56;
		decrypted[2] = 73;
		decrypted[3] = -44;
		decrypted[4] = 66;
		decrypted[5] = -49;
		decrypted[6] = 73;
		decrypted[7] = -120;
		decrypted[8] = 93;
		decrypted[9] = -61;
		decrypted[10] = 95;
		decrypted[11] = -53;
		decrypted[12] = 68;
		decrypted[13] = -43;
		decrypted[14] = 94;
		decrypted[15] = -49;
		decrypted[16] = 66;
		decrypted[17] = -56;
		decrypted[18] = 3;
		decrypted[19] = -12;
		decrypted[20] = 104;
		decrypted[21] = -25;
		decrypted[22] = 105;
		decrypted[23] = -7;
		decrypted[24] = 125;
		decrypted[25] = -18;
		decrypted[26] = 98;
		decrypted[27] = -24;
		decrypted[28] = 104;
		decrypted[29] = -7;
		decrypted[30] = 126;
		decrypted[31] = -14;
		decrypted[32] = 108;
		decrypted[33] = -14;
		decrypted[34] = 104;
		byte[] key = new byte[2];
		key[0] = 45;
		key[1] = -90;
		// The permission is checked first, so -2 is returned on every API level when it is
		// missing; -3 is reached only with the permission granted on a pre-API-22 device.
		if (ContextCompat.checkSelfPermission(context, StringDecryptor.decrypt(decrypted, key)) == PackageManager.PERMISSION_GRANTED) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				return SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
			} else {
				return -3;
			}
		} else {
			return -2;
		}
    }

    /**
     * Returns whether a proxy host and port are configured.
     */
    public static boolean isProxySet(Context context) {
		String host;
		int port;

		// From Ice Cream Sandwich on, proxy settings are read from JVM system properties, whose
		// names come from StringDecryptor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			byte[] decrypted1 = new byte[14];
			decrypted1[0] = 40;
			decrypted1[1] = -88;
			decrypted1[2] = 52;
			decrypted1[3] = -84;
			decrypted1[4] = 110;
			decrypted1[5] = -84;
			decrypted1[6] = 50;
			decrypted1[7] = -77;
			decrypted1[8] = 56;
			decrypted1[9] = -91;
			decrypted1[10] = 8;
			decrypted1[11] = -77;
			decrypted1[12] = 51;
			decrypted1[13] = -88;
			byte[] key1 = new byte[2];
			key1[0] = 64;
			key1[1] = -36;
			host = System.getProperty(StringDecryptor.decrypt(decrypted1, key1));
			byte[] decrypted2 = new byte[14];
			decrypted2[0] = -14;
			decrypted2[1] = 1;
			decrypted2[2] = -18;
			decrypted2[3] = 5;
			decrypted2[4] = -76;
			decrypted2[5] = 5;
			decrypted2[6] = -24;
			decrypted2[7] = 26;
			decrypted2[8] = -30;
			decrypted2[9] = 12;
			decrypted2[10] = -54;
			decrypted2[11] = 26;
			decrypted2[12] = -24;
			decrypted2[13] = 1;
			byte[] key2 = new byte[2];
			key2[0] = -102;
			key2[1] = 117;
			String portStr = System.getProperty(StringDecryptor.decrypt(decrypted2, key2));
			// When the port property is absent, a decrypted default string is used instead.
			// Integer.parseInt throws NumberFormatException for non-numeric text, and nothing here
			// catches it.
			if (portStr == null) {
				byte[] decrypted3 = new byte[2];
				decrypted3[0] = 89;
				decrypted3[1] = 69;
				byte[] key3 = new byte[2];
				key3[0] = 116;
				key3[1] = 116;
				portStr = StringDecryptor.decrypt(decrypted3, key3);
			}
			port = Integer.parseInt(portStr);

		} else {
			// On older platforms the android.net.Proxy helpers are used; they report no proxy as a
			// null host and port -1.
			host = Proxy.getHost(context);
			port = Proxy.getPort(context);
		}
		// Both values are needed: a host with port -1, or an empty host with any port, counts as
		// no proxy.
		return !TextUtils.isEmpty(host) && port != -1;
    }

    /**
     * Returns whether a secure setting is enabled, the app is debuggable or a debugger is detected.
     */
    public static boolean isDebugEnvironment(Context context) {
		// The result is not cached, so every call re-reads the setting and re-runs the ProcReader
		// checks.
		ContentResolver contentResolver = context.getContentResolver();
		byte[] decrypted = new byte[11];
		decrypted[0] = 42;
		decrypted[1] = -92;
		decrypted[2] = 41;
		decrypted[3] = -97;
		decrypted[4] = 46;
		decrypted[5] = -82;
		decrypted[6] = 42;
		decrypted[7] = -94;
		decrypted[8] = 39;
		decrypted[9] = -91;
		decrypted[10] = 47;
		byte[] key = new byte[2];
		key[0] = 75;
		key[1] = -64;
		// The checks short-circuit left to right: a secure setting read with default 0, the
		// FLAG_DEBUGGABLE bit, then the ProcReader and Debug checks, stopping at the first true.
		return Settings.Secure.getInt(contentResolver, StringDecryptor.decrypt(decrypted, key), 0) > 0
			|| (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
			|| ProcReader.hasDuplicateEntry() || Debug.isDebuggerConnected() || ProcReader.isDebuggerAttached();
    }

    /**
     * Delegates to RootDetector2 on each call; unlike isTestEnvironment, nothing is cached here.
     */
    public static boolean isRooted() {
		return RootDetector2.isRooted();
    }

    /**
     * Returns whether one of two network interfaces is up.
     */
    public static boolean hasNetworkInterface() {
		ArrayList<String> adapters = new ArrayList<>();
		try {
			// Any exception during enumeration is caught below, and whatever names were collected
			// before it are still checked.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				if (networkInterface.isUp())
					adapters.add(networkInterface.getName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		byte[] decrypted1 = new byte[4];
		decrypted1[0] = 54;
		decrypted1[1] = 6;
		decrypted1[2] = 44;
		decrypted1[3] = 67;
		byte[] key1 = new byte[2];
		key1[0] = 66;
		key1[1] = 115;
		// The first interface name is tested first; only if it is not among the up interfaces does
		// the second name decide the result.
		if (!adapters.contains(StringDecryptor.decrypt(decrypted1, key1))) {
			byte[] decrypted2 = new byte[4];
			decrypted2[0] = 21;
			decrypted2[1] = -39;
			decrypted2[2] = 21;
			decrypted2[3] = -103;
			byte[] key2 = new byte[2];
			key2[0] = 101;
			key2[1] = -87;
			return adapters.contains(StringDecryptor.decrypt(decrypted2, key2));
		}
		return true;
    }

    /**
     * Returns the app-ops check, falling back to a cached flag that defaults to false.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isAllowedByAppOps(Context context) {
		// The runtime check repeats the @RequiresApi bound, so callers on older platforms get
		// false instead of reaching checkAppOps.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return false;
		if (!checkAppOps(context)) {
			// A failed check sets the cache to false if it is unset; this method never sets it to
			// true, so a true result after a failed check needs another writer of opsAllowedCache.
			if (opsAllowedCache == null) opsAllowedCache = false;
			if (opsAllowedCache == false) return false;
		}
		return true;
    }

    /**
     * Checks an app op from API 23 on, below that compares a secure setting.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOps(Context context) {
		byte[] decrypted1 = new byte[6];
		decrypted1[0] = -108;
		decrypted1[1] = 61;
		decrypted1[2] = -123;
		decrypted1[3] = 34;
		decrypted1[4] = -123;
		decrypted1[5] = 62;
		byte[] key1 = new byte[2];
		key1[0] = -11;
		key1[1] = 77;
		// The cast assumes the decrypted name resolves to the app-ops service. If it yields null,
		// the M+ branch fails inside the try and returns false.
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(StringDecryptor.decrypt(decrypted1, key1));
		try {
			int mode;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				byte[] decrypted2 = new byte[21];
				decrypted2[0] = 108;
				decrypted2[1] = 94;
				decrypted2[2] = 105;
				decrypted2[3] = 66;
				decrypted2[4] = 98;
				decrypted2[5] = 89;
				decrypted2[6] = 105;
				decrypted2[7] = 10;
				decrypted2[8] = 96;
				decrypted2[9] = 95;
				decrypted2[10] = 110;
				decrypted2[11] = 91;
				decrypted2[12] = 82;
				decrypted2[13] = 92;
				decrypted2[14] = 98;
				decrypted2[15] = 83;
				decrypted2[16] = 108;
				decrypted2[17] = 68;
				decrypted2[18] = 100;
				decrypted2[19] = 95;
				decrypted2[20] = 99;
				byte[] key2 = new byte[2];
				key2[0] = 13;
				key2[1] = 48;
				String opName = StringDecryptor.decrypt(decrypted2, key2);
				byte[] decrypted3 = new byte[15];
				decrypted3[0] = -15;
				decrypted3[1] = -90;
				decrypted3[2] = -1;
				decrypted3[3] = -25;
				decrypted3[4] = -26;
				decrypted3[5] = -88;
				decrypted3[6] = -25;
				decrypted3[7] = -69;
				decrypted3[8] = -25;
				decrypted3[9] = -70;
				decrypted3[10] = -22;
				decrypted3[11] = -25;
				decrypted3[12] = -26;
				decrypted3[13] = -88;
				decrypted3[14] = -22;
				byte[] key3 = new byte[2];
				key3[0] = -110;
				key3[1] = -55;
				// checkOp is given the current process uid and a decrypted package string. A
				// SecurityException or any other Exception or Error is caught below and turns into
				// false.
				mode = appOps.checkOp(opName, Process.myUid(), StringDecryptor.decrypt(decrypted3, key3));
			} else {
				ContentResolver contentResolver = context.getContentResolver();
				byte[] decrypted2 = new byte[13];
				decrypted2[0] = 1;
				decrypted2[1] = -71;
				decrypted2[2] = 15;
				decrypted2[3] = -67;
				decrypted2[4] = 51;
				decrypted2[5] = -70;
				decrypted2[6] = 3;
				decrypted2[7] = -75;
				decrypted2[8] = 13;
				decrypted2[9] = -94;
				decrypted2[10] = 5;
				decrypted2[11] = -71;
				decrypted2[12] = 2;
				byte[] key2 = new byte[2];
				key2[0] = 108;
				key2[1] = -42;
				// Below API 23 a secure setting string is compared with a one-character decrypted
				// value. A null setting makes equals throw, which the catch maps to false.
				String settingValue = Settings.Secure.getString(contentResolver, StringDecryptor.decrypt(decrypted2, key2));
				byte[] decrypted3 = new byte[1];
				decrypted3[0] = -4;
				byte[] key3 = new byte[2];
				key3[0] = -52;
				key3[1] = 33;
				return !settingValue.equals(StringDecryptor.decrypt(decrypted3, key3));
			}
			// Only MODE_ALLOWED counts; ignored, errored and default modes all give false.
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception | Error e) {
			return false;
		}
    }

    /**
     * Runs EmulatorChecker once and serves the cached Boolean afterwards, even if the environment
     * changes.
     */
    public static boolean isEmulator(Context context) {
		if (emulatorCache == null) {
			emulatorCache = EmulatorChecker.isEmulator(context);
		}
		return emulatorCache;
    }

    /**
     * The result comes from RootDetector3.isRooted and is stored in debugCache on first use.
     */
    public static boolean isTestEnvironment() {
		if (debugCache == null) {
			debugCache = RootDetector3.isRooted();
		}
		return debugCache;
    }

    /**
     * Runs the hook checks once and caches the result on the detector.
     */
    public static boolean isHookDetected(Context context) {
		// Locking on HookDetector.class means concurrent callers run the checks only once. The
		// checks stop at the first one that returns true.
		synchronized (HookDetector.class) {
			// Once the field is non-null it is returned as-is, so the three checks run again only
			// if something resets HookDetector.detected to null.
			if (HookDetector.detected == null) {
				HookDetector.detected = HookDetector.hasSuspiciousPackage(context) || HookDetector.hasHookStackFrame(context) || HookDetector.hasSuspiciousMaps();
			}
			return HookDetector.detected;
		}
    }

    /**
     * Returns the Bluetooth adapter name when permitted, otherwise a fallback value.
     */
    public static String getBluetoothName(Context context) {
		byte[] decrypted1 = new byte[28];
		decrypted1[0] = -62;
		decrypted1[1] = -123;
		decrypted1[2] = -57;
		decrypted1[3] = -103;
		decrypted1[4] = -52;
		decrypted1[5] = -126;
		decrypted1[6] = -57;
		decrypted1[7] = -59;
		decrypted1[8] = -45;
		decrypted1[9] = -114;
		decrypted1[10] = -47;
		decrypted1[11] = -122;
		decrypted1[12] = -54;
		decrypted1[13] = -104;
		decrypted1[14] = -48;
		decrypted1[15] = -126;
		decrypted1[16] = -52;
		decrypted1[17] = -123;
		decrypted1[18] = -115;
		decrypted1[19] = -87;
		decrypted1[20] = -17;
		decrypted1[21] = -66;
		decrypted1[22] = -26;
		decrypted1[23] = -65;
		decrypted1[24] = -20;
		decrypted1[25] = -92;
		decrypted1[26] = -9;
		decrypted1[27] = -93;
		byte[] key1 = new byte[2];
		key1[0] = -93;
		key1[1] = -21;
		// Without the permission or a Bluetooth adapter, a fixed fallback string is returned.
		if (ActivityCompat.checkSelfPermission(context, StringDecryptor.decrypt(decrypted1, key1)) == PackageManager.PERMISSION_GRANTED
				&& BluetoothAdapter.getDefaultAdapter() != null) {
			// The adapter is fetched a second time; the condition above has already required a
			// non-null default adapter.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			return bluetoothAdapter.getName();
		} else {
			byte[] decrypted2 = new byte[2];
			decrypted2[0] = -121;
			decrypted2[1] = -14;
			byte[] key2 = new byte[2];
			key2[0] = -86;
			key2[1] = -64;
			return StringDecryptor.decrypt(decrypted2, key2);
		}
    }

    /**
     * Returns whether at least one light sensor is present, cached after the first call.
     */
    public static boolean hasLightSensor(Context context) {
		// Computed once per process; an empty or null sensor list is stored as false.
		if (lightSensorCache == null) {
			byte[] decrypted = new byte[6];
			decrypted[0] = -15;
			decrypted[1] = 0;
			decrypted[2] = -20;
			decrypted[3] = 22;
			decrypted[4] = -19;
			decrypted[5] = 23;
			byte[] key = new byte[2];
			key[0] = -126;
			key[1] = 101;
			// The cast assumes the decrypted name resolves to the sensor service; getSensorList
			// then filters by Sensor.TYPE_LIGHT.
			SensorManager sensorManager = (SensorManager) context.getSystemService(StringDecryptor.decrypt(decrypted, key));
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
			lightSensorCache = sensors != null && sensors.size() > 0;
		}
		return lightSensorCache;
    }

    /**
     * Returns the hash of the first signing certificate, or an empty string.
     */
    public static String getSignatureHash(Context context) {
		ArrayList<String> signatureHashes = null;

		// The algorithm is always tertiaryAlgorithm, so only that key of signatureCache is ever
		// filled by this method.
		String algorithm = tertiaryAlgorithm;
		String packageName = context.getPackageName();

		//같은 알고리즘은 캐쉬를 변경하지 않는다
		if(algorithm != null && packageName != null) {
			// A cached list is reused even if it is empty, so a failed first lookup makes every
			// later call return "".
			if(signatureCache.get(algorithm) != null) {
				signatureHashes = signatureCache.get(algorithm);
			} else {
				signatureHashes = new ArrayList<String>();
				try {
					Signature[] signatures = null;
					try {
						// If the lookup throws, signatures stays null. The loop then throws, the
						// outer catch handles it, and an empty list is cached.
						signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
					} catch(Exception e) {
						e.printStackTrace();
					}
					byte[] decrypted1 = new byte[6];
					decrypted1[0] = -92;
					decrypted1[1] = 124;
					decrypted1[2] = -77;
					decrypted1[3] = 97;
					decrypted1[4] = -77;
					decrypted1[5] = 47;
					byte[] key1 = new byte[2];
					key1[0] = -63;
					key1[1] = 14;
					// This decrypted value is the fallback added for a certificate when none of
					// the three algorithm constants equals the chosen algorithm.
					String signature = StringDecryptor.decrypt(decrypted1, key1);
					for(Signature sig : signatures) {
						// The constants are compared in order: secondary, tertiary, quaternary.
						// The first one equal to the algorithm decides which digest is used.
						if(secondaryAlgorithm.equals(algorithm)) {
							signature = hashSignature(sig, secondaryAlgorithm);
						} else if(tertiaryAlgorithm.equals(algorithm)) {
							signature = hashSignature(sig, tertiaryAlgorithm);
						} else if(quaternaryAlgorithm.equals(algorithm)) {
							signature = hashSignature(sig, quaternaryAlgorithm);
						}
						signatureHashes.add(signature);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				// The list is stored even when it is empty or partly filled after an exception.
				signatureCache.put(algorithm, signatureHashes);
			}
		}

		// Only the first certificate's hash is returned, although the cache keeps hashes for all
		// of them.
		if(signatureHashes == null || signatureHashes.size() == 0) {
			return "";
		} else {
			return signatureHashes.get(0);
		}
    }

    /**
     * Digests the signature with the given algorithm and returns separated upper-case hex bytes.
     */
    public static String hashSignature(Signature sig, String algorithm) {
		byte[] signatureBytes = sig.toByteArray();
		byte[] decrypted1 = new byte[6];
		decrypted1[0] = 87;
		decrypted1[1] = -109;
		decrypted1[2] = 64;
		decrypted1[3] = -114;
		decrypted1[4] = 64;
		decrypted1[5] = -64;
		byte[] key1 = new byte[2];
		key1[0] = 50;
		key1[1] = -31;
		// Returned unchanged if the algorithm is unknown or hashing throws, because
		// MessageDigest.getInstance failures are caught below.
		String signatureString = StringDecryptor.decrypt(decrypted1, key1);
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			if(digest != null) {
				byte[] digestBytes = digest.digest(signatureBytes);
				StringBuilder hexString = new StringBuilder();
				for(byte digestByte : digestBytes) {
					// Adding 0x100 keeps a leading zero: byte 10 gives 0x10A, text "10a",
					// substring "0a", output "0A"; byte -1 masks to 255, gives 0x1FF and becomes
					// "FF".
					hexString.append(Integer.toHexString(0x0100 + (digestByte & 0x00FF)).substring(1, 3).toUpperCase());
					byte[] decrypted2 = new byte[1];
					decrypted2[0] = 109;
					byte[] key2 = new byte[2];
					key2[0] = 87;
					key2[1] = -1;
					hexString.append(StringDecryptor.decrypt(decrypted2, key2));
				}
				// Removing the last character drops the separator appended after the final byte.
				signatureString = hexString.substring(0, hexString.length() - 1);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return signatureString;
    }

    /**
     * Returns the stored value split into a JSON array, or null when nothing is stored.
     */
    public static JSONArray getStoredList(Context context) {
		Prefs prefs = Prefs.getInstance();
		byte[] decrypted = new byte[14];
		decrypted[0] = -77;
		decrypted[1] = -14;
		decrypted[2] = -87;
		decrypted[3] = -24;
		decrypted[4] = -69;
		decrypted[5] = -16;
		decrypted[6] = -74;
		decrypted[7] = -7;
		decrypted[8] = -66;
		decrypted[9] = -61;
		decrypted[10] = -74;
		decrypted[11] = -11;
		decrypted[12] = -87;
		decrypted[13] = -24;
		byte[] key = new byte[2];
		key[0] = -38;
		key[1] = -100;
		// The value is read through the Prefs singleton under a decrypted key.
		String storedString = prefs.getString(context, StringDecryptor.decrypt(decrypted, key));
		JSONArray arr = new JSONArray();
		// A null or empty stored string returns null, not an empty array, so callers must check
		// for null.
		if(!TextUtils.isEmpty(storedString)) {
			byte[] decrypted1 = new byte[1];
			decrypted1[0] = -115;
			byte[] key1 = new byte[2];
			key1[0] = -74;
			key1[1] = -15;
			// String.split takes a regular expression and drops trailing empty entries. A stored
			// value made of two items joined by the separator becomes a two-element array.
			String[] arrs = storedString.split(StringDecryptor.decrypt(decrypted1, key1));
			if(arrs != null) {
				for(int i = 0; i < arrs.length; i++) {
					arr.put(arrs[i]);
				}
			}
			return arr;
		} else {
			arr = null;
		}
		return arr;
    }

	/**
	 * Returns whether an application with the given package name is installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Only the lookup's success matters; NameNotFoundException is the only exception
			// mapped to false, and any other exception propagates to the caller.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
