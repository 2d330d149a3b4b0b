/*
 * Writes info messages to logcat, and error messages to logcat plus, when Variable.ErrorFilePath
 * is set, a UTF-8 file opened for appending. One shared PrintStream is opened on first need and
 * closed by FinishErrorOutputStream. Every use of it locks LogFunction.class, the lock that the
 * static synchronized methods and the synchronized blocks share.
 */
package com.telrenix.Tool.Function;

import android.util.Log;

import com.telrenix.Tool.Global.Variable;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs go to logcat; errors are also appended to Variable.ErrorFilePath, which TelreNixLog uploads.
 */
public class LogFunction {
    private static final String TAG = "TelreNix";

    private static PrintStream errorOutputStream;

    public static void log(String title, String content) {
        Log.i(TAG, title + ":" + content);
    }

    public static void error(String title, String content) {
        Log.e(TAG, title + ":" + content);
        PrintStream outputStream = GetErrorOutputStream();
        if (outputStream != null) {
            // The lock keeps lines from concurrent errors from interleaving. Autoflush is off, so
            // flushing each time puts the entry in the file at once.
            synchronized (LogFunction.class) {
                outputStream.println(GetTime() + " " + title + ":" + content);
                outputStream.flush();
            }
        }
    }

    public static void error(String title, Throwable throwable) {
        Log.e(TAG, title, throwable);
        PrintStream outputStream = GetErrorOutputStream();
        if (outputStream != null) {
            synchronized (LogFunction.class) {
                outputStream.println(GetTime() + " " + title + ":");
                throwable.printStackTrace(outputStream);
                outputStream.flush();
            }
        }
    }

    private static String GetTime() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe and errors
        // may come from any thread.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // Opened lazily, once InitStorage has set the error file path.
    private static synchronized PrintStream GetErrorOutputStream() {
        // When opening fails the field stays null, so this error reaches only logcat and the next
        // error tries again.
        if (errorOutputStream == null && Variable.ErrorFilePath != null) {
            try {
                errorOutputStream = new PrintStream(new FileOutputStream(Variable.ErrorFilePath, true), false, "UTF-8");
            } catch (Exception e) {
                Log.e(TAG, "打开错误日志文件异常", e);
            }
        }
        return errorOutputStream;
    }

    // The log file was uploaded and deleted, so the next error opens a new one.
    public static synchronized void UpdateErrorOutputStream() {
        FinishErrorOutputStream();
    }

    public static synchronized void FinishErrorOutputStream() {
        if (errorOutputStream != null) {
            errorOutputStream.close();
            errorOutputStream = null;
        }
    }
}
