package se.zenleren.promillekoll;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test in the app as a fresh install on the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void setClock() {
		Host.setClockToNow();
	}

	@After
	public void endProcess() {
		Host.endProcess();
	}
}
