/*
 * Checks how UserManager moves active drinks into stored session groups and how SessionAdapter
 * colours a session. Active drinks settle only once the clock is past six hours after the
 * estimated sober time. A session group spans the drinks from its first to its last, and a
 * session's text turns red from a max permille of 0.0006.
 */
package se.zenleren.promillekoll.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.adapter.SessionAdapter;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.SessionGroup;
import se.zenleren.promillekoll.util.BACEstimator;

public class SettleTest extends AppTest {

	@Test
	public void activeDrinksSettleOnlyMoreThanSixHoursAfterTheSoberTime() {
		Host.saveProfile();
		UserManager um = UserManager.INSTANCE;
		Drink beer = Host.logDrink(Drink.Type.BEER, 40, 0.05f, 0);
		long sober = BACEstimator.calcApproxSoberTime(
				UserManager.calcSessions(um.getUser(), Arrays.asList(beer)).get(0));
		// The sober time from BACEstimator is an absolute time, so the clock is moved by its
		// distance from now plus six hours. This lands exactly on the boundary, where nothing
		// settles yet; one more millisecond settles the beer into a single session group.
		ShadowSystemClock.advanceBy(Duration.ofMillis(sober + 6 * 3600000L - Host.now()));
		assertFalse(um.updateActiveSessionGroup());
		assertEquals(1, um.getActiveDrinks().size());

		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		assertTrue(um.updateActiveSessionGroup());
		assertTrue(um.getActiveDrinks().isEmpty());
		assertEquals(1, um.getSessionGroups().size());
	}

	@Test
	public void aSessionHoldsTheDrinksFromItsFirstToItsLastTime() {
		Host.saveProfile();
		UserManager um = UserManager.INSTANCE;
		Drink first = Host.logDrink(Drink.Type.BEER, 40, 0.05f, 90);
		Drink last = Host.logDrink(Drink.Type.WINE, 15, 0.12f, 30);
		// The shot logged 24 hours later starts a new session. That settles the two earlier drinks
		// into one group, listed in the order they were logged.
		ShadowSystemClock.advanceBy(Duration.ofHours(24));
		Host.logDrink(Drink.Type.SHOT, 4, 0.4f, 0);

		List<SessionGroup> groups = um.getSessionGroups();
		assertEquals(1, groups.size());
		List<Drink> drinks = um.getDrinksInSession(groups.get(0));
		assertEquals(2, drinks.size());
		assertEquals(first.getId(), drinks.get(0).getId());
		assertEquals(last.getId(), drinks.get(1).getId());
	}

	@Test
	public void sessionsAreRedFromTheLimit() {
		Context context = RuntimeEnvironment.getApplication();
		SessionAdapter adapter = new SessionAdapter(context);
		SessionGroup under = new SessionGroup(Host.now(), Host.now()), at = new SessionGroup(Host.now(), Host.now());
		// 0.00059 is just below the limit and stays green; 0.0006 is at the limit and is red.
		under.setMaxPermilleNorm(0.00059f);
		at.setMaxPermilleNorm(0.0006f);
		adapter.setData(Arrays.asList(under, at));
		assertEquals(context.getResources().getColor(R.color.session_text_green),
				((TextView) adapter.getView(0, null, null)).getCurrentTextColor());
		assertEquals(context.getResources().getColor(R.color.session_text_red),
				((TextView) adapter.getView(1, null, null)).getCurrentTextColor());
	}
}
