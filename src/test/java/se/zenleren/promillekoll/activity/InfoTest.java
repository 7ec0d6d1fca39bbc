/*
 * Tests the info tab: each topic button flips to a page with that topic's title and text and a
 * back arrow in the header, and the header or the back key returns to the menu without leaving the
 * tab. Each test builds the main screen with a saved profile and switches to the tab.
 */
package se.zenleren.promillekoll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;

public class InfoTest extends AppTest {

	/**
	 * Each row holds a topic's menu button, its expected title and its expected body.
	 */
	private static final int[][] TOPICS = {
			{ R.id.btn_info_why, R.string.info_why_title, R.string.info_why_body },
			{ R.id.btn_info_benefits, R.string.info_benefits_title, R.string.info_benefits_body },
			{ R.id.btn_info_why_week, R.string.info_why_week_title, R.string.info_why_week_body },
			{ R.id.btn_info_about, R.string.info_about_title, R.string.info_about_body },
			{ R.id.btn_info_why_promille, R.string.info_about_promille_title, R.string.info_about_promille_body },
			{ R.id.btn_info_how_calories, R.string.info_about_calories_title, R.string.info_about_calories_body } };

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Kept so a test can check which tab the main screen currently shows.
	 */
	private MainActivity mMain;

	private Activity infoTab() {
		Host.saveProfile();
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		mMain.findViewById(R.id.tab_info).performClick();
		return mMain.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void eachTopicShowsItsPageAndTheHeaderGoesBack() {
		Activity info = infoTab();
		ViewFlipper flipper = info.findViewById(R.id.flipper);
		TextView header = info.findViewById(R.id.header);
		// The back arrow is the header's left compound drawable: set while a page shows, cleared
		// on the menu.
		for (int[] topic : TOPICS) {
			info.findViewById(topic[0]).performClick();
			Host.run(500);
			assertEquals(1, flipper.getDisplayedChild());
			assertEquals(info.getString(topic[1]), text(info, R.id.txt_header));
			assertEquals(info.getString(topic[2]), text(info, R.id.txt_content));
			assertNotNull("back arrow", header.getCompoundDrawables()[0]);

			info.findViewById(R.id.header_container).performClick();
			Host.run(500);
			assertEquals(0, flipper.getDisplayedChild());
			assertNull(header.getCompoundDrawables()[0]);
		}
	}

	@Test
	public void aPageIgnoresASecondOpenAndBackReturnsToTheMenu() {
		Activity info = infoTab();
		// The second tap comes before any frame has run and is ignored, so the first topic's page
		// stays.
		info.findViewById(R.id.btn_info_why).performClick();
		info.findViewById(R.id.btn_info_about).performClick();
		Host.run(500);
		assertEquals(info.getString(R.string.info_why_title), text(info, R.id.txt_header));

		// Back on a page returns to the menu and does not leave the Info tab.
		Host.pressBack(info);
		Host.run(500);
		assertEquals(0, ((ViewFlipper) info.findViewById(R.id.flipper)).getDisplayedChild());
		assertSame("still on the Info tab", info, mMain.getLocalActivityManager().getCurrentActivity());
	}
}
