/*
 * Drives the main tabbed screen end to end under Robolectric. Each test saves a profile and logs
 * drinks through Host, builds MainActivity, then reads the embedded tab activity's views and the
 * shared UserManager state. Host.run and ShadowSystemClock.advanceBy move time forward so that
 * animations, delayed starts and the periodic level refresh can take place before an assertion
 * runs. The tests cover tab switching and back navigation, how the shown promille level and its
 * colour follow the logged drinks, the delayed start of the add screen, the over-limit warning,
 * clearing a session, and opening the graph when the phone is turned.
 */
package se.zenleren.promillekoll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;

public class MainScreenTest extends AppTest {

	/**
	 * Builds and sets up MainActivity, then runs the host for 100 so that work posted during setup
	 * has had a chance to run before the caller inspects the screen.
	 */
	private static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(100);
		return main;
	}

	/**
	 * Returns the activity of the tab shown now, read from the group's LocalActivityManager. It
	 * changes on every tab switch, so call it again after each one rather than keeping the result.
	 */
	private static Activity tab(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsShowTheirScreensAndBackReturnsToPromille() {
		Host.saveProfile();
		MainActivity main = openMain();
		// A selected tab is disabled, so the asserts read each tab's enabled state to tell which
		// screen is shown. Back from any other tab returns to the promille tab.
		View promilleTab = main.findViewById(R.id.tab_promille), historyTab = main.findViewById(R.id.tab_history),
				infoTab = main.findViewById(R.id.tab_info);
		assertTrue(tab(main) instanceof PromilleActivity);
		assertFalse(promilleTab.isEnabled());

		historyTab.performClick();
		assertTrue(tab(main) instanceof HistoryActivity);
		assertFalse(historyTab.isEnabled());
		assertTrue(promilleTab.isEnabled());
		Host.pressBack(tab(main));
		assertTrue(tab(main) instanceof PromilleActivity);
		assertFalse(promilleTab.isEnabled());
		assertTrue(historyTab.isEnabled());

		infoTab.performClick();
		Activity info = tab(main);
		info.findViewById(R.id.btn_info_why).performClick();
		Host.run(500);
		ViewFlipper flipper = info.findViewById(R.id.flipper);
		assertEquals(1, flipper.getDisplayedChild());
		// The info tab differs: it stays enabled and is marked selected instead. Tapping it again
		// while a sub page is shown flips its ViewFlipper from child 1 back to the menu at child
		// 0.
		assertTrue("Info stays tappable", infoTab.isEnabled());
		assertTrue(infoTab.isSelected());
		infoTab.performClick();
		Host.run(500);
		assertEquals("back at the menu", 0, flipper.getDisplayedChild());
		Host.pressBack(info);
		assertTrue(tab(main) instanceof PromilleActivity);
		assertFalse(infoTab.isSelected());

		main.findViewById(R.id.tab_profile).performClick();
		Host.pressBack(tab(main));
		assertTrue(tab(main) instanceof PromilleActivity);
	}

	@Test
	public void levelComesFromTheActiveDrinksAndIsRefreshed() {
		Host.saveProfile();
		// One beer is logged before the screen opens, so the first reading, 0,13 in the ok colour,
		// comes from the stored active drinks. The gallery then holds that one drink, and the
		// trash can replaces the add hint.
		Host.logDrink(Drink.Type.BEER, 40, 0.05f, 60);
		Activity promille = tab(openMain());
		TextView level = promille.findViewById(R.id.promille_val_txt);
		assertEquals("0,13", level.getText().toString());
		assertEquals(promille.getResources().getColor(R.color.ok_txt), level.getCurrentTextColor());
		assertEquals(1, ((Gallery) promille.findViewById(R.id.slider_drink)).getCount());
		assertEquals(View.GONE, promille.findViewById(R.id.txt_add_drink).getVisibility());
		assertEquals(View.VISIBLE, promille.findViewById(R.id.btn_trashcan).getVisibility());

		// Moving the clock 30 minutes and running the host lets the screen's periodic refresh
		// recompute the level, which falls from 0,13 to 0,05 without any user action.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
		Host.run(5000);
		assertEquals("0,05", level.getText().toString());

		// Drinks logged while the screen is open are picked up by the same refresh: three shots
		// raise the level to 0,74, shown in red, while the unit warning stays hidden.
		for (int shot = 0; shot < 3; shot++)
			Host.logDrink(Drink.Type.SHOT, 4, 0.4f, 50);
		Host.run(5000);
		assertEquals("0,74", level.getText().toString());
		assertEquals(promille.getResources().getColor(R.color.red), level.getCurrentTextColor());
		assertEquals(View.INVISIBLE, promille.findViewById(R.id.unit_warning_info_txt).getVisibility());

		// A fourth shot pushes the level past what the display can show. The text becomes the
		// over-limit string, the warning info appears with a width above zero, and tapping it
		// opens the about page.
		Host.logDrink(Drink.Type.SHOT, 4, 0.4f, 50);
		Host.run(5000);
		assertEquals(promille.getString(R.string.permille_over_limit), level.getText().toString());
		View info = promille.findViewById(R.id.unit_warning_info_txt);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertTrue("room for the icon beside the text", info.getWidth() > 0);
		info.performClick();
		assertEquals(promille.getString(R.string.info_about_title), text(Host.follow(promille), R.id.txt_header));
	}

	@Test
	public void addButtonOpensAddDrinkOnceItsAnimationHasRun() {
		Host.saveProfile();
		Activity promille = tab(openMain());
		assertEquals(View.VISIBLE, promille.findViewById(R.id.txt_add_drink).getVisibility());
		View add = promille.findViewById(R.id.btn_add);
		assertEquals("the layout's label colour", Color.WHITE,
				((TextView) add.findViewById(R.id.txt_button)).getCurrentTextColor());
		add.performClick();
		// After the click, the panel animation runs before AddDrinkActivity starts. At 600 the
		// mid-height row of the button's drawing has no white pixel, so the closing panels hide
		// the white label. Only after a further run of 1500 is the start intent recorded.
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		Bitmap closed = Host.draw(add);
		for (int x = 0; x < closed.getWidth(); x++)
			assertNotEquals("the closed panels cover the label", Color.WHITE, closed.getPixel(x, closed.getHeight() / 2));
		Host.run(1500);
		assertEquals(AddDrinkActivity.class.getName(),
				shadowOf(promille).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAddOverTheDisplayLimitEndsWithItsWarning() {
		Host.saveProfile();
		// Five shots are logged before the screen opens and a sixth is added through the add flow.
		// The add itself therefore ends over the display limit, and its warning becomes the latest
		// dialog.
		for (int shot = 0; shot < 5; shot++)
			Host.logDrink(Drink.Type.SHOT, 4, 0.4f, 50);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.addFromMainScreen(main, Drink.Type.SHOT, 4, 0.4f);
		Activity promille = tab(main.get());
		assertEquals(promille.getString(R.string.permille_over_info),
				text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_message)));
		// Choosing hide is stored in UserManager, so showUnitWarningDialog reports false
		// afterwards.
		Host.tapDialogButton(R.string.btn_hide);
		assertFalse(UserManager.INSTANCE.showUnitWarningDialog());
	}

	@Test
	public void clearingTheSessionAsksFirst() {
		Host.saveProfile();
		Host.logDrink(Drink.Type.WINE, 15, 0.12f, 30);
		Activity promille = tab(openMain());
		// The trash can and the delete_current_session menu item both ask for confirmation. Cancel
		// keeps the one wine; ok clears the active drinks and restores the empty-screen state.
		promille.findViewById(R.id.btn_trashcan).performClick();
		Host.tapDialogButton(R.string.btn_cancel);
		assertEquals(1, UserManager.INSTANCE.getActiveDrinks().size());

		assertTrue(shadowOf(promille).clickMenuItem(R.id.delete_current_session));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(promille.getString(R.string.dialog_clear_drinks), text(dialog.findViewById(R.id.txt_message)));
		Host.tapDialogButton(R.string.btn_ok);
		assertTrue(UserManager.INSTANCE.getActiveDrinks().isEmpty());
		assertEquals(View.VISIBLE, promille.findViewById(R.id.txt_add_drink).getVisibility());
		assertEquals(View.INVISIBLE, promille.findViewById(R.id.btn_trashcan).getVisibility());
		// With no active drinks, onPrepareOptionsMenu returns false, so no menu is shown.
		assertFalse("no menu without drinks", promille.onPrepareOptionsMenu(null));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void turningThePhoneOpensTheGraphAndTurningBackClosesIt() {
		Context context = RuntimeEnvironment.getApplication();
		// Auto-rotation is switched on in the system settings and an accelerometer is registered
		// with the shadow sensor manager before MainActivity is built, so the sensor exists when
		// the screen is created.
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		Host.saveProfile();
		Host.logDrink(Drink.Type.BEER, 33, 0.05f, 20);
		MainActivity main = openMain();

		// The readings go from upright (gravity on y) to lying on the side (gravity on -x). After
		// the host runs, the started activity is the landscape graph, whose view has a redraw
		// message queued on mUpdateHandler.
		tilt(sensors, accelerometer, 0, 9.81f);
		tilt(sensors, accelerometer, -9.81f, 0);
		Host.run(600);
		Activity graph = Host.follow(main);
		assertSame(LandscapeGraphActivity.class, graph.getClass());
		Handler redraw = ReflectionHelpers.getField(graph.findViewById(R.id.graph), "mUpdateHandler");
		assertTrue(redraw.hasMessages(0));

		// Turning back upright finishes the graph. Removing its decor view from the window manager
		// detaches the view as closing the window would, after which the redraw handler must hold
		// no message 0.
		tilt(sensors, accelerometer, 0, 9.81f);
		assertTrue(graph.isFinishing());
		graph.getWindowManager().removeViewImmediate(graph.getWindow().getDecorView());
		assertFalse("the graph's redraw ends with its window", redraw.hasMessages(0));
	}

	/**
	 * Sends one accelerometer event with the given x and y, and a z of zero, to every listener
	 * registered on the shadow sensor manager.
	 */
	private static void tilt(ShadowSensorManager sensors, Sensor accelerometer, float x, float y) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, 0 }).build());
	}
}
