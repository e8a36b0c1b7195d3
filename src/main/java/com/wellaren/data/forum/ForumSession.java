/*
 * Holds one cookie string and one token for all modules, sends every request through call to
 * ForumUrl plus a path, and caches one ForumAccount per module id. login sets the token;
 * loadForumConfig and loadUser fill the cached account's config and user, which the account's flag
 * checks then read.
 */
package com.wellaren.data.forum;

import com.wellaren.context.ConfigManager.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** The session with the forum server of the settings. */
public class ForumSession {
	/**
	 * The last Set-Cookie value received, sent back on each request.
	 */
	public String cookies;
	public String token;
	private final AppConfig appConfig;
	private final Map<Long, ForumAccount> accounts = new HashMap<>();

	public ForumSession(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	/**
	 * Gives the same object for an id every time, so fields filled here reach every holder of it.
	 */
	public synchronized ForumAccount getForumAccount(long moduleId) {
		return accounts.computeIfAbsent(moduleId, ForumAccount::new);
	}

	public boolean isLoggedIn() {
		return cookies != null && token != null;
	}

	public void loadForumConfig(long moduleId) throws IOException, JSONException {
		JSONObject json = call("GET", "config", null);
		ForumAccount.ForumConfig config = new ForumAccount.ForumConfig();
		// Absent flags stay null, which ForumAccount's checks treat like any value other than "1".
		config.signUpAllowed = json.optString("signUpAllowed", null);
		config.publicMemberList = json.optString("publicMemberList", null);
		config.guestSearch = json.optString("guestSearch", null);
		config.privateMessages = json.optString("privateMessages", null);
		config.conversations = json.optString("conversations", null);
		config.guestAccess = json.optString("guestAccess", null);
		getForumAccount(moduleId).forumConfig = config;
	}

	public void login(String userName, String password) throws IOException, JSONException {
		// Null becomes empty; encoding keeps an "&" or "=" inside a value from splitting the form.
		String form = "userName=" + URLEncoder.encode(userName == null ? "" : userName, "UTF-8")
				+ "&password=" + URLEncoder.encode(password == null ? "" : password, "UTF-8");
		token = call("POST", "login", form).getString("token");
	}

	public void loadUser(long moduleId) throws IOException, JSONException {
		JSONObject json = call("GET", "user", null);
		ForumAccount.ForumUser user = new ForumAccount.ForumUser();
		user.userId = json.getLong("userId");
		user.userName = json.getString("userName");
		user.avatarUrl = json.optString("avatarUrl", null);
		getForumAccount(moduleId).user = user;
	}

	/** Ends the session on the server; says whether it did. */
	public boolean signOut(long moduleId) {
		try {
			// An empty form still makes a POST with a body; any failure, a refusal included, gives
			// false.
			call("POST", "logout", "");
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/** Sends a request with the session's cookies and token; throws when the server refuses. */
	private JSONObject call(String method, String path, String form) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(appConfig.ForumUrl + path).openConnection();
		connection.setRequestMethod(method);
		if (cookies != null) connection.setRequestProperty("Cookie", cookies);
		if (token != null) connection.setRequestProperty("X-Token", token);
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		int code = connection.getResponseCode();
		// From code 400 up the error stream is parsed and its "error" field becomes the
		// IOException message, e.g. "Wrong user name or password", else "HTTP 500".
		try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			// The \A delimiter makes next return the whole stream as one token.
			JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			if (code >= 400) throw new IOException(json.optString("error", "HTTP " + code));
			if (connection.getHeaderField("Set-Cookie") != null) cookies = connection.getHeaderField("Set-Cookie");
			return json;
		}
	}
}
