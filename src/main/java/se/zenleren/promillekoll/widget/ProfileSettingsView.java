/*
 * Lets the user edit gender, age, length and weight with four spinners, filled from the
 * UserManager singleton on construction and written back by save(). A stored age of 0 is taken as
 * no profile: the spinners then get resource defaults, no animation, and prompt labels instead of
 * values. setChangeListener wraps each spinner's listener so the caller's listener fires only once
 * all four spinners have reported a change.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;

/**
 * Allows the user to input his/hers profile settings
 */
public class ProfileSettingsView extends RelativeLayout {

	private GenderSpinner mGender;
	private WeightSpinner mWeight;
	private LengthSpinner mLength;
	private AgeSpinner mAge;

	// Set of touched spinners' listeners, to know when all have been changed
	private Set<Spinner.ChangeListener> mChangeListeners = new HashSet<Spinner.ChangeListener>();

	public ProfileSettingsView(Context context) {
		this(context, null);
	}

	public ProfileSettingsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfileSettingsView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		View v = LayoutInflater.from(context).inflate(
				R.layout.widget_profile, this, true);

		mGender = (GenderSpinner) v.findViewById(R.id.spinner_gender);
		mAge = (AgeSpinner) v.findViewById(R.id.spinner_age);
		mLength = (LengthSpinner) v.findViewById(R.id.spinner_length);
		mWeight = (WeightSpinner) v.findViewById(R.id.spinner_weight);

		// Setup existing values
		UserManager um = UserManager.INSTANCE;
		// An age of 0 marks that no profile has been saved yet.
		if (um.getAge() != 0) {
			mGender.setSuperMute(true);
			mGender.setGender(um.getGender());
			mAge.setShouldAnimate(true);
			mAge.setAge(um.getAge());
			// The stored length is a hundredth of the spinner value: 1.78 becomes 178 here, and
			// save divides 178 by 100 to get 1.78 back.
			mLength.setLength(Math.round(um.getLength() * 100f));
			mWeight.setWeight(um.getWeight());

		} else {
			mGender.setShouldAnimate(false);
			mAge.setShouldAnimate(false);
			mWeight.setShouldAnimate(false);
			mLength.setShouldAnimate(false);

			Resources r = getResources();
			mGender.setCentered();
			mAge.setAge(r.getInteger(R.integer.default_user_age));
			mLength.setLength(r.getInteger(R.integer.default_user_length));
			mWeight.setWeight(r.getInteger(R.integer.default_user_weight));

			// Prompt texts replace the value labels so a fresh profile shows what each spinner
			// asks for.
			mAge.setText(R.string.spinner_age);
			mLength.setText(R.string.spinner_length);
			mWeight.setText(R.string.spinner_weight);
			mGender.setText(R.string.spinner_gender);

		}

		// Prevent a sound on first gender change event
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posted on the constructing thread's looper, so this runs 400 ms later whichever
				// branch was taken above.
				mGender.setSuperMute(false);
			}
		}, 400);
	}

	/**
	 * Listen for changes accross all spinners
	 */
	public void setChangeListener(final Spinner.ChangeListener cl) {
		mAge.setChangeListener(new Spinner.ChangeListener() {
			@Override
			public void changed() {
				mChangeListeners.add(this);
				// Once the set is full, every later change on any spinner also fires cl, because
				// the size stays at 4.
				if (mChangeListeners.size() == 4)
					cl.changed();
			}
		});
		mGender.setChangeListener(new Spinner.ChangeListener() {
			@Override
			public void changed() {
				mChangeListeners.add(this);
				if (mChangeListeners.size() == 4)
					cl.changed();
			}
		});
		mLength.setChangeListener(new Spinner.ChangeListener() {
			@Override
			public void changed() {
				mChangeListeners.add(this);
				if (mChangeListeners.size() == 4)
					cl.changed();
			}
		});
		mWeight.setChangeListener(new Spinner.ChangeListener() {
			@Override
			public void changed() {
				mChangeListeners.add(this);
				if (mChangeListeners.size() == 4)
					cl.changed();
			}
		});
	}

	/**
	 * Save settings in the UserManager
	 */
	public void save() {
		UserManager um = UserManager.INSTANCE;
		um.setGender(mGender.getGender());
		um.setAge(mAge.getAge());
		um.setLength(mLength.getLength() / 100f);
		um.setWeight(mWeight.getWeight());
	}

	/***
	 * Show/Hide sound checkbox
	 * 
	 * @param visible
	 *            whether the sound checkbox is shown
	 */
	public void setSoundCheckbox(boolean visible) {
		// GONE removes the checkbox from the layout instead of leaving an empty gap as INVISIBLE
		// would.
		findViewById(R.id.sound_checkbox).setVisibility(
				visible ? View.VISIBLE : View.GONE);
	}

}
