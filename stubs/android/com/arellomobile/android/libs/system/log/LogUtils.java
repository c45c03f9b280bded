/*
 * Stand-in for the outside library's LogUtils, which no registry serves: sets java.util.logging
 * up from a raw resource and sends its records to android.util.Log.
 */
package com.arellomobile.android.libs.system.log;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogUtils {

	public static void setupLogging(Context context, final String tag, int rawId) {
		try {
			InputStream config = context.getResources().openRawResource(rawId);
			try {
				LogManager.getLogManager().readConfiguration(config);
			} finally {
				config.close();
			}
		} catch (IOException e) {
			Log.w(tag, getErrorReport("Logging configuration not read", e));
		}
		Logger.getLogger("").addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				String message = record.getLoggerName() + ": " + record.getMessage();
				int level = record.getLevel().intValue();
				if (level >= Level.SEVERE.intValue()) Log.e(tag, message, record.getThrown());
				else if (level >= Level.WARNING.intValue()) Log.w(tag, message, record.getThrown());
				else if (level >= Level.INFO.intValue()) Log.i(tag, message, record.getThrown());
				else Log.d(tag, message, record.getThrown());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public static String getErrorReport(String message, Throwable throwable) {
		StringWriter report = new StringWriter();
		report.append(message).append('\n');
		throwable.printStackTrace(new PrintWriter(report));
		return report.toString();
	}
}
