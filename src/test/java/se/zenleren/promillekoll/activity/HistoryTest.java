/*
 * Tests the history tab on the host. Drinks logged through the user manager become settled
 * sessions once a day has passed on the host's clock and frames have run; the tab then lists them
 * newest first, coloured by how high they went. A session opens onto its drinks, the header and
 * back lead back out, and clearing history removes settled sessions but keeps drinks still active.
 */
package se.zenleren.promillekoll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.SessionGroup;

public class HistoryTest extends AppTest {

	/**
	 * Formats a time as the list rows show it: Swedish weekday, day and month in capitals, in the
	 * default time zone.
	 */
	private static String swedishDate(long time) {
		return DateTimeFormatter.ofPattern("EEEE d MMMM", new Locale("sv"))
				.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault())).toUpperCase(new Locale("sv"));
	}

	/**
	 * Only moves the host's clock; nothing reacts until frames run.
	 */
	private static void aDayPasses() {
		ShadowSystemClock.advanceBy(Duration.ofHours(24));
	}

	/**
	 * The tab's activity is read after 500 ms of frames, once the tab switch has taken effect.
	 */
	private static Activity historyTab(MainActivity main) {
		main.findViewById(R.id.tab_history).performClick();
		Host.run(500);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The flipper page shown: 0 with no history, 1 for the session list, 2 for one session's
	 * drinks.
	 */
	private static int page(Activity history) {
		return ((ViewFlipper) history.findViewById(R.id.flipper)).getDisplayedChild();
	}

	/**
	 * Builds the row from the adapter with no recycled view, so it reflects the adapter's data
	 * whether or not the list has laid it out.
	 */
	private static TextView row(Activity history, int position) {
		ListView list = history.findViewById(R.id.list);
		return (TextView) list.getAdapter().getView(position, null, list);
	}

	@Test
	public void soberSessionsSettleIntoHistoryNewestFirst() {
		Host.saveProfile();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity history = historyTab(main);
		assertEquals("no history yet", 0, page(history));
		main.findViewById(R.id.tab_promille).performClick();

		Drink beer = Host.logDrink(Drink.Type.BEER, 40, 0.05f, 0);
		// The day passing plus five seconds of frames settles the beer into a session before the
		// shots start a new one.
		aDayPasses();
		Host.run(5000);
		for (int shot = 0; shot < 5; shot++)
			Host.logDrink(Drink.Type.SHOT, 4, 0.4f, 0);
		// All five shots are logged at the same host time, since the clock does not move between
		// them, so any of them gives the session's first and last timestamp.
		long shotsAt = UserManager.INSTANCE.getActiveDrinks().get(0).getTimestamp();
		aDayPasses();
		Host.run(5000);
		// After the second day nothing is active and the promille tab shows its add-drink hint.
		assertTrue(UserManager.INSTANCE.getActiveDrinks().isEmpty());
		Activity promille = main.getLocalActivityManager().getCurrentActivity();
		assertEquals(View.VISIBLE, promille.findViewById(R.id.txt_add_drink).getVisibility());

		List<SessionGroup> groups = UserManager.INSTANCE.getSessionGroups();
		assertEquals(2, groups.size());
		// The user manager lists sessions oldest first, so the shots are at index 1, while the
		// history list shows them at row 0.
		SessionGroup shots = groups.get(1);
		assertEquals(shotsAt, shots.getTimestampFirstDrink());
		assertEquals(shotsAt, shots.getTimestampLastDrink());
		// Five shots must reach at least 0.0006 as a norm; the session also keeps the profile's
		// age of 30.
		assertTrue(shots.getMaxPermilleNorm() >= 0.0006f);
		assertEquals(30, shots.getUser().getAge());

		history = historyTab(main);
		assertEquals(1, page(history));
		TextView newest = row(history, 0), oldest = row(history, 1);
		assertEquals(swedishDate(shotsAt), newest.getText().toString());
		assertEquals(swedishDate(beer.getTimestamp()), oldest.getText().toString());
		// The shots session is shown in red and the single beer in green.
		assertEquals(history.getResources().getColor(R.color.session_text_red), newest.getCurrentTextColor());
		assertEquals(history.getResources().getColor(R.color.session_text_green), oldest.getCurrentTextColor());
	}

	/**
	 * Two drinks half an hour apart, then a day passes before the main screen is built, so it
	 * starts with one settled session and nothing active.
	 */
	private static MainActivity withOneSettledSession() {
		Host.saveProfile();
		Host.logDrink(Drink.Type.BEER, 40, 0.05f, 60);
		Host.logDrink(Drink.Type.WINE, 15, 0.12f, 30);
		aDayPasses();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(500);
		return main;
	}

	@Test
	public void aSessionOpensItsDrinksAndTheHeaderGoesBack() {
		MainActivity main = withOneSettledSession();
		Activity history = historyTab(main);
		ListView list = history.findViewById(R.id.list);
		// Opening the row shows page 2, with the row's date as header and both drinks in the
		// slider.
		list.performItemClick(row(history, 0), 0, 0);
		Host.run(500);
		assertEquals(2, page(history));
		assertEquals(row(history, 0).getText().toString(),
				((TextView) history.findViewById(R.id.txt_header)).getText().toString());
		Gallery drinks = history.findViewById(R.id.slider_drink);
		assertEquals(2, drinks.getCount());

		drinks.performItemClick(drinks.getSelectedView(), drinks.getSelectedItemPosition(), 0);
		Activity drink = Host.follow(history);
		Host.run(1000);
		// A drink opened from history cannot be edited; only back is offered.
		assertEquals(View.GONE, drink.findViewById(R.id.btn_edit).getVisibility());
		assertEquals(View.VISIBLE, drink.findViewById(R.id.btn_back).getVisibility());

		// The header returns to the list; so does back from the drinks page, and back on the list
		// leaves the history tab for the promille tab.
		history.findViewById(R.id.header_container).performClick();
		Host.run(500);
		assertEquals(1, page(history));
		list.performItemClick(row(history, 0), 0, 0);
		Host.run(500);
		Host.pressBack(history);
		Host.run(500);
		assertEquals(1, page(history));
		Host.pressBack(history);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PromilleActivity);
	}

	@Test
	public void clearingHistoryAsksFirstAndKeepsTheActiveDrinks() {
		MainActivity main = withOneSettledSession();
		// A shot from ten minutes ago is still active and must survive clearing.
		Drink active = Host.logDrink(Drink.Type.SHOT, 4, 0.4f, 10);
		Activity history = historyTab(main);
		ListView list = history.findViewById(R.id.list);
		assertEquals("the session and the clear row", 2, list.getAdapter().getCount());
		// The list holds the session and a clear row, which does not respond as an item.
		assertFalse(list.getAdapter().isEnabled(1));

		// The row's clear button asks first; cancel keeps the session.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_clear).performClick();
		Host.tapDialogButton(R.string.btn_cancel);
		assertEquals(1, UserManager.INSTANCE.getSessionGroups().size());

		// The menu's clear item asks too; confirming removes every session, keeps the active shot
		// and falls back to the empty page.
		assertTrue(shadowOf(history).clickMenuItem(R.id.clear_history));
		Host.tapDialogButton(R.string.btn_clear_history);
		assertTrue(UserManager.INSTANCE.getSessionGroups().isEmpty());
		List<Drink> drinks = UserManager.INSTANCE.getDrinks();
		assertEquals(1, drinks.size());
		assertEquals(active.getId(), drinks.get(0).getId());
		assertEquals(0, page(history));

		// On the empty page the clear row is at position 0, and clearing again deletes nothing
		// more.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_clear).performClick();
		Host.tapDialogButton(R.string.btn_clear_history);
		assertEquals("clearing an empty history deletes nothing", 1, UserManager.INSTANCE.getDrinks().size());
	}
}
