/*
 * Installs one process-wide handler for uncaught exceptions. Each crash goes to the handler that
 * was in place before init, or, when there was none, the process is killed. getStackTrace
 * separately turns a throwable into its printed trace text.
 */
package com.zaldara.pythonclass.tools.android;

import android.content.Context;
import android.os.Process;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  /**
   * Created eagerly and handed out by getInstance; the private constructor stops other instances.
   */
  private static CrashHandler crashHandler = new CrashHandler();

  private Context mContext;

  private CrashHandler() {

  }

  public static CrashHandler getInstance() {
    return crashHandler;
  }

  private Thread.UncaughtExceptionHandler defaultCrashHandler;

  public void init(final Context context) {
    this.mContext = context;
    // The earlier handler is saved before being replaced, so it still receives every crash;
    // crashes are routed here only after init has run.
    defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    if (defaultCrashHandler != null) {
      defaultCrashHandler.uncaughtException(thread, ex);
    } else {
      Process.killProcess(Process.myPid());
      System.exit(0);
    }
  }

  /**
   * 获取StackTrace
   */
  public static String getStackTrace(Throwable t) {
    StringWriter sw = null;
    PrintWriter pw = null;
    try {
      sw = new StringWriter();
      pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.flush();
      sw.flush();
    } finally {
      if (sw != null) {
        try {
          sw.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (pw != null) {
        pw.close();
      }
    }
    // sw is always set by this point, and StringWriter keeps its buffer readable after close, so
    // the full trace text is returned.
    return sw.toString();
  }

}
