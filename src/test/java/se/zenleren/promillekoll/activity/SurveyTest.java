/*
 * Exercises the survey against a local SurveyServer built from the API strings in the app's
 * strings.xml. It covers the offer dialog in the third drinking session, the email form and its
 * locking while sending, and the APISurvey calls that answer through callbacks. Answers arrive
 * asynchronously, so each test polls with await until a callback has filled its holder, then
 * asserts. A test starts the server with startService when it needs one, and stopService stops it
 * after each test.
 */
package se.zenleren.promillekoll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.PromillePreferences;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.api.APISurvey;
import se.zenleren.promillekoll.model.Drink;
import surveyservice.SurveyServer;

public class SurveyTest extends AppTest {

	/**
	 * Holds the running survey service, or null when a test started none or stopped it itself;
	 * stopService checks for null.
	 */
	private SurveyServer mServer;

	/**
	 * Starts a service on the address from strings.xml. The available flag decides what the
	 * service reports to APISurvey.isAvailable.
	 */
	private void startService(boolean available) throws Exception {
		mServer = new SurveyServer(SurveyServer.apiStrings(new File("src/main/res/values/strings.xml")), available);
		mServer.start();
	}

	@After
	public void stopService() {
		if (mServer != null)
			mServer.stop();
	}

	/**
	 * Lets the host run until the condition holds, as the service answers on another thread.
	 */
	private static void await(java.util.function.BooleanSupplier condition) {
		// Runs at most 500 rounds of Host.run(16), checking the condition before each round, and
		// fails if it still does not hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Host.run(16);
		assertTrue("no answer from the service", condition.getAsBoolean());
	}

	/**
	 * Creates two sessions a day apart, each with one beer, so the next logged drink starts the
	 * third session.
	 */
	private static void twoEarlierSessions() {
		Host.saveProfile();
		for (int session = 0; session < 2; session++) {
			Host.logDrink(Drink.Type.BEER, 40, 0.05f, 0);
			ShadowSystemClock.advanceBy(Duration.ofHours(24));
		}
	}

	private static Activity addADrink() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.addFromMainScreen(main, Drink.Type.BEER, 40, 0.05f);
		return main.get().getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void thirdSessionOffersTheSurveyAndSendsTheAddress() throws Exception {
		startService(true);
		twoEarlierSessions();
		Activity promille = addADrink();
		// The offer appears only after the service has answered, so the test waits for the dialog
		// instead of running for a fixed time.
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(promille.getString(R.string.dialog_survey_title),
				((TextView) offer.findViewById(R.id.txt_title)).getText().toString());
		Host.tapDialogButton(R.string.btn_yes);
		Activity survey = Host.follow(promille);

		EditText email = survey.findViewById(R.id.txt_email);
		email.setText("anna@example.se");
		// Send needs both a valid address and the ticked terms checkbox. After sending, the
		// address field stays locked until the activity finishes and starts ThanksActivity.
		assertFalse("terms not accepted", survey.findViewById(R.id.btn_send).isEnabled());
		survey.findViewById(R.id.checkbox_confirm).performClick();
		assertTrue(survey.findViewById(R.id.btn_send).isEnabled());
		survey.findViewById(R.id.btn_send).performClick();
		assertFalse("locked while sending", email.isEnabled());
		await(survey::isFinishing);
		assertSame(ThanksActivity.class, Host.follow(survey).getClass());

		// A one-element array holds the callback's answer, because a lambda can assign into a
		// captured object but not to a local variable.
		List<String>[] stored = new List[1];
		APISurvey.getEmail(emails -> stored[0] = emails);
		await(() -> stored[0] != null);
		assertEquals(List.of("anna@example.se"), stored[0]);
		assertFalse("never offered again", PromillePreferences.showSurvey());
	}

