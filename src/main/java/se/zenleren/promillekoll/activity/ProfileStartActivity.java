/*
 * Profile setup screen that keeps its OK button disabled until the settings widget reports a
 * change, then saves the settings and opens MainActivity. The instruction text gets an inline info
 * icon and, when tapped, opens InfoDetailActivity with the about texts. Both the OK button and the
 * instruction text use this activity as their click listener, so all their clicks go through
 * onClick.
 */
package se.zenleren.promillekoll.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.audio.EffectsPlayer.Effect;
import se.zenleren.promillekoll.widget.ProfileSettingsView;
import se.zenleren.promillekoll.widget.Spinner;

public class ProfileStartActivity extends SuperActivity {

	private View mBtnOk;
	private ProfileSettingsView mProfileSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_start);

		mBtnOk = findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		// OK stays disabled until the change listener below fires, so the settings cannot be saved
		// before the user changes a value.
		mBtnOk.setEnabled(false);

		mProfileSettings = (ProfileSettingsView) findViewById(R.id.profile_settings);
		mProfileSettings.setChangeListener(new Spinner.ChangeListener() {
			@Override
			public void changed() {
				EffectsPlayer.INSTANCE.play(Effect.READY);
				mBtnOk.setEnabled(true);
			}
		});
		
		mProfileSettings.setSoundCheckbox(false);

		findViewById(R.id.profile_instr_txt).setOnClickListener(this);
		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(getText(R.string.profile_instr));

		// Offset of the separator space appended next; the image span replaces exactly that one
		// character, e.g. text of length 40 gives span 40..41.
		int lengthOfPart1 = builder.length();

		builder.append(" ");

		final BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_info_white);

		// Left edge is moved in by 2dp and top raised 5dp, while right and bottom stay at
		// intrinsic size, so the icon draws narrower and taller than its intrinsic box.
		d.setBounds(dpToPx(2), -dpToPx(5), d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.setGravity(Gravity.CENTER);

		ImageSpan myImage = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

		builder.setSpan(myImage, lengthOfPart1, lengthOfPart1 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		TextView tv = (TextView) findViewById(R.id.profile_instr_txt);
		tv.setText(builder, TextView.BufferType.SPANNABLE);
	}

	private int dpToPx(int dp) {
		// The int cast truncates, e.g. 5dp at density 1.5 gives 7, not 8.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_instr_txt:
			EffectsPlayer.INSTANCE.play(Effect.DEFAULT_CLICK);
			Intent i = new Intent(this, InfoDetailActivity.class);
			i.putExtra(InfoDetailActivity.EXTRA_HEADER, getString(R.string.info_about_title));
			i.putExtra(InfoDetailActivity.EXTRA_TEXT, getString(R.string.info_about_body));
			startActivity(i);
			break;

		case R.id.btn_ok:
			EffectsPlayer.INSTANCE.play(Effect.DONE);
			mProfileSettings.save();
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP reuses an existing MainActivity in the task and closes the activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			finish();
			break;
			
		default:
			// Clicks from other views fall back to SuperActivity's handler.
			super.onClick(v);
			break;
		}
	}

}
