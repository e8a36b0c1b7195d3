/*
 * Takes a user name and password from the two fields and tries the shared ForumSession's login on
 * the serial background executor. Back on the main thread it either shows the failure on the
 * password field, or saves both values for the module's account and closes with RESULT_OK.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.dvgu.online.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;

/** Signs in to the forum; on success stores the name and password for the account of ARG_MODULE_ID. */
public class ForumSignInActivity extends AppCompatActivity {
	private EditText userNameField;
	private EditText passwordField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		userNameField = (EditText) findViewById(R.id.user_name);
		passwordField = (EditText) findViewById(R.id.password);
		// Each click makes a new task, whose field initializers copy the typed text on the main
		// thread before doInBackground runs.
		findViewById(R.id.sign_in_button).setOnClickListener(view -> new SignInTask().execute());
	}

	private final class SignInTask extends BackgroundTask {
		private final String userName = userNameField.getText().toString();
		private final String password = passwordField.getText().toString();

		@Override
		protected Object doInBackground() {
			// Failure is returned rather than thrown, so onPostExecute reads null as success and
			// anything else as an Exception.
			try {
				((ApplicationContext) getApplication()).forumSession.login(userName, password);
				return null;
			} catch (Exception ex) {
				return ex;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				passwordField.setError(((Exception) result).getMessage());
				return;
			}
			ApplicationContext appContext = (ApplicationContext) getApplication();
			ForumAccount account = appContext.forumSession.getForumAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
			appContext.credentialStore.setUserName(account, userName);
			appContext.credentialStore.setPassword(account, password);
			setResult(RESULT_OK);
			finish();
		}
	}
}
