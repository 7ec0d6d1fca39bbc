/*
 * Follows StartActivity's ViewFlipper from splash to intro to warning and checks where each launch
 * leads. The first launch ends in ProfileStartActivity once the warning is accepted. A later
 * launch, with a saved profile, goes from the splash straight to MainActivity. Tapping the splash
 * skips its timeout, and the info links open a detail page that closes when its header is tapped.
 */
package se.zenleren.promillekoll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;

public class StartActivityTest extends AppTest {

	private static Activity launch() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/**
	 * Returns the index of the flipper page being shown: 0 is the splash, 1 the intro and 2 the
	 * warning.
	 */
	private static int page(Activity start) {
		return ((ViewFlipper) start.findViewById(R.id.viewflipper)).getDisplayedChild();
	}

	@Test
	public void firstLaunchLeadsThroughIntroAndWarningToProfileSetup() {
		Activity start = launch();
		// The splash is still shown after 1000 and has turned into the intro once the host has run
		// a further 2500.
		Host.run(1000);
		assertEquals("splash", 0, page(start));
		Host.run(2500);
		assertEquals("intro after the splash timeout", 1, page(start));

		start.findViewById(R.id.btn_next).performClick();
		assertEquals("warning", 2, page(start));
		start.findViewById(R.id.btn_ok).performClick();
		assertTrue(start.isFinishing());
		assertEquals(ProfileStartActivity.class, Host.follow(start).getClass());
	}

	@Test
	public void laterLaunchSkipsTheWarningAndOpensTheMainScreen() {
		Activity first = launch();
		first.findViewById(R.id.view_splash).performClick();
		first.findViewById(R.id.btn_next).performClick();
		first.findViewById(R.id.btn_ok).performClick();
		// The first launch is walked through to the warning's ok before the profile is saved, so
		// the next launch takes the later-launch path.
		Host.saveProfile();

		Activity next = launch();
		next.findViewById(R.id.view_splash).performClick();
		Intent started = shadowOf(next).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(next.isFinishing());

		Activity left = launch();
		// Drains the starts recorded so far, so the final check sees only a start caused by the
		// splash timeout after back was pressed.
		while (shadowOf(left).getNextStartedActivity() != null) { }
		Host.pressBack(left);
		Host.run(3500);
		assertNull("the splash timeout opens nothing once the user has left",
				shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void carIconAndIntroBodyOpenTheirInfoPage() {
		Activity start = launch();
		start.findViewById(R.id.ic_no_car).performClick();
		Activity detail = Host.follow(start);
		assertEquals(start.getString(R.string.info_why_title), text(detail, R.id.txt_header));
		assertEquals(start.getString(R.string.info_why_body), text(detail, R.id.txt_content));
		// Tapping the detail page's header finishes it.
		detail.findViewById(R.id.header_container).performClick();
		assertTrue(detail.isFinishing());

		start.findViewById(R.id.info_intro_body).performClick();
		detail = Host.follow(start);
		assertEquals(start.getString(R.string.info_benefits_title), text(detail, R.id.txt_header));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
