/*
 * Feeds angles straight into OrientationManager's callback and records the Configuration
 * orientations it passes on to the listener. A turn is reported only once an angle crosses its
 * threshold, and readings short of it report nothing.
 */
package se.zenleren.promillekoll.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.zenleren.promillekoll.AppTest;

public class OrientationManagerTest extends AppTest {

	@Test
	public void turnsNeedToPassTheirThresholds() {
		final List<Integer> seen = new ArrayList<Integer>();
		OrientationManager manager = OrientationManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setOrientationChangedListener(new OrientationManager.OrientationChangeListener() {
			@Override
			public void onOrientationChanged(int orientation) {
				seen.add(orientation);
			}
		});
		int p = Configuration.ORIENTATION_PORTRAIT, l = Configuration.ORIENTATION_LANDSCAPE;

		// An unknown reading reports nothing, not even the first configuration.
		manager.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
		assertEquals(0, seen.size());
		manager.onOrientationChanged(0);
		assertEquals("the first reading reports the configuration", List.of(p), seen);
		// 60 degrees keeps portrait and 80 turns to landscape, so the threshold lies above 60 and
		// at most at 80.
		manager.onOrientationChanged(60);
		manager.onOrientationChanged(80);
		assertEquals(List.of(p, l), seen);
		manager.onOrientationChanged(30);
		manager.onOrientationChanged(5);
		assertEquals(List.of(p, l, p), seen);
		// 300 and 280 mirror 60 and 80 on the other side of upright, and 355 mirrors 5.
		manager.onOrientationChanged(300);
		manager.onOrientationChanged(280);
		assertEquals(List.of(p, l, p, l), seen);
		manager.onOrientationChanged(355);
		assertEquals(List.of(p, l, p, l, p), seen);
	}
}
