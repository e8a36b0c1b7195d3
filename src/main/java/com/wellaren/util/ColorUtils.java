package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	/** White against a dark colour, black against a light one. */
	public static int getContrastColor(int color) {
		// E.g. pure red: 0.299 < 0.5, so white.
		double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return luminance < 0.5 ? Color.WHITE : Color.BLACK;
	}
}
