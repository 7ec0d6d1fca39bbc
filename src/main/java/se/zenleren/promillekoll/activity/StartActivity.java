/*
 * Runs the app's opening screen. A splash page closes on a tap or after a timeout, whichever comes
 * first. A ViewFlipper then either shows its further pages or is skipped when a saved preference
 * says the car warning was already seen. Leaving always goes through exitSplash. It stores that
 * flag, picks the next activity from the user's age and finishes this one. The isClosingSplash
 * flag is shared by the timer and the click paths, so the splash is only closed once.
 */
package se.zenleren.promillekoll.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.util.Constants;

public class StartActivity extends SuperActivity {

	private ViewFlipper mFlipper;
	
	/**
	 * Set by both splashDone and exitSplash. Once true, the delayed timeout does nothing, so a tap
	 * that already flipped the page is not followed by a second showNext.
	 */
	private boolean isClosingSplash = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		// car button
		findViewById(R.id.ic_no_car).setOnClickListener(this);
		
		// ok button
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		// clicking anywhere dismisses splash
		findViewById(R.id.view_splash).setOnClickListener(this);
		
		// next in viewflipper
		findViewById(R.id.btn_next).setOnClickListener(this);
		
		// This view both opens the benefits detail on tap and shows HTML text whose images are
		// loaded through mImageGetter.
		findViewById(R.id.info_intro_body).setOnClickListener(this);
		
		((TextView) findViewById(R.id.info_intro_body)).setText(
				Html.fromHtml(getResources().getString(R.string.info_intro_body), mImageGetter, null));
		
		mFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		
		// automatically close splash after delay, if nothing else happens first
		new Handler() {
		    // The Handler is created in onCreate, so its message runs on the UI thread after the
		    // delay in milliseconds read from resources.
		    @Override
		    public void handleMessage(Message msg) {
		    	// The timeout only acts if no click has already advanced or closed the splash, and
		    	// not once the user has left it.
		    	if (!isClosingSplash && !isFinishing())
		    		splashDone();
		    }
		}.sendEmptyMessageDelayed(0, getResources().getInteger(R.integer.splash_timeout_ms));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DONE);
			exitSplash();
			break;
		// Opens the explanation page on top; the splash stays where it is and is not closed.
		case R.id.ic_no_car:
			EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DEFAULT_CLICK);
			Intent i = new Intent(this, InfoDetailActivity.class);
			i.putExtra(InfoDetailActivity.EXTRA_HEADER, getString(R.string.info_why_title));
			i.putExtra(InfoDetailActivity.EXTRA_TEXT, getString(R.string.info_why_body));
			startActivity(i);
			break;				
		case R.id.info_intro_body:
			EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DEFAULT_CLICK);
			Intent info = new Intent(this, InfoDetailActivity.class);
			info.putExtra(InfoDetailActivity.EXTRA_HEADER, getString(R.string.info_benefits_title));
			info.putExtra(InfoDetailActivity.EXTRA_TEXT, getString(R.string.info_benefits_body));
			startActivity(info);
			break;
		// Flips straight to the next page without setting isClosingSplash.
		case R.id.btn_next:
			EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DEFAULT_CLICK);
			mFlipper.showNext();
			break;
		// Reached by a tap on view_splash, which has no case of its own.
		default:
			splashDone();
			break;
		}
	}
	
	/**
	 * The preference defaults to false, so on a first launch this shows the next flipper page.
	 * Later launches exit at once.
	 */
	private void splashDone() {
		isClosingSplash = true;
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.PREFS_KEY_SEEN_CAR_WARNING, false))
			exitSplash();
		else
			mFlipper.showNext();
	}
	
	/**
	 * An age of 0 sends the user to ProfileStartActivity instead of MainActivity. The flag is
	 * committed synchronously before leaving, so the next launch skips the warning. finish() keeps
	 * Back from returning here.
	 */
	private void exitSplash() {
		isClosingSplash = true;
		Class<? extends Activity> c = MainActivity.class;
		if (UserManager.INSTANCE.getAge() == 0) {
			c = ProfileStartActivity.class;
		}
		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean(Constants.PREFS_KEY_SEEN_CAR_WARNING, true);
		editor.commit();
		
		Intent i = new Intent(StartActivity.this, c);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		// Must follow startActivity to apply to that transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	/**
	 * Html.fromHtml calls this for each img tag and looks up a drawable with the same name as its
	 * src. Bounds are set to the intrinsic size, because a drawable without bounds draws with no
	 * size.
	 */
	private Html.ImageGetter mImageGetter = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String source) {
			int resId = getResources().getIdentifier(source, "drawable", "se.zenleren.promillekoll");
			Drawable img = getResources().getDrawable(resId);
			img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
			return img;
		}
	};
}
