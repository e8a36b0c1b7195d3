/*
 * Keeps each value under its kind plus the account's moduleId, so module 5's name sits at
 * "userName.5"; getters give null when nothing is stored.
 */
package com.wellaren.data.forum;

import android.content.Context;
import android.content.SharedPreferences;

/** Each module's user name and password, in SharedPreferences; null clears. */
public class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumAccount account) {
		return preferences.getString("userName." + account.moduleId, null);
	}

	public String getPassword(ForumAccount account) {
		return preferences.getString("password." + account.moduleId, null);
	}

	public void setUserName(ForumAccount account, String userName) {
		// apply updates memory at once and writes to disk later, so an immediate getter call
		// already sees the new value.
		preferences.edit().putString("userName." + account.moduleId, userName).apply();
	}

	public void setPassword(ForumAccount account, String password) {
		preferences.edit().putString("password." + account.moduleId, password).apply();
	}
}
