/*
 * Installs itself as the default uncaught-exception handler and, for each uncaught throwable,
 * reports a custom "UCE" event through ProgressReport, prints the stack trace and passes the
 * throwable on to the handler saved at registration. The single instance comes from a holder
 * class, and register supplies the application context the report uses.
 */
package com.android.sns.sdk.base;

import android.content.Context;

import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.util.SDKLog;

/**
 * 异常处理器，捕获未处理的异常并上报异常信息
 * The exception then goes on to the handler registered before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private Context appContext;
  private Thread.UncaughtExceptionHandler previousHandler;

  /**
   * Rejects any construction after the holder has built its instance, such as a reflective call.
   */
  private CrashHandler() {
    if (null != CrashHandlerHolder.instance) {
      throw new RuntimeException("class not allow new instance");
    }
  }

  public static final CrashHandler getInstance() {
    return CrashHandlerHolder.instance;
  }

  public void register(final Context context) {
    SDKLog.d("SnsCrashHandler", "register self handler...");
    this.appContext = context.getApplicationContext();
    // Skipping the save when this object is already the default handler keeps a repeated register
    // from chaining the handler to itself.
    if (Thread.getDefaultUncaughtExceptionHandler() != this) {
      previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    SDKLog.d("SnsCrashHandler", "handle uncaught exception..." + e.getMessage());
    Throwable throwable = e.getCause();
    // Reports the cause's message when a cause exists, otherwise the throwable's own message.
    ProgressReport.reportCustomEvent(appContext, "UCE", throwable != null ? throwable.getMessage() : e.getMessage());
    e.printStackTrace();
    if (previousHandler != null) {
      previousHandler.uncaughtException(t, e);
    }
  }

  private static class CrashHandlerHolder {

    private static volatile CrashHandler instance = new CrashHandler();
  }
}
