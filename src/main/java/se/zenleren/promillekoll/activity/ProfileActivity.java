/*
 * Shows the profile settings widget, saves it whenever the screen pauses, and hands back-press
 * over to MainActivity.showMainActivity().
 */
package se.zenleren.promillekoll.activity;

import android.os.Bundle;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.widget.ProfileSettingsView;

public class ProfileActivity extends SuperActivity {

	private ProfileSettingsView mProfileSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		mProfileSettings = (ProfileSettingsView) findViewById(R.id.profile_settings);
	}

	@Override
	public void onPause() {
		mProfileSettings.save();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Overrides the default back handling, since super.onBackPressed() is not called.
		MainActivity.showMainActivity();
	}

}
