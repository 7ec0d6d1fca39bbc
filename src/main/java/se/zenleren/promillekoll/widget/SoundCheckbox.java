/*
 * Shows and flips the user's sound preference kept in UserManager, using a coloured image and a
 * short label. The constructor paints the stored state; each click paints the opposite state and
 * only then inverts the preference, so the display always shows the setting that is about to be
 * stored.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;

public class SoundCheckbox extends RelativeLayout implements View.OnClickListener {

	public SoundCheckbox(Context context) {
		this(context, null);
	}

	public SoundCheckbox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SoundCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.widget_sound_checkbox, this, true);
		final View image = v.findViewById(R.id.btn_image_sound);
		final TextView text = (TextView) v.findViewById(R.id.btn_txt_sound);

		// Clicks come only from this inner toggle view, which is why onClick switches on its id.
		findViewById(R.id.btn_sound_toggle).setOnClickListener(this);

		// Display the default mode here
		UserManager um = UserManager.INSTANCE;
		if (um.isSoundEnabled()) {
			image.setBackgroundResource(R.color.btn_sound_on);
			text.setText("P\u00c5");
		} else {
			image.setBackgroundResource(R.color.btn_sound_off);
			text.setText("AV");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sound_toggle:
			// The image is looked up inside the clicked toggle view, while the label is looked up
			// in the whole widget.
			final View img = v.findViewById(R.id.btn_image_sound);
			final TextView text = (TextView) findViewById(R.id.btn_txt_sound);

			// Toggle drawable image & text + update user pref
			if (UserManager.INSTANCE.isSoundEnabled()) {
				img.setBackgroundResource(R.color.btn_sound_off);
				text.setText("AV");
			} else {
				img.setBackgroundResource(R.color.btn_sound_on);
				text.setText("P\u00c5");
			}
			
			// Flipped after repainting, because the branch above reads the old value to pick the
			// new look.
			UserManager.INSTANCE.setSound(!UserManager.INSTANCE.isSoundEnabled());
			break;
		}

	}

}
