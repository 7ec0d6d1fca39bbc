/*
 * Checks the warning flags of the size and strength spinners in AddDrinkActivity against
 * BACEstimator's peak for one shot, the same flags after a pause during their computation, and how
 * spinner positions map to values. underLimit gives the reference answer for the stored user.
 */
package se.zenleren.promillekoll.widget.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.activity.AddDrinkActivity;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.util.BACEstimator;

public class WarningLimitTest extends AppTest {

	private static boolean underLimit(int cl, float norm) {
		// The drink time is the current time rounded down to its whole minute.
		Drink shot = Host.drink(Drink.Type.SHOT, cl, norm, (Host.now() / 60000) * 60000);
		List<Drink> drinks = Arrays.asList(shot);
		// Under the limit means a peak strictly below 0.0006, the level at which PermilleTextView
		// turns red.
		return BACEstimator.calcMaxPromilleAfterDrink(drinks, UserManager.INSTANCE.getUser(), shot)
				.getPermilleNorm() < 0.0006f;
	}

	@Test
	public void spinnersWarnFromTheFirstSizeAndStrengthOverTheLimit() {
		Host.saveProfile();
		Activity add = Robolectric.buildActivity(AddDrinkActivity.class).setup().get();
		Host.run(500);
		// Four pages on, the spinners are expected at 4 cl and 40 %, the kind of shot that
		// underLimit models.
		for (int page = 0; page < 4; page++) {
			add.findViewById(R.id.widget_pager_next).performClick();
			Host.run(300);
		}
		Host.run(1000);
		CentilitreSpinner cl = add.findViewById(R.id.spinner_cl);
		PercentSpinner pc = add.findViewById(R.id.spinner_percent);
		assertEquals(4, cl.getCentilitre());
		assertEquals(0.4f, pc.getNorm(), 0.0001f);

		// Counts up from 1 cl to the last size whose peak stays under the limit at 40 %.
		int largest = 1;
		while (underLimit(largest + 1, 0.4f))
			largest++;
		cl.setCentilitre(largest);
		Host.run(1000);
		assertFalse(cl.isOverWarningLimit());
		cl.setCentilitre(largest + 1);
		Host.run(1000);
		assertTrue(cl.isOverWarningLimit());

		// Strength goes in steps of 0.001; with the size one over the limit, this counts up to the
		// last strength that still keeps it under.
		int strongest = 0;
		while (underLimit(largest + 1, (strongest + 1) / 1000f))
			strongest++;
		pc.setNorm(strongest / 1000f);
		Host.run(1000);
		assertFalse(pc.isOverWarningLimit());
		pc.setNorm((strongest + 1) / 1000f);
		Host.run(1000);
		assertTrue(pc.isOverWarningLimit());
	}

	@Test
	public void warningsStillFollowAfterAPauseWhileTheyWereComputed() throws Exception {
		Host.saveProfile();
		ActivityController<AddDrinkActivity> controller = Robolectric.buildActivity(AddDrinkActivity.class).setup();
		AddDrinkActivity add = controller.get();
		Host.run(1000);
		CentilitreSpinner cl = add.findViewById(R.id.spinner_cl);
		assertFalse(cl.isOverWarningLimit());
		// The worker copies the drinks first; this copy holds it until the screen has paused.
		CountDownLatch busy = new CountDownLatch(1), paused = new CountDownLatch(1);
		List<Drink> drinks = ReflectionHelpers.getField(add, "mDrinks");
		ReflectionHelpers.setField(add, "mDrinks", new LinkedList<Drink>(drinks) {
			@Override
			public Object[] toArray() {
				busy.countDown();
				try {
					paused.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return super.toArray();
			}
		});
		cl.setCentilitre(39);
		Host.run(600);
		// Waits until the worker is inside toArray, then pauses the screen before letting it go,
		// so its result arrives while paused.
		assertTrue(busy.await(5, TimeUnit.SECONDS));
		controller.pause();
		paused.countDown();
		// The worker runs on its own thread, so it is given real time to finish while the screen
		// is paused.
		Thread.sleep(500);
		controller.resume();
		Host.run(1000);

		((PercentSpinner) add.findViewById(R.id.spinner_percent)).setNorm(0.4f);
		Host.run(1000);
		// 39 cl at 40 % is over the limit, so the change made after resuming must still raise the
		// warning.
		assertTrue(cl.isOverWarningLimit());
	}

	@Test
	public void positionsMapToSizesAndStrengths() {
		Host.saveProfile();
		Activity add = Robolectric.buildActivity(AddDrinkActivity.class).setup().get();
		Host.run(500);
		CentilitreSpinner cl = add.findViewById(R.id.spinner_cl);
		PercentSpinner pc = add.findViewById(R.id.spinner_percent);
		cl.setCentilitre(33);
		pc.setNorm(0.123f);
		Host.run(1000);
		// Size positions start at 1 cl, so 33 cl is position 32; strength positions count
		// thousandths, so 0.123 is 123 and 100 % is 1000.
		assertEquals(32, cl.getPosition());
		assertEquals(33, cl.getCentilitre());
		assertEquals(123, pc.getPosition());
		assertEquals(0.123f, pc.getNorm(), 0.0001f);
		pc.setNorm(1f);
		Host.run(1000);
		assertEquals(1000, pc.getPosition());
		try {
			pc.setNorm(1.5f);
			throw new AssertionError("a strength over 100 % is refused");
		} catch (IllegalArgumentException expected) {
		}
	}
}
