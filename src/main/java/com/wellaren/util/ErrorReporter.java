/*
 * Logs an exception with its stack trace under the tag ErrorReporter.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorReporter {
	public static void report(Exception ex) {
		Log.e("ErrorReporter", String.valueOf(ex), ex);
	}
}
