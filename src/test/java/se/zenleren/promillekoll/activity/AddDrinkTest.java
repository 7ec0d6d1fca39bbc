/*
 * Drives the add-drink screen on the host: adding a drink from the promille tab and seeing it
 * there, the question asked when a drink goes over the limit, the red week's-units warning and its
 * info page, and opening a logged drink locked, then editing, reverting and deleting it. Each test
 * saves the same profile first, logs any earlier drinks through the user manager and runs frames
 * with Host.run so posted work settles before asserting.
 */
package se.zenleren.promillekoll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.widget.gallery.CentilitreSpinner;
import se.zenleren.promillekoll.widget.gallery.PercentSpinner;

public class AddDrinkTest extends AppTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The centilitre value the spinner currently shows.
	 */
	private static int cl(Activity add) {
		return ((CentilitreSpinner) add.findViewById(R.id.spinner_cl)).getCentilitre();
	}

	/**
	 * The arrow is looked up inside the spinner, and 600 ms of frames run so whatever the click
	 * posts has finished before the value is read.
	 */
	private static void clArrow(Activity add, int arrow) {
		add.findViewById(R.id.spinner_cl).findViewById(arrow).performClick();
		Host.run(600);
	}

	/**
	 * The assertion message is the button's own label, so a wrapped label names itself.
	 */
	private static void assertOneLine(Activity add, int... buttons) {
		for (int button : buttons)
			assertEquals(text(add, button), 1, ((TextView) add.findViewById(button)).getLineCount());
	}

	@Test
	public void addedDrinkIsSavedAndShownOnTheMainScreen() {
		Host.saveProfile();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity promille = main.get().getLocalActivityManager().getCurrentActivity();
		promille.findViewById(R.id.btn_add).performClick();
		Host.run(1500);
		// Peek leaves the intent queued, because Host.follow takes it from the same queue and
		// would find nothing; the intent is kept as the request that the result answers later.
		Intent request = shadowOf(promille).peekNextStartedActivity();
		Activity add = Host.follow(promille);
		// The main screen is paused and stopped as the system does when the add screen covers it;
		// Host.comeBack restarts it.
		main.pause().stop();
		Host.run(1000);
		// A fresh add screen opens on beer at 40 cl and 5 %.
		assertEquals("ÖL", text(add, R.id.drink_type_txt));
		assertEquals(40, cl(add));
		assertEquals(0.05f, ((PercentSpinner) add.findViewById(R.id.spinner_percent)).getNorm(), 0.0001f);

		// Paging to wine resets the defaults to 15 cl and 100 kcal; one left arrow then lowers 15
		// cl to 14.
		add.findViewById(R.id.widget_pager_next).performClick();
		Host.run(1000);
		assertEquals("VIN", text(add, R.id.drink_type_txt));
		assertEquals(15, cl(add));
		assertEquals("100 KCAL", text(add, R.id.drink_calories_txt));
		clArrow(add, R.id.btn_left);
		assertEquals(14, cl(add));
		View clock = add.findViewById(R.id.clock_slider);
		String before = text(add, R.id.digital_time_txt);
		// Dragging 40 px to the right moves the time ten minutes earlier, e.g. 21:30 becomes
		// 21:20.
		Host.drag(clock, 40);
		Host.run(1000);
		assertEquals("a 40 px drag is ten minutes", LocalTime.parse(before).minusMinutes(10).toString(),
				text(add, R.id.digital_time_txt));
		// The expected time is taken before the tap: a tap near the top-left corner moves the
		// clock one minute earlier, e.g. 21:20 to 21:19.
		String minuteEarlier = LocalTime.parse(text(add, R.id.digital_time_txt)).minusMinutes(1).toString();
		long down = SystemClock.uptimeMillis();
		clock.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		clock.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.run(600);
		assertEquals(minuteEarlier, text(add, R.id.digital_time_txt));

		add.findViewById(R.id.btn_done).performClick();
		Host.run(1000);
		assertTrue(add.isFinishing());
		List<Drink> drinks = UserManager.INSTANCE.getActiveDrinks();
		assertEquals(1, drinks.size());
		assertEquals(Drink.Type.WINE, drinks.get(0).getType());
		assertEquals(14, drinks.get(0).getCl());
		// The saved timestamp, shown as HH:mm in the default zone, must match the clock after the
		// drag and tap, so those set the drink's time and not only the display.
		assertEquals(minuteEarlier, new SimpleDateFormat("HH:mm").format(new Date(drinks.get(0).getTimestamp())));
		Intent result = shadowOf(add).getResultIntent();
		// The -1 default makes a missing id extra fail the comparison.
		assertEquals(drinks.get(0).getId(), result.getLongExtra(AddDrinkActivity.EXTRA_DRINK_DATABASE_ID, -1));

		// Once the result reaches the tab, the drink slider holds the one drink and the add button
		// shows again.
		Host.comeBack(main, request, result);
		assertEquals(1, ((Gallery) promille.findViewById(R.id.slider_drink)).getCount());
		assertEquals(View.VISIBLE, promille.findViewById(R.id.btn_add).getVisibility());
		// Half an hour later the promille reading must have moved off zero.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
		Host.run(5000);
		assertNotEquals("0,00", text(promille, R.id.promille_val_txt));
	}

	/**
	 * Four 4 cl shots at 40 % logged 20 minutes ago put the new drink over the warning limit as
	 * soon as the screen opens.
	 */
	@Test
	public void overTheLimitDoneAsksBeforeAdding() {
		Host.saveProfile();
		for (int shot = 0; shot < 4; shot++)
			Host.logDrink(Drink.Type.SHOT, 4, 0.4f, 20);
		Activity add = Robolectric.buildActivity(AddDrinkActivity.class).setup().get();
		Host.run(1000);
		assertTrue(((CentilitreSpinner) add.findViewById(R.id.spinner_cl)).isOverWarningLimit());

		// The question is shown at once, with no frames run; cancel keeps the screen and the four
		// drinks, while a second done answered with OK adds a fifth and finishes.
		add.findViewById(R.id.btn_done).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(add.getString(R.string.warning_promille_limit),
				((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
		Host.tapDialogButton(R.string.btn_cancel);
		assertFalse("the cancel button only closes the question", add.isFinishing());
		assertEquals(4, UserManager.INSTANCE.getActiveDrinks().size());

		add.findViewById(R.id.btn_done).performClick();
		Host.tapDialogButton(R.string.btn_ok);
		Host.run(1000);
		assertTrue(add.isFinishing());
		assertEquals(5, UserManager.INSTANCE.getActiveDrinks().size());
	}

	/**
	 * Three 75 cl bottles at 12 % logged two days ago show as 17 standard glasses over seven days,
	 * red for the saved male profile.
	 */
	@Test
	public void weeksUnitsTurnRedFromTheGendersLimitAndOpenTheirInfoPage() {
		Host.saveProfile();
		for (int bottle = 0; bottle < 3; bottle++)
			Host.logDrink(Drink.Type.WINE, 75, 0.12f, 2 * 24 * 60);
		Activity add = Robolectric.buildActivity(AddDrinkActivity.class).setup().get();
		TextView units = add.findViewById(R.id.unit_warning_txt);
		assertEquals("17 standardglas de senaste 7 dagarna", units.getText().toString());
		assertEquals(add.getResources().getColor(R.color.red_text), units.getCurrentTextColor());

		// Tapping the units line starts the info page about the weekly limit.
		units.performClick();
		Activity detail = Host.follow(add);
		assertEquals(add.getString(R.string.info_why_week_title), text(detail, R.id.txt_header));

		// Cancel finishes the screen and leaves only the three earlier drinks.
		add.findViewById(R.id.btn_cancel).performClick();
		assertTrue(add.isFinishing());
		assertEquals("cancel adds nothing", 3, UserManager.INSTANCE.getDrinks().size());
	}

	@Test
	public void tappedDrinkOpensLockedAndCanBeEditedRevertedAndDeleted() {
		Host.saveProfile();
		Drink drink = Host.logDrink(Drink.Type.BEER, 40, 0.05f, 30);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(500);
		Activity promille = main.getLocalActivityManager().getCurrentActivity();
		Gallery gallery = promille.findViewById(R.id.slider_drink);
		// The drink's database id is passed as the row id; it sits at position 0 as the only
		// drink.
		gallery.performItemClick(gallery.getSelectedView(), 0, drink.getId());
		Activity edit = Host.follow(promille);
		Host.run(1000);
		View editButton = edit.findViewById(R.id.btn_edit);
		// Locked mode shows edit and back, hides done, and ignores the arrows: 40 cl stays 40.
		assertEquals(View.VISIBLE, editButton.getVisibility());
		assertOneLine(edit, R.id.btn_back, R.id.btn_edit);
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.btn_done).getVisibility());
		clArrow(edit, R.id.btn_left);
		assertEquals("locked", 40, cl(edit));

		// The first edit tap unlocks and shows delete; frames then pass before the button labels'
		// line counts are read.
		editButton.performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_delete).getVisibility());
		Host.run(100);
		assertOneLine(edit, R.id.btn_cancel, R.id.btn_delete, R.id.btn_edit);
		clArrow(edit, R.id.btn_left);
		// A second edit tap saves the change under the same id: 40 cl lowered once becomes 39.
		editButton.performClick();
		Drink saved = UserManager.INSTANCE.getActiveDrinks().get(0);
		assertEquals(drink.getId(), saved.getId());
		assertEquals(39, saved.getCl());

		// Edit again, lower to 38 and cancel: the spinner returns to 39 and the stored drink stays
		// 39.
		editButton.performClick();
		clArrow(edit, R.id.btn_left);
		edit.findViewById(R.id.btn_cancel).performClick();
		Host.run(600);
		assertEquals("reverted", 39, cl(edit));
		assertEquals(39, UserManager.INSTANCE.getActiveDrinks().get(0).getCl());

		editButton.performClick();
		// Delete asks first; confirming finishes the screen and leaves no active drinks.
		edit.findViewById(R.id.btn_delete).performClick();
		Host.tapDialogButton(R.string.btn_delete);
		assertTrue(edit.isFinishing());
		assertTrue(UserManager.INSTANCE.getActiveDrinks().isEmpty());
	}
}
