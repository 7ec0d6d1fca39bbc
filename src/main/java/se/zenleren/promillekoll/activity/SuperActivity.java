/*
 * Base activity for the screens. Volume keys control the media stream, subclasses override the
 * empty click handler, and every resume calls MainActivity.lockScreen(false).
 */
package se.zenleren.promillekoll.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

public class SuperActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onClick(View v) { }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MainActivity.lockScreen(false);
	}
}
