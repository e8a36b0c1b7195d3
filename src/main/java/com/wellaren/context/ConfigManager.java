/*
 * Loads the bundled properties in the constructor and copies four keys into one mutable AppConfig
 * that others share by reference.
 */
package com.wellaren.context;

import android.content.Context;

import com.dvgu.online.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads the settings that ship with the app in res/raw/settings.properties. */
public class ConfigManager {
	public final AppConfig appConfig = new AppConfig();

	public ConfigManager(Context context) {
		Properties settings = new Properties();
		try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
			settings.load(in);
		} catch (IOException ex) {
			// Unreadable settings stop the app at startup.
			throw new IllegalStateException("Can't read the settings", ex);
		}
		appConfig.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
		appConfig.ActionBarBgColor = settings.getProperty("ActionBarBgColor");
		// A missing ForumModuleId makes parseLong throw NumberFormatException; other missing keys
		// just leave null fields.
		appConfig.ForumModuleId = Long.parseLong(settings.getProperty("ForumModuleId"));
		appConfig.ForumUrl = settings.getProperty("ForumUrl");
	}

	public static class AppConfig {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
		public long ForumModuleId;
		/**
		 * Request paths are appended to it directly, so it must end with a slash.
		 */
		public String ForumUrl;
	}
}
