/*
 * Checks BACEstimator's level curve for MAN: nothing at the moment of drinking, a set level an
 * hour on, nothing for a profile with age 0, the peak search against a minute-by-minute scan, and
 * the sober time on a quarter-hour grid.
 */
package se.zenleren.promillekoll.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.zenleren.promillekoll.Host;

import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.PromilleTime;
import se.zenleren.promillekoll.model.Session;
import se.zenleren.promillekoll.model.User;

public class BACEstimatorTest {

	private static final long MINUTE = 60000L, T0 = 1700000000000L;
	private static final User MAN = new User(30, 1.8f, 80, User.Gender.MALE);

	@Test
	public void levelAbsorbsAndEliminatesAndNeedsAWholeProfile() {
		List<Drink> beer = Arrays.asList(Host.drink(Drink.Type.BEER, 40, 0.05f, T0));
		assertEquals(0f, BACEstimator.calcAlcoholNorm(beer, MAN, T0), 0f);
		// The level is a norm, so 0.0001287 is about 0.13 per mille, in the same scale in which
		// PermilleTextView shows 0.000594 as 0,59.
		assertEquals(0.0001287f, BACEstimator.calcAlcoholNorm(beer, MAN, T0 + 60 * MINUTE), 0.0000005f);
		// Age 0 makes the profile incomplete, and the level is then 0 rather than an estimate.
		assertEquals(0f, BACEstimator.calcAlcoholNorm(beer, new User(0, 1.8f, 80, User.Gender.MALE), T0 + 60 * MINUTE), 0f);
		assertEquals(1.315f, BACEstimator.calcUnitsForDrinks(MAN, beer), 0.001f);
	}

	@Test
	public void peakIsTheHighestLevelAfterTheDrink() {
		Drink first = Host.drink(Drink.Type.WINE, 15, 0.12f, T0), second = Host.drink(Drink.Type.WINE, 15, 0.12f, T0 + 40 * MINUTE);
		List<Drink> drinks = Arrays.asList(first, second);
		float highest = 0;
		long highestAt = 0;
		// Steps one minute at a time from the second drink, keeping the first time the strict
		// maximum is reached.
		for (long t = second.getTimestamp(); t < T0 + 300 * MINUTE; t += MINUTE) {
			float level = BACEstimator.calcAlcoholNorm(drinks, MAN, t);
			if (level > highest) {
				highest = level;
				highestAt = t;
			}
		}
		PromilleTime peak = BACEstimator.calcMaxPromilleAfterDrink(drinks, MAN, second);
		assertEquals(highest, peak.getPermilleNorm(), highest * 0.001f);
		// The peak may differ from the scan by 0.1 % in level and by one scan step in time.
		assertEquals(highestAt, peak.getTimestamp(), MINUTE);
	}

	@Test
	public void soberTimeIsTheFirstQuarterHourWithNoAlcoholLeft() {
		Drink shot = Host.drink(Drink.Type.SHOT, 4, 0.4f, T0);
		Session session = new Session(MAN, Arrays.asList(shot));
		long sober = BACEstimator.calcApproxSoberTime(session);
		// T0 / MINUTE * MINUTE truncates the drink time to its minute, and the sober time must lie
		// a whole number of quarter hours after that.
		assertEquals("quarter hours from the drink's minute", 0, (sober - T0 / MINUTE * MINUTE) % (15 * MINUTE));
		assertEquals(0f, BACEstimator.calcAlcoholNorm(session, MAN, sober), 0f);
		// Alcohol remains a quarter hour earlier, so the sober time is the first point on the grid
		// with no alcohol, not just any later one.
		assertTrue(BACEstimator.calcAlcoholNorm(session, MAN, sober - 15 * MINUTE) > 0);
	}
}