	@Test
	public void anUnavailableSurveyIsNotOffered() throws Exception {
		startService(false);
		twoEarlierSessions();
		addADrink();
		Host.run(2000);
		// With the service reporting unavailable, no dialog is created at all, so the latest
		// dialog is null.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void formChecksTheAddressAndUnlocksWhenSendingFails() {
		Activity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
		EditText email = survey.findViewById(R.id.txt_email);
		survey.findViewById(R.id.checkbox_confirm).performClick();
		// Each rejected address leaves send disabled: empty, no @, no dot after the @, a domain
		// starting with a dot, and a space. Plus signs, dots and subdomains are accepted.
		for (String bad : new String[] { "", "anna", "anna@host", "anna@.se", "an na@example.se" }) {
			email.setText(bad);
			assertFalse(bad, survey.findViewById(R.id.btn_send).isEnabled());
		}
		email.setText("anna.b+koll@mail.example.se");
		assertTrue(survey.findViewById(R.id.btn_send).isEnabled());

		// This test starts no service, so sending gets no answer. The field and the button unlock
		// again, and the form stays open.
		survey.findViewById(R.id.btn_send).performClick();
		await(email::isEnabled);
		assertTrue("unlocked after no answer", survey.findViewById(R.id.btn_send).isEnabled());
		assertFalse(survey.isFinishing());

		survey.findViewById(R.id.btn_terms).performClick();
		Activity terms = Host.follow(survey);
		assertTrue(Host.texts(terms.getWindow().getDecorView()).contains(survey.getString(R.string.txt_terms)));
		survey.findViewById(R.id.btn_cancel).performClick();
		assertTrue(survey.isFinishing());
	}

	@Test
	public void serviceCallsReportWhatTheServiceSaysAndFailWithoutIt() throws Exception {
		// The boxed holders start as null so await can tell an answer from no answer. getEmail
		// gets a separate answered flag because null is one of its answers.
		Boolean[] available = new Boolean[1], stored = new Boolean[1];
		List<String>[] emails = new List[1];
		boolean[] answered = new boolean[1];

		// Before any service runs, all three calls still answer: false, false and null.
		APISurvey.isAvailable(answer -> available[0] = answer);
		APISurvey.putEmail("anna@example.se", answer -> stored[0] = answer);
		APISurvey.getEmail(answer -> { emails[0] = answer; answered[0] = true; });
		await(() -> available[0] != null && stored[0] != null && answered[0]);
		assertFalse(available[0]);
		assertFalse(stored[0]);
		assertNull(emails[0]);

		startService(true);
		answered[0] = false;
		APISurvey.getEmail(answer -> { emails[0] = answer; answered[0] = true; });
		await(() -> answered[0]);
		assertNull("none stored yet", emails[0]);
		available[0] = null;
		APISurvey.isAvailable(answer -> available[0] = answer);
		stored[0] = null;
		// An empty address answers false even while the service is available.
		APISurvey.putEmail("", answer -> stored[0] = answer);
		await(() -> available[0] != null && stored[0] != null);
		assertTrue(available[0]);
		assertFalse("an empty address is not sent", stored[0]);

		stored[0] = null;
		APISurvey.putEmail("anna@example.se", answer -> stored[0] = answer);
		await(() -> stored[0] != null);
		assertTrue(stored[0]);
		answered[0] = false;
		APISurvey.getEmail(answer -> { emails[0] = answer; answered[0] = true; });
		await(() -> answered[0]);
		assertEquals(List.of("anna@example.se"), emails[0]);

		// Availability is asked on each call, so turning it off on the running server changes the
		// next answer.
		mServer.setAvailable(false);
		available[0] = null;
		APISurvey.isAvailable(answer -> available[0] = answer);
		await(() -> available[0] != null);
		assertFalse(available[0]);

		// The service is replaced by a bare HttpServer on the same host and port that answers 204
		// with no body, and putEmail must report false for it. mServer is cleared so stopService
		// leaves it alone, and the finally block stops the replacement.
		mServer.stop();
		mServer = null;
		URI base = URI.create(SurveyServer.apiStrings(new File("src/main/res/values/strings.xml")).get("api_survey_url_base"));
		HttpServer noBody = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		noBody.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
		noBody.start();
		try {
			stored[0] = null;
			APISurvey.putEmail("anna@example.se", answer -> stored[0] = answer);
			await(() -> stored[0] != null);
			assertFalse("an answer without a body is no success", stored[0]);
		} finally {
			noBody.stop(0);
		}
	}

	@Test
	public void surveyIsOfferedInTheThirdSessionOnly() {
		// The offer is tied to the third session: false after two sessions, true once a drink
		// opens the third, and false again after a fourth session starts 24 hours later.
		twoEarlierSessions();
		assertFalse("two sessions", PromillePreferences.showSurvey());
		Host.logDrink(Drink.Type.BEER, 40, 0.05f, 0);
		assertTrue(PromillePreferences.showSurvey());
		ShadowSystemClock.advanceBy(Duration.ofHours(24));
		Host.logDrink(Drink.Type.BEER, 40, 0.05f, 0);
		assertFalse("fourth session", PromillePreferences.showSurvey());
	}
}
