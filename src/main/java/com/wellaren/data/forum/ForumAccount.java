package com.wellaren.data.forum;

/** One forum module's account: the config and the signed-in member that the forum server reported. */
public class ForumAccount {
	public final long moduleId;
	public ForumConfig forumConfig;
	public ForumUser user;

	public ForumAccount(long moduleId) {
		this.moduleId = moduleId;
	}

	public boolean isSignedIn() {
		// Only user decides; ForumSession.isLoggedIn looks at cookies and token instead.
		return user != null;
	}

	public boolean canGuestSearch() {
		// Anything but "1", null included, means no, as does a config not yet loaded.
		return forumConfig != null && "1".equals(forumConfig.guestSearch);
	}

	public boolean isMessageSupported() {
		return forumConfig != null && "1".equals(forumConfig.privateMessages);
	}

	public boolean isConversationSupported() {
		return forumConfig != null && "1".equals(forumConfig.conversations);
	}

	/** A guest on a forum that admits no guests. */
	public boolean isRestricted() {
		// With no config loaded, a guest is not restricted.
		return !isSignedIn() && forumConfig != null && !"1".equals(forumConfig.guestAccess);
	}

	/** The forum's config flags; "1" means yes. */
	public static class ForumConfig {
		public String signUpAllowed;
		public String publicMemberList;
		public String guestSearch;
		public String privateMessages;
		public String conversations;
		public String guestAccess;
	}

	public static class ForumUser {
		public long userId;
		public String userName;
		public String avatarUrl;
	}
}
