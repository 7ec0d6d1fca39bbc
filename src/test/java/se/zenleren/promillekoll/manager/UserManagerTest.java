/*
 * Checks UserManager's calorie text for single drinks and for a list, and how calcSessions groups
 * a user's drinks by time. For one drink, the inner getCalories result is passed to an outer
 * overload whose result is the text compared.
 */
package se.zenleren.promillekoll.manager;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.zenleren.promillekoll.Host;

import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.Session;
import se.zenleren.promillekoll.model.User;

public class UserManagerTest {

	private static final long MINUTE = 60000L, T0 = 1700000000000L;
	private static final User MAN = new User(30, 1.8f, 80, User.Gender.MALE);

	@Test
	public void caloriesDependOnTheType() {
		UserManager um = UserManager.INSTANCE;
		// Same size and strength as the BEER_BOTTLE case below, yet 147 against 109, so the type
		// alone changes the count.
		assertEquals("147", um.getCalories(um.getCalories(Host.drink(Drink.Type.BEER, 33, 0.05f, T0))));
		assertEquals("109", um.getCalories(um.getCalories(Host.drink(Drink.Type.BEER_BOTTLE, 33, 0.05f, T0))));
		assertEquals("100", um.getCalories(um.getCalories(Host.drink(Drink.Type.WINE, 15, 0.12f, T0))));
		assertEquals("88", um.getCalories(um.getCalories(Host.drink(Drink.Type.SHOT, 4, 0.4f, T0))));
		assertEquals("236", um.getCalories(Arrays.asList(Host.drink(Drink.Type.BEER, 33, 0.05f, T0),
				Host.drink(Drink.Type.DRINK, 4, 0.4f, T0))));
		// The cast picks the list overload, and a null list is expected to give "0" rather than
		// fail.
		assertEquals("0", um.getCalories((List<Drink>) null));
	}

	@Test
	public void sessionsSplitWhereTheLevelIsBackAtZero() {
		// The first three drinks are at most an hour apart and are expected to form one session,
		// and the wine twelve hours later is expected to start a second.
		List<Session> sessions = UserManager.calcSessions(MAN, Arrays.asList(
				Host.drink(Drink.Type.BEER, 40, 0.05f, T0),
				Host.drink(Drink.Type.BEER, 40, 0.05f, T0),
				Host.drink(Drink.Type.BEER, 40, 0.05f, T0 + 60 * MINUTE),
				Host.drink(Drink.Type.WINE, 15, 0.12f, T0 + 12 * 60 * MINUTE)));
		assertEquals(2, sessions.size());
		assertEquals(3, sessions.get(0).size());
		assertEquals(T0 + 12 * 60 * MINUTE, sessions.get(1).getFirstDrinkTimeStamp());
	}
}
