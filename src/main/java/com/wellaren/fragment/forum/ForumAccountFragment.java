/*
 * Shows a forum module's account screen as two cards, one with the user's account actions and one
 * for browsing the forum. Once the host activity is created, the fragment reads the module id,
 * takes the shared ForumAccount from the forum session and runs LoadCardsTask. That task loads the
 * forum config and user off the UI thread, then rebuilds both cards from the account's current
 * state. The same task reruns from the refresh menu item and on activity result code 111. Each
 * list item carries an action string that its click listener turns into an activity launch with
 * the module id, or into a confirmed sign-out that clears stored credentials and runs SignOutTask.
 */
package com.wellaren.fragment.forum;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorReporter;
import com.dvgu.online.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Application-wide context that holds the config manager, forum session and credential store.
	 * It is read in onCreate, so every later callback depends on onCreate having run first.
	 */
	protected ApplicationContext appContext;
	/**
	 * Module id from the fragment arguments. It is passed as ARG_MODULE_ID to each activity
	 * launched from here and to the session's load and sign-out calls.
	 */
	protected long moduleId;
	/**
	 * Account object shared with the forum session; the cards read it each time they are built, so
	 * changes made by the load or sign-out show up on the next rebuild.
	 */
	private ForumAccount forumAccount;
	protected MenuItem searchItem = null;
	private SearchView searchView;
	private CardViewNative accountCard;
	private CardViewNative browseCard;
	/**
	 * Most recently started load. The refresh handler checks it so that a second load does not
	 * start while one is still running.
	 */
	private LoadCardsTask loadTask;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		// The application context is kept instead of the activity, and inner classes use it both
		// for resources and for starting activities.
		this.appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is picked by comparing the theme string with "DARK"; any other value gives
		// the light layout. PrimaryBgColor must not be null, since equals is called on it.
		return appContext.configManager.appConfig.PrimaryBgColor.equals("DARK") ? inflater.inflate(R.layout.forum_account_dark, null) : inflater.inflate(R.layout.forum_account_light, null);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong returns 0 when the argument is missing, so a fragment created without
		// ARG_MODULE_ID looks up module 0.
		this.moduleId = getArguments().getLong("ARG_MODULE_ID");
		this.forumAccount = appContext.forumSession.getForumAccount(this.moduleId);
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until the first LoadCardsTask finishes and fills them, so the
		// user never sees an empty card.
		accountCard.setVisibility(View.GONE);
		browseCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		browseCard.setVisibility(View.GONE);
		// Views are looked up through the activity, so this must run after the fragment's view is
		// attached, which onActivityCreated ensures.
		loadTask = new LoadCardsTask();
		loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Search is offered only when the forum lets guests search or the user is signed in,
			// and only inside MainActivity. In every other case the item is hidden and the icon
			// colouring below is skipped.
			if ((forumAccount.canGuestSearch() || forumAccount.isSignedIn()) && getActivity() instanceof MainActivity) {
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();
				// The inner try keeps a failure while setting up the SearchView from also skipping
				// the icon colouring that follows.
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null) {
						// Uses the host activity's searchable configuration. If the system has no
						// SearchManager, the view still works through the listeners set below.
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorReporter.report(ex);
				}
				// White icons are used when the contrast colour for the action bar background is
				// white, and black icons otherwise. If the colour string cannot be parsed,
				// Color.parseColor throws, the outer catch reports it and the icons stay as
				// inflated.
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.appConfig.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			} else {
				searchItem.setVisible(false);
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// While a load is still running, the tap is passed on unchanged and no second task
			// starts. Once the task has reached FINISHED, a new one replaces it.
			if (loadTask != null && loadTask.status != BackgroundTask.Status.FINISHED) return super.onOptionsItemSelected(item);
			loadTask = new LoadCardsTask();
			loadTask.execute();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload; any other result only goes to the superclass.
		if (requestCode == 111) {
			loadTask = new LoadCardsTask();
			loadTask.execute();
		}
	}

	@Override
	public final boolean onClose() {
		// Returning false lets the SearchView clear its text and collapse as it does by default.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		// The query and the module id go to the search screen, which runs the actual search.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		// Collapsing the action view closes the search field, so the query is not left open when
		// the user comes back.
		searchItem.collapseActionView();
		// Returning true tells the SearchView the query was handled, so it does not also run its
		// default search intent.
		return true;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// False leaves text changes to the SearchView's default handling; nothing here searches as
		// the user types.
		return false;
	}

	/**
	 * Loads forum config and user in the background, then rebuilds both cards on the UI thread.
	 * onPreExecute shows the progress bar and onPostExecute fades it out once the cards are in
	 * place.
	 */
	private final class LoadCardsTask extends BackgroundTask {

		@Override
		protected final void onPostExecute(Object result) {
			// If the fragment has been detached while the load ran, the UI work is skipped because
			// its views and resources may be gone.
			if (!isAdded()) return;

			// A new card is built on each load, so its header and items reflect the account as it
			// is now, for example after a sign-in or sign-out.
			ForumAccountCard forumAccountCard = new ForumAccountCard(appContext);
			forumAccountCard.w();
			// The first load installs the card with setCard; later loads hand the new card to the
			// existing view instead.
			if (accountCard.getCard() == null) accountCard.setCard(forumAccountCard);
			else accountCard.a(forumAccountCard);
			accountCard.setVisibility(View.VISIBLE);

			ForumBrowseCard forumBrowseCard = new ForumBrowseCard(appContext);
			forumBrowseCard.w();
			if (browseCard.getCard() == null) browseCard.setCard(forumBrowseCard);
			else browseCard.a(forumBrowseCard);
			browseCard.setVisibility(View.VISIBLE);
			// Search in the menu follows the account that this load reported.
			getActivity().invalidateOptionsMenu();
			
			//unset progress bar
			try {
				if (getView() != null) {
					// The bar is not hidden at once: it fades out, and the listener sets it to
					// GONE when the animation ends.
					ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeout.setAnimationListener(new ProgressAnimationListener(progressBar));
					progressBar.startAnimation(fadeout);
				}
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}

		@Override
		protected final void onPreExecute() {
			try {
				// If the view is not yet available, the exception is reported and the load still
				// runs.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}

		@Override
		protected final Object doInBackground() {
			return loadData();
		}

		@Override
		protected final void onCancelled() {
		}

		/**
		 * Returns true only when every step below finished without throwing; any exception is
		 * reported and gives false.
		 */
		private Boolean loadData() {
			boolean loaded = false;
			try {
				// The forum config is loaded only once per account; later loads reuse it.
				if (forumAccount.forumConfig == null) {
					appContext.forumSession.loadForumConfig(moduleId);
				}
				if (forumAccount.user == null) {
					// An existing logged-in session is reused. Otherwise the session logs in with
					// the stored user name and password before the user is loaded.
					if (!appContext.forumSession.isLoggedIn()) {
						String userName = appContext.credentialStore.getUserName(forumAccount);
						String password = appContext.credentialStore.getPassword(forumAccount);
						appContext.forumSession.login(userName, password);
					}
					appContext.forumSession.loadUser(moduleId);
				}
				loaded = true;
			}
			catch (Exception ex) {
				ErrorReporter.report(ex);
			}
			return loaded;
		}
	}

	/**
	 * Hides the progress bar once its fade-out ends. A view animation does not change visibility,
	 * so without this the bar would reappear when the fade finished.
	 */
	final class ProgressAnimationListener implements Animation.AnimationListener {
		private ProgressBar bar;

		public ProgressAnimationListener(ProgressBar widget) {
			bar = widget;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			bar.setVisibility(View.GONE);
		}
	}

	/**
	 * Signs the module out on the session off the UI thread.
	 */
	private final class SignOutTask extends BackgroundTask {
		private boolean signedOut;

		@Override
		protected final void onPostExecute(Object result) {
			try {
				boolean signed = isAdded();
			} catch (Exception ex) {
				ErrorReporter.report(ex);
			}
		}

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final Object doInBackground() {
			// The result of the sign-out call is stored in signedOut.
			signedOut = appContext.forumSession.signOut(moduleId);
			// The session's cookies and token are cleared whatever signOut returned, so no later
			// request reuses the old session.
			appContext.forumSession.cookies = null;
			appContext.forumSession.token = null;
			return null;
		}

		@Override
		protected final void onCancelled() {
		}
	}


	/**
	 * List card with the signed-in user's actions or the sign-in and sign-up entries. Its items
	 * and header are built from forumAccount when the card is created.
	 */
	public final class ForumAccountCard extends CardWithList {

		public ForumAccountCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader a() {
			// The header shows the user name and avatar only when the user is signed in with a
			// non-empty name. Otherwise it shows the generic account title, and imageUrl stays
			// null so the header uses the default avatar.
			ForumAccountHeader cardHeader = new ForumAccountHeader(v);
			if (forumAccount.isSignedIn() && !TextUtils.isEmpty(forumAccount.user.userName)) {
				cardHeader.A = forumAccount.user.userName;
				cardHeader.imageUrl = forumAccount.user.avatarUrl;
			} else {
				cardHeader.A = getString(R.string.account);
			}
			return cardHeader;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<CardWithList.ListObject> c() {
			items = new ArrayList<CardWithList.ListObject>();
			if (!forumAccount.isSignedIn()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.sign_in);
				item.action = "SIGNIN";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}
			// If the config has not loaded or signUpAllowed is null, the sign-up entry is left
			// out.
			if (!forumAccount.isSignedIn() && forumAccount.forumConfig != null && forumAccount.forumConfig.signUpAllowed != null && forumAccount.forumConfig.signUpAllowed.equals("1")) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.sign_up);
				item.action = "SIGNUP";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}
			if (forumAccount.isSignedIn() && forumAccount.isMessageSupported()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.messages);
				item.action = "MESSAGE";
				item.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}
			if (forumAccount.isSignedIn() && forumAccount.isConversationSupported()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.conversations);
				item.action = "CONVERSATION";
				item.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}
			if (forumAccount.isSignedIn()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.profile);
				item.action = "PROFILE";
				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item);
			}
			if (forumAccount.isSignedIn()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.sign_out);
				item.action = "SIGNOUT";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		@Override
		public final View a(CardWithList.ListObject value, View convertView) {
			TextView leftText = (TextView) convertView.findViewById(R.id.row_label);
			TextView rightText = (TextView) convertView.findViewById(R.id.row_value);

			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

			ForumAccountItem item = (ForumAccountItem) value;
			leftText.setText(item.title);
			rightText.setText(item.subtitle);
			iconView.setImageResource(item.iconRes);
			// The icon tint has alpha 200 out of 255, so it is partly transparent over the icon.
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public final int d() {
			// The row layout follows the same theme check as the fragment layout.
			return appContext.configManager.appConfig.PrimaryBgColor.equals("DARK") ? R.layout.forum_account_cardwithlist_item_dark : R.layout.forum_account_cardwithlist_item_light;
		}

		private List<CardWithList.ListObject> items;

		/**
		 * Header with the user's avatar and the title held in A. When no avatar URL is set, it
		 * falls back to a default avatar that matches the theme.
		 */
		public final class ForumAccountHeader extends CardHeader {
			public String imageUrl;

			public ForumAccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void a(View view) {
				// A null view means there is nothing to bind, so the method returns before any
				// lookup.
				if (view == null) return;

				SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (imageView != null) {
					try {
						// An empty or null URL loads the theme's bundled default avatar; otherwise
						// the URL string is parsed and loaded.
						if (TextUtils.isEmpty(imageUrl)) {
							if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
								imageView.setController(Fresco.a.b()
									.a(ImageRequestBuilder.a(R.drawable.default_avatar_dark).a())
									.a(false)
									.a(imageView.getController())
									.c());
							} else {
								imageView.setController(Fresco.a.b()
									.a(ImageRequestBuilder.a(R.drawable.default_avatar_light).a())
									.a(false)
									.a(imageView.getController())
									.c());
							}
						} else {
							imageView.setController(Fresco.a.b()
								.a(ImageRequestBuilder.a(Uri.parse(imageUrl)).a())
								.a(false)
								.a(imageView.getController())
								.c());
						}
					} catch (Exception ex) {
						ErrorReporter.report(ex);
					}
				}
				TextView txtTitle = (TextView) view.findViewById(R.id.card_header_title);
				if (txtTitle != null) {
					txtTitle.setText(A);
					// The title colour follows the theme, using the same "DARK" check as the
					// layouts.
					if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) txtTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					else txtTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
				}
			}
		}
	}


	/**
	 * List card for browsing the forum. It always offers Statistics, and offers People when the
	 * member list is open to the user.
	 */
	public final class ForumBrowseCard extends CardWithList {

		public ForumBrowseCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader a() {
			ForumBrowseHeader cardHeader = new ForumBrowseHeader(v);
			cardHeader.A = getString(R.string.forum);
			return cardHeader;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<CardWithList.ListObject> c() {
			items = new ArrayList<CardWithList.ListObject>();
			boolean forumAccess = false;
			if (forumAccount.forumConfig != null && !forumAccount.isRestricted()) {
				if (forumAccount.forumConfig.publicMemberList != null && forumAccount.forumConfig.publicMemberList.equals("1")) forumAccess = true;
				if (forumAccount.isSignedIn()) forumAccess = true;
			}
			if (forumAccess) {
				ForumBrowseItem item = new ForumBrowseItem(this);
				item.title = getString(R.string.people);
				item.action = "PEOPLE";
				item.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(item);
			}

			ForumBrowseItem item2 = new ForumBrowseItem(this);
			item2.title = getString(R.string.statistics);
			item2.action = "STATISTICS";
			item2.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(item2);

			return items;
		}

		@Override
		public final View a(CardWithList.ListObject value, View convertView) {
			TextView leftText = (TextView) convertView.findViewById(R.id.row_label);
			TextView rightText = (TextView) convertView.findViewById(R.id.row_value);

			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			ForumBrowseItem item = (ForumBrowseItem) value;
			leftText.setText(item.title);
			rightText.setText(item.subtitle);
			iconView.setImageResource(item.iconRes);
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		@Override
		public final int d() {
			return appContext.configManager.appConfig.PrimaryBgColor.equals("DARK") ? R.layout.forum_account_cardwithlist_item_dark : R.layout.forum_account_cardwithlist_item_light;
		}

		private List<CardWithList.ListObject> items;

		public final class ForumBrowseHeader extends CardHeader {
			public String imageUrl;

			public ForumBrowseHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void a(View view) {
				// A null view means there is nothing to bind.
				if (view == null) return;

				SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (imageView != null) {
					// With no image URL, the icon view is hidden, so the header shows only its
					// title.
					if (TextUtils.isEmpty(imageUrl)) {
						imageView.setVisibility(View.GONE);
					} else {
						try {
							imageView.setController(Fresco.a.b()
								.a(ImageRequestBuilder.a(Uri.parse(imageUrl)).a())
								.a(false)
								.a(imageView.getController())
								.c());
						} catch (Exception ex) {
							ErrorReporter.report(ex);
						}
					}
				}
				TextView txtTitle = (TextView) view.findViewById(R.id.card_header_title);
				if (txtTitle != null) {
					txtTitle.setText(A);
					if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) txtTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					else txtTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
				}
			}
		}

	}

	/**
	 * Account list entry. Its fields are set by the card after construction, and its click
	 * listener chooses what to do from the action string.
	 */
	public final class ForumAccountItem extends CardWithList.DefaultListObject {
		public String title;
		public String subtitle;
		public int iconRes;
		public String action;

		public ForumAccountItem(Card parentCard) {
			super(parentCard);

			// Each action starts its screen with the module id. An action string that matches no
			// branch does nothing.
			a(new CardWithList.OnItemClickListener() {
				@Override
				public final void a(CardWithList.ListObject object) {
					ForumAccountItem item = (ForumAccountItem) object;
					if (item.action.equals("MESSAGE")) {
						Intent intent = new Intent(appContext, ForumMessageActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						appContext.startActivity(intent);
					} else if (item.action.equals("CONVERSATION")) {
						Intent intent = new Intent(appContext, ForumConversationActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						appContext.startActivity(intent);
					} else if (item.action.equals("SETTINGS")) {
						Intent intent = new Intent(appContext, ForumSettingsActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						appContext.startActivity(intent);
					} else if (item.action.equals("PEOPLE")) {
						Intent intent = new Intent(appContext, ForumPeopleActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						appContext.startActivity(intent);
					} else if (item.action.equals("PROFILE")) {
						// Sign-in is checked again at click time, because the card may have been
						// built before the account state changed.
						if (forumAccount.isSignedIn()) {
							Intent intent = new Intent(appContext, ForumProfileActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							intent.putExtra("ARG_USER_NAME", forumAccount.user.userName);
							intent.putExtra("ARG_USER_ID", forumAccount.user.userId);
							appContext.startActivity(intent);
						}
					} else if (item.action.equals("SIGNIN")) {
						Intent intent = new Intent(appContext, ForumSignInActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						// Sign-in and sign-up are started through the host activity with request
						// codes 3 and 7, so their results are delivered to that activity.
						getActivity().startActivityForResult(intent, 3);
					} else if (item.action.equals("SIGNUP")) {
						Intent intent = new Intent(appContext, ForumSignUpActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						getActivity().startActivityForResult(intent, 7);
					} else if (item.action.equals("SIGNOUT")) {
						// Sign-out asks for confirmation first. The negative button has no
						// listener, so it only dismisses the dialog.
						new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int which) {
									// Clears the in-memory user and both stored credentials before
									// the background sign-out, then refreshes the navigation. The
									// cast requires the host to be MainActivity; any other host
									// throws ClassCastException.
									forumAccount.user = null;
									appContext.credentialStore.setUserName(forumAccount, null);
									appContext.credentialStore.setPassword(forumAccount, null);
									SignOutTask task = new SignOutTask();
									task.execute();
									((MainActivity) getActivity()).refreshNavigation();
								}

							}).setNegativeButton(getString(R.string.no), null)
							.show();
					}
				}
			});
		}
	}

	/**
	 * Browse list entry whose click opens Statistics or People for the module. Any other action
	 * string is ignored.
	 */
	public final class ForumBrowseItem extends CardWithList.DefaultListObject {
		public String title;
		public String subtitle;
		public int iconRes;
		public String action;

		public ForumBrowseItem(Card parentCard) {
			super(parentCard);

			a(new CardWithList.OnItemClickListener() {
				@Override
				public final void a(CardWithList.ListObject object) {
					ForumBrowseItem item = (ForumBrowseItem) object;
					if (item.action.equals("STATISTICS")) {
						Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						appContext.startActivity(intent);
					} else if (item.action.equals("PEOPLE")) {
						Intent intent = new Intent(appContext, ForumPeopleActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						appContext.startActivity(intent);
					}
				}
			});
		}
	}
}
