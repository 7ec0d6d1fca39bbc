/*
 * Checks how PermilleTextView shows a level norm: as per mille with two decimals and a comma, red
 * from 0.0006, and the over-limit text once the level no longer fits.
 */
package se.zenleren.promillekoll.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.R;

public class PermilleTextViewTest extends AppTest {

	@Test
	public void turnsRedFromTheLimitAndShowsTheOverflowTextFromTheDisplayLimit() {
		Context context = RuntimeEnvironment.getApplication();
		PermilleTextView view = new PermilleTextView(context);
		int red = context.getResources().getColor(R.color.red), ok = context.getResources().getColor(R.color.ok_txt);

		view.setPermilleNorm(0.000594f);
		assertEquals("0,59", view.getText().toString());
		assertEquals(ok, view.getCurrentTextColor());
		// Red starts at exactly 0.0006, so the limit itself counts as over.
		view.setPermilleNorm(0.0006f);
		assertEquals(red, view.getCurrentTextColor());
		view.setPermilleNorm(0.000794f);
		assertEquals("0,79", view.getText().toString());
		// The switch lies between 0.000794 and 0.000795, just past the last value shown as 0,79.
		view.setPermilleNorm(0.000795f);
		assertEquals(context.getString(R.string.permille_over_limit), view.getText().toString());
		assertEquals(red, view.getCurrentTextColor());
	}
}
