/*
 * Runs MainActivity under Robolectric against a local ForumServer, pointing the shared AppConfig's
 * ForumUrl at whatever port that server got. Helpers launch the activity, wait out background and
 * main-thread work, read a card as its header title followed by row labels, click rows by label
 * and fetch the last ErrorReporter log. Tests mostly change the cached ForumConfig or AppConfig in
 * place, then refresh or start again to see the cards and options menu rebuilt.
 */
package com.wellaren.fragment.forum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dvgu.online.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.net.ConnectException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics give the screenshots and the avatar pixel check real drawing; the qualifiers fix
 * the screen size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ForumAccountFragmentTest {
	/**
	 * Expected card contents: header title first, then row labels in order.
	 */
	private static final List<String> SIGNED_OUT = List.of("Account", "Sign in", "Sign up");
	private static final List<String> SIGNED_IN = List.of("alice", "Messages", "Conversations", "Profile", "Sign out");
	private static final List<String> FORUM = List.of("Forum", "People", "Statistics");
	private ForumServer forum;
	private ApplicationContext app;
	private ForumAccount account;

	@Before
	public void startForum() throws Exception {
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// The very object the app uses, since getForumAccount caches per id, so the tests can edit
		// its forumConfig directly.
		account = app.forumSession.getForumAccount(app.configManager.appConfig.ForumModuleId);
		restartForum();
	}

	@After
	public void stopForum() {
		forum.server.stop(0);
	}

	private void restartForum() throws Exception {
		// The bound port is read back from the server's address; the trailing slash is needed
		// because call appends paths directly.
		forum = new ForumServer(Path.of("stubs/server/forumserver"), 0);
		app.configManager.appConfig.ForumUrl = "http://127.0.0.1:" + forum.server.getAddress().getPort() + "/";
	}

	/** Lets the background tasks, the main thread's messages and the animations run out. */
	private static void settle() throws Exception {
		// Each round waits for queued background tasks, gives other threads such as the drawee
		// view's image loader 200 ms, then runs main-thread messages due within a second; three
		// rounds let work that hops between threads finish.
		for (int i = 0; i < 3; i++) {
			// An empty task on the single-thread executor completes only after every task queued
			// before it.
			BackgroundTask.SERIAL_EXECUTOR.submit(() -> { }).get();
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** MainActivity from the manifest's launcher entry, once its first load is over. */
	private MainActivity start() throws Exception {
		// Goes through the manifest's launcher entry, which the first test then checks names
		// MainActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		settle();
		return activity;
	}

	private void storeCredentials(String password) {
		app.credentialStore.setUserName(account, "alice");
		app.credentialStore.setPassword(account, password);
	}

	/** The header title and the row labels of a card. */
	private static List<String> card(Activity activity, int id) {
		ViewGroup card = (ViewGroup) activity.findViewById(id);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < card.getChildCount(); i++) {
			// Child 0 is the header and the rest are rows, matching the order in which Card and
			// CardWithList render them.
			texts.add(((TextView) card.getChildAt(i).findViewById(i == 0 ? R.id.card_header_title : R.id.row_label)).getText().toString());
		}
		return texts;
	}

	private static void click(Activity activity, int id, String label) throws Exception {
		((ViewGroup) activity.findViewById(id)).getChildAt(card(activity, id).indexOf(label)).performClick();
		settle();
	}

	private static Throwable lastReport() {
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("ErrorReporter");
		// Throws when nothing has been logged under that tag.
		return reports.get(reports.size() - 1).throwable;
	}

	/** Leaves a picture of the screen in target/, as the README's start says. */
	private static void screenshot(Activity activity, String file) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the file fails.
		try (FileOutputStream out = new FileOutputStream("target/" + file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void refresh(MainActivity activity) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
	}

	@Test
	public void startsFromTheLauncherSignedOutAsTheConfigAllowsInTheThemeOfTheSettings() throws Exception {
		MainActivity activity = start();
		assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		screenshot(activity, "screen.png");
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		assertEquals(SIGNED_OUT, card(activity, R.id.card_account));
		assertEquals(FORUM, card(activity, R.id.card_forum));
		// Edits the cached config directly; after refresh the test expects Sign up and People
		// gone.
		account.forumConfig.signUpAllowed = "0";
		account.forumConfig.guestAccess = "0";
		refresh(activity);
		assertEquals(List.of("Account", "Sign in"), card(activity, R.id.card_account));
		assertEquals(List.of("Forum", "Statistics"), card(activity, R.id.card_forum));
		TextView title = (TextView) activity.findViewById(R.id.card_header_title);
		assertEquals(app.getColor(R.color.theme_dark_title), title.getCurrentTextColor());
		// Checked on a fresh start, where the title must switch to the light colour.
		app.configManager.appConfig.PrimaryBgColor = "Dark";
		title = (TextView) start().findViewById(R.id.card_header_title);
		assertEquals(app.getColor(R.color.theme_light_title), title.getCurrentTextColor());
	}

	@Test
	public void signedInCardsShowTheMemberWithTheAvatarAndWhatTheConfigAllows() throws Exception {
		// Stored credentials alone must make the start sign in.
		storeCredentials("wonderland");
		MainActivity activity = start();
		assertEquals(SIGNED_IN, card(activity, R.id.card_account));
		assertEquals(FORUM, card(activity, R.id.card_forum));
		ImageView avatar = (ImageView) activity.findViewById(R.id.card_header_ico);
		// The cast fails unless the header icon holds a bitmap, and one pixel's ARGB value is
		// compared.
		assertEquals(0xFFFF9800, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(24, 24));
		screenshot(activity, "screen-signed-in.png");
		account.forumConfig.privateMessages = "0";
		account.forumConfig.conversations = "0";
		refresh(activity);
		assertEquals(List.of("alice", "Profile", "Sign out"), card(activity, R.id.card_account));
	}

	@Test
	public void loadFailuresAreReportedAndTheCardsStillAppearSignedOut() throws Exception {
		// With no server the load fails with ConnectException, and the cards must still appear.
		forum.server.stop(0);
		MainActivity activity = start();
		assertTrue(lastReport() instanceof ConnectException);
		assertEquals(List.of("Account", "Sign in"), card(activity, R.id.card_account));
		assertEquals(List.of("Forum", "Statistics"), card(activity, R.id.card_forum));
		// The session reads ForumUrl from the same AppConfig on every call, so the new port takes
		// effect without rebuilding it.
		restartForum();
		storeCredentials("wrong");
		refresh(activity);
		// The server's error text reaches the report through call's IOException message.
		assertEquals("Wrong user name or password", lastReport().getMessage());
		assertEquals(SIGNED_OUT, card(activity, R.id.card_account));
	}

	@Test
	public void refreshReloadsTheCardsButNotWhileALoadRuns() throws Exception {
		// Set on the server before the first load, unlike the in-place edits elsewhere; a guest
		// then sees no People row.
		forum.data.setProperty("publicMemberList", "0");
		MainActivity activity = start();
		assertEquals(List.of("Forum", "Statistics"), card(activity, R.id.card_forum));
		int reports = ShadowLog.getLogsForTag("ErrorReporter").size();
		// This click's load is still running when refresh clicks again; exactly one new report
		// across both is expected.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		refresh(activity);
		assertEquals(reports + 1, ShadowLog.getLogsForTag("ErrorReporter").size());
		storeCredentials("wonderland");
		refresh(activity);
		// Signed in, People shows again despite publicMemberList "0".
		assertEquals(FORUM, card(activity, R.id.card_forum));
	}

	@Test
	public void searchIsForGuestsWhereAllowedOrMembersWithIconsForTheBar() throws Exception {
		MenuItem search = shadowOf(start()).getOptionsMenu().findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("dragons", true);
		// Submitting the query must start the search screen and collapse the search view.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.wellaren.activity.forum.ForumSearchActivity", intent.getComponent().getClassName());
		assertEquals(account.moduleId, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("dragons", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());
		account.forumConfig.guestSearch = "0";
		// #FFEB3B is light: ColorUtils' luminance is (0.299·255 + 0.587·235 + 0.114·59)/255 ≈
		// 0.87, not below 0.5, so black contrasts; the signed-in start below expects the black
		// icon.
		app.configManager.appConfig.ActionBarBgColor = "#FFEB3B";
		assertFalse(shadowOf(start()).getOptionsMenu().findItem(R.id.menu_search).isVisible());
		// A member may search even when guest search is "0".
		storeCredentials("wonderland");
		search = shadowOf(start()).getOptionsMenu().findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
	}

	@Test
	public void itemsOpenTheirScreensWithTheModule() throws Exception {
		storeCredentials("wonderland");
		MainActivity activity = start();
		// Pairs of row label and activity name part; the first three pairs sit on the account card
		// (i < 6), the rest on the forum card.
		String[] items = { "Messages", "Message", "Conversations", "Conversation", "Profile", "Profile", "People", "People", "Statistics", "Statistics" };
		for (int i = 0; i < items.length; i += 2) {
			click(activity, i < 6 ? R.id.card_account : R.id.card_forum, items[i]);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals("com.wellaren.activity.forum.Forum" + items[i + 1] + "Activity", intent.getComponent().getClassName());
			assertEquals(account.moduleId, intent.getLongExtra("ARG_MODULE_ID", 0));
			// Pair 4 is Profile, which must carry the member's own name and id.
			if (i == 4) assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
			if (i == 4) assertEquals(7, intent.getLongExtra("ARG_USER_ID", 0));
		}
	}

	@Test
	public void signInStoresTheCredentialsAndTheCardReloadsSignedIn() throws Exception {
		MainActivity activity = start();
		click(activity, R.id.card_account, "Sign up");
		IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.wellaren.activity.forum.ForumSignUpActivity", signUp.intent.getComponent().getClassName());
		// Request codes 7 and 3 are the two that MainActivity forwards to the fragment as 111.
		assertEquals(7, signUp.requestCode);
		click(activity, R.id.card_account, "Sign in");
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, request.requestCode);
		// Built from the intent the fragment started, as the system would.
		ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();
		EditText password = (EditText) signIn.findViewById(R.id.password);
		((EditText) signIn.findViewById(R.id.user_name)).setText("alice");
		password.setText("wrong");
		signIn.findViewById(R.id.sign_in_button).performClick();
		settle();
		assertEquals("Wrong user name or password", password.getError().toString());
		assertFalse(signIn.isFinishing());
		// A refused sign-in stores nothing and keeps the screen open.
		assertNull(app.credentialStore.getUserName(account));
		password.setText("wonderland");
		signIn.findViewById(R.id.sign_in_button).performClick();
		settle();
		assertTrue(signIn.isFinishing());
		assertEquals("wonderland", app.credentialStore.getPassword(account));
		// Delivers the sign-in result as the system would; RESULT_OK with code 3 reaches the
		// fragment, which must reload signed in.
		shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), null);
		settle();
		assertEquals(SIGNED_IN, card(activity, R.id.card_account));
	}

	@Test
	public void signOutAsksAndYesEndsTheSessionHereAndOnTheServer() throws Exception {
		storeCredentials("wonderland");
		MainActivity activity = start();
		click(activity, R.id.card_account, "Sign out");
		// No keeps everything: still signed in, password stored and one server session.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(SIGNED_IN, card(activity, R.id.card_account));
		assertEquals("wonderland", app.credentialStore.getPassword(account));
		assertEquals(1, forum.sessions.size());
		click(activity, R.id.card_account, "Sign out");
		// Yes must clear the member, the stored credentials, the local login and the server
		// session.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(account.user);
		assertNull(app.credentialStore.getUserName(account));
		assertFalse(app.forumSession.isLoggedIn());
		assertTrue(forum.sessions.isEmpty());
		assertEquals(SIGNED_OUT, card(activity, R.id.card_account));
	}
}
