/*
 * A singleton wrapper over SharedPreferences that stores strings and longs, either in the file
 * named by PREFS_NAME or in a file the caller names. Each call goes through the application
 * context while holding the instance lock, and writes use commit, so they finish before the method
 * returns. Failures are swallowed: writes do nothing, and reads return "" or 0L.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.CipherHolder;

public class Prefs {

  /**
   * Computed once at class initialisation by CipherHolder.cipher.decrypt, and used as the file
   * name by saveString, getString, saveLong and getLong.
   */
  public static final String PREFS_NAME = CipherHolder.cipher.decrypt(
      new byte[]{39, -89, 61, -82, 22, -75, 58, -74, 22, -91, 38, -88, 47, -81, 46},
      new byte[]{73, -58});
  /**
   * Volatile makes the double-checked locking in getInstance correct: another thread cannot see a
   * non-null reference to an object that is not fully built.
   */
  public static volatile Prefs instance;
  /**
   * The lock belongs to the instance, so it serialises the calls made through the single shared
   * instance. It does not cover other code that opens the same preference files directly.
   */
  public Object lock = new Object();

  static {
    CipherHolder.cipher.decrypt(new byte[]{-75, 51, -92, 42, -80, 28, -67, 45, -78, 44}, new byte[]{-44, 67});
    CipherHolder.cipher.decrypt(new byte[]{23, 64, 6, 89, 18}, new byte[]{118, 48});
    CipherHolder.cipher.decrypt(new byte[]{78, 56, 92, 2, 76, 51, 67, 50}, new byte[]{37, 93});
    CipherHolder.cipher.decrypt(
        new byte[]{111, 93, 122, 73, 64, 67, 126, 92, 107, 112, 124, 64, 113, 73, 118, 72, 64, 93, 122, 94, 64, 91, 118, 66, 122},
        new byte[]{31, 47});
    CipherHolder.cipher.decrypt(
        new byte[]{25, 109, 3, 119, 17, 111, 28, 92, 28, 98, 3, 119, 47, 114, 5, 102, 2, 122, 47, 119, 25, 110, 21},
        new byte[]{112, 3});
    CipherHolder.cipher.decrypt(
        new byte[]{-37, 63, -48, 62, -22, 43, -64, 63, -57, 35, -22, 42, -34, 61, -22, 54, -36, 41, -63},
        new byte[]{-75, 90});
    CipherHolder.cipher.decrypt(
        new byte[]{-113, -16, -107, -22, -121, -14, -118, -5, -126, -63, -118, -9, -107, -22},
        new byte[]{-26, -98});
  }

  /**
   * The first null check skips locking once the instance exists. The second check, made under the
   * class lock, stops two threads that both saw null from each creating an instance.
   */
  public static Prefs getInstance() {
    if (instance == null) {
      synchronized (Prefs.class) {
        if (instance == null) {
          instance = new Prefs();
        }
      }
    }
    return instance;
  }

  /**
   * A null context or key problem raises an exception that is caught, so the value is silently not
   * stored and the caller gets no signal.
   */
  public void saveString(Context context, String key, String value) {
    try {
      synchronized (lock) {
        SharedPreferences.Editor editor = context.getApplicationContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * A missing key returns "", the same as a stored empty string, so callers cannot tell the two
   * apart.
   */
  public String getString(Context context, String key) {
    try {
      String string;
      synchronized (lock) {
        string = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
            Context.MODE_PRIVATE).getString(key, "");
      }
      return string;
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Works like saveString but writes into the file named by prefsName, still under the same lock.
   */
  public void saveStringIn(Context context, String prefsName, String key, String value) {
    try {
      synchronized (lock) {
        SharedPreferences.Editor editor = context.getApplicationContext()
            .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
      }
    } catch (Exception ignored) {
    }
  }

  public String getStringIn(Context context, String prefsName, String key) {
    try {
      String string;
      synchronized (lock) {
        string = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getString(key, "");
      }
      return string;
    } catch (Exception e) {
      return "";
    }
  }

  public void saveLong(Context context, String key, long value) {
    try {
      synchronized (lock) {
        SharedPreferences.Editor editor = context.getApplicationContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Returns 0L both for a missing key and when reading fails.
   */
  public long getLong(Context context, String key) {
    try {
      synchronized (lock) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(key, 0L);
      }
    } catch (Exception e) {
      return 0L;
    }
  }
}
