/*
 * Creates the shared objects once, when the app process starts; settings come first because
 * ForumSession keeps their AppConfig and reads ForumUrl from it.
 */
package com.wellaren.context;

import android.app.Application;

import com.wellaren.data.forum.CredentialStore;
import com.wellaren.data.forum.ForumSession;

public class ApplicationContext extends Application {
	public ConfigManager configManager;
	public ForumSession forumSession;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		configManager = new ConfigManager(this);
		forumSession = new ForumSession(configManager.appConfig);
		credentialStore = new CredentialStore(this);
	}
}
