/*
 * Thin static wrappers that pass the tag and message straight to android.util.Log at each level. A
 * helper also names the caller's caller, read from the current thread's stack.
 */
package com.tornerel.tax.log;

import android.util.Log;

/**
 * The SDK's log calls, on android.util.Log.
 */
public class LogUtil {

  public static void i(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void w(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }

  /**
   * Log.e also prints the throwable's stack trace.
   */
  public static void e(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }

  /**
   * The class and method that called the method which calls this one, as "Class.method".
   */
  public static String getCallClassAndMethod() {
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    // 0 is getStackTrace, 1 is this method, 2 its caller, 3 the caller's caller
    StackTraceElement caller = stack[3];
    return caller.getClassName() + "." + caller.getMethodName();
  }
}
