/*
 * Checks the profile spinners on the first-run screen, on the profile tab and in ProfileActivity.
 * Labels are read from each spinner's slider_label_txt, spinners are changed by tapping their
 * arrow buttons or by dragging, and saved values are read back from UserManager. The first-run
 * screen enables its ok button only once all four spinners have changed, and saving then moves on
 * to MainActivity. The profile tab saves its changes when another tab is selected, and the sound
 * switch decides whether spinner taps play the click sound.
 */
package se.zenleren.promillekoll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.User;
import se.zenleren.promillekoll.widget.AgeSpinner;
import se.zenleren.promillekoll.widget.LengthSpinner;
import se.zenleren.promillekoll.widget.WeightSpinner;

public class ProfileTest extends AppTest {

	/**
	 * Reads the text a spinner currently shows, such as "72 KG".
	 */
	private static String label(View spinner) {
		return ((TextView) spinner.findViewById(R.id.slider_label_txt)).getText().toString();
	}

	@Test
	public void firstRunSavesTheProfileOnceAllFourSpinnersHaveChanged() {
		Activity setup = Robolectric.buildActivity(ProfileStartActivity.class).setup().get();
		Host.run(500);
		View gender = setup.findViewById(R.id.spinner_gender), age = setup.findViewById(R.id.spinner_age),
				length = setup.findViewById(R.id.spinner_length), weight = setup.findViewById(R.id.spinner_weight);
		View ok = setup.findViewById(R.id.btn_ok);
		assertEquals(setup.getString(R.string.spinner_gender), label(gender));
		assertEquals(setup.getString(R.string.spinner_age), label(age));

		// Gender and length move one step right and age one step left. With only three of the four
		// spinners changed, the ok button stays disabled.
		gender.findViewById(R.id.btn_right).performClick();
		age.findViewById(R.id.btn_left).performClick();
		length.findViewById(R.id.btn_right).performClick();
		Host.run(500);
		assertEquals("KVINNA", label(gender));
		assertEquals("29 ÅR", label(age));
		assertEquals("176 CM", label(length));
		assertFalse("three of four changed", ok.isEnabled());

		// The weight spinner is changed by dragging its slider by -36 rather than by tapping. This
		// lands on 72 KG, and the fourth change enables ok.
		Host.drag(weight.findViewById(R.id.slider_height), -36);
		Host.run(500);
		assertEquals("72 KG", label(weight));
		assertTrue(ok.isEnabled());

		ok.performClick();
		UserManager um = UserManager.INSTANCE;
		assertEquals(User.Gender.FEMALE, um.getGender());
		assertEquals(29, um.getAge());
		// Length is shown in centimetres but stored in metres: the 176 CM label becomes 1.76.
		assertEquals(1.76f, um.getLength(), 0.0001f);
		assertEquals(72, um.getWeight());
		assertEquals(MainActivity.class, Host.follow(setup).getClass());
	}

	@Test
	public void instructionTextOpensTheAboutPage() {
		Activity setup = Robolectric.buildActivity(ProfileStartActivity.class).setup().get();
		setup.findViewById(R.id.profile_instr_txt).performClick();
		Activity detail = Host.follow(setup);
		assertEquals(setup.getString(R.string.info_about_title),
				((TextView) detail.findViewById(R.id.txt_header)).getText().toString());
	}

	@Test
	public void profileTabShowsTheSavedProfileAndSavesChangesOnLeaving() {
		Host.saveProfile();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_profile).performClick();
		Host.run(3000);
		Activity profile = main.getLocalActivityManager().getCurrentActivity();
		// The labels come from the profile stored by Host.saveProfile: a man of 30, 180 cm and 80
		// kg.
		assertEquals("MAN", label(profile.findViewById(R.id.spinner_gender)));
		assertEquals("30 ÅR", label(profile.findViewById(R.id.spinner_age)));
		assertEquals("180 CM", label(profile.findViewById(R.id.spinner_length)));
		assertEquals("80 KG", label(profile.findViewById(R.id.spinner_weight)));

		profile.findViewById(R.id.spinner_age).findViewById(R.id.btn_right).performClick();
		Host.run(500);
		// Selecting another tab is what saves the change. UserManager is read right after, with no
		// save button involved, and the age has gone from 30 to 31.
		main.findViewById(R.id.tab_promille).performClick();
		assertEquals(31, UserManager.INSTANCE.getAge());
	}

	@Test
	public void soundSwitchTurnsTheEffectsOffAndOn() {
		Host.saveProfile();
		Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		Host.run(3000);
		View toggle = profile.findViewById(R.id.btn_sound_toggle);
		TextView state = profile.findViewById(R.id.btn_txt_sound);
		View ageUp = profile.findViewById(R.id.spinner_age).findViewById(R.id.btn_right);
		assertEquals("PÅ", state.getText().toString());

		toggle.performClick();
		assertEquals("AV", state.getText().toString());
		assertFalse(UserManager.INSTANCE.isSoundEnabled());
		// Played sounds are cleared before the tap, so the check sees only sounds from this tap.
		// With sound off, the age change plays no klick.
		Host.sounds().clearPlayed();
		ageUp.performClick();
		Host.run(500);
		assertFalse(Host.sounds().wasResourcePlayed(R.raw.klick));

		toggle.performClick();
		assertEquals("PÅ", state.getText().toString());
		ageUp.performClick();
		Host.run(500);
		assertTrue(Host.sounds().wasResourcePlayed(R.raw.klick));
	}

	@Test
	public void spinnerPositionsRunOppositeToTheirValues() {
		Activity setup = Robolectric.buildActivity(ProfileStartActivity.class).setup().get();
		AgeSpinner age = setup.findViewById(R.id.spinner_age);
		LengthSpinner length = setup.findViewById(R.id.spinner_length);
		WeightSpinner weight = setup.findViewById(R.id.spinner_weight);
		// In these pairs, each spinner's position runs against its value. The asserted pairs sum
		// to 120 for age (102 + 18) and to 220 for both length (20 + 200) and weight (160 + 60).
		age.setAge(18);
		length.setLength(200);
		weight.setWeight(60);
		assertEquals(102, age.getPosition());
		assertEquals(18, age.getAge());
		assertEquals(20, length.getPosition());
		assertEquals(200, length.getLength());
		assertEquals(160, weight.getPosition());
		assertEquals(60, weight.getWeight());
	}
}
