/*
 * init records the previous default handler and installs the shared instance; on a crash,
 * uncaughtException logs the trace, writes it through saveCrashInfo and then calls the recorded
 * handler.
 */
package com.ralrenex.until;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: writes the stack trace to crash/crash-TIME.log in the app's files
 * folder, then hands the crash on to the handler that was there before (which ends the app).
 * init may be called many times; it installs itself once.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept because the handler lives as long as the process and
		// should not hold on to the activity it was given.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Without this check, a second init would record the handler itself as defaultHandler, and
		// it would call itself forever on a crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		saveCrashInfo(ex);
		// If no handler was installed before, the crash is only logged and saved.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		PrintWriter writer = null;
		try {
			File dir = new File(context.getFilesDir(), "crash");
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// File names have one-second resolution, so two crashes in the same second write the
			// same file, and the later one replaces it.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
			writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(writer);
		} catch (IOException e) {
			Log.e(TAG, "could not save the crash log", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
