package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ConfigManager.AppConfig;
import com.wellaren.fragment.forum.ForumAccountFragment;

/** The start: the forum account screen of the module that the settings name. */
public class MainActivity extends AppCompatActivity {
	private AppConfig appConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appConfig = ((ApplicationContext) getApplication()).configManager.appConfig;
		// Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name and throws
		// IllegalArgumentException otherwise; getSupportActionBar() is null under a theme without
		// an action bar.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appConfig.ActionBarBgColor)));
		// Only on a fresh start; after recreation the fragment manager restores the account screen
		// itself.
		if (savedInstanceState == null) refreshNavigation();
	}

	/** Shows the account screen anew, so that its cards and options menu are rebuilt. */
	public void refreshNavigation() {
		Fragment fragment = new ForumAccountFragment();
		fragment.setArguments(new Bundle());
		fragment.getArguments().putLong("ARG_MODULE_ID", appConfig.ForumModuleId);
		// commit() runs later on the main thread; findFragmentById sees the new screen only after
		// that.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	/** A sign-in (3) or sign-up (7) that went through reaches the shown fragment as request 111. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (resultCode == RESULT_OK && (requestCode == 3 || requestCode == 7) && fragment != null) fragment.onActivityResult(111, resultCode, data);
	}
}
