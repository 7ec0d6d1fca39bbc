package se.zenleren.promillekoll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.SoundPool;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import se.zenleren.promillekoll.activity.AddDrinkActivity;
import se.zenleren.promillekoll.activity.InfoActivity;
import se.zenleren.promillekoll.activity.MainActivity;
import se.zenleren.promillekoll.api.APISurvey;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.User;
import se.zenleren.promillekoll.util.OrientationManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Lets the host run as a phone would: time passes in frames of 16 ms, the tasks that fall due run
 * on the main thread, background threads get a moment, and every window is drawn each frame.
 * Robolectric draws nothing by itself, and a task that posts itself again at once would keep its
 * idle loop busy forever, so each frame runs a bounded number of tasks.
 */
public final class Host {

	private static final long FRAME_MILLIS = 16;
	private static final int TASKS_PER_FRAME = 200;

	private Host() { }

	public static void run(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + millis;
		do {
			long frameEnd = SystemClock.uptimeMillis() + FRAME_MILLIS;
			for (int i = 0; i < TASKS_PER_FRAME && !looper.isIdle()
					&& looper.getNextScheduledTaskTime().toMillis() <= frameEnd; i++)
				looper.runOneTask();
			long left = frameEnd - SystemClock.uptimeMillis();
			if (left > 0)
				ShadowSystemClock.advanceBy(Duration.ofMillis(left));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			drawWindows();
		} while (SystemClock.uptimeMillis() < end);
	}

	/**
	 * Launches the activity that the given one started last, as the system would, and returns it.
	 */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("nothing was started");
		try {
			Class<? extends Activity> started =
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(started, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Ends the app's process. Robolectric makes a new application for every test but keeps the
	 * classes loaded, so the singletons that a process would start without are cleared here.
	 */
	public static void endProcess() {
		try {
			Object db = field(UserManager.class, "db").get(UserManager.INSTANCE);
			if (db != null)
				((SQLiteOpenHelper) db).close();
			for (String name : new String[] { "prefs", "db", "mLastDrinkDrunk" })
				field(UserManager.class, name).set(UserManager.INSTANCE, null);
			field(UserManager.class, "mLastDrinkTypeDrunk").set(UserManager.INSTANCE, Drink.Type.BEER);
			for (Class<?> c : new Class<?>[] { PromillePreferences.class, APISurvey.class,
					OrientationManager.class, MainActivity.class, InfoActivity.class })
				field(c, "sInstance").set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Saves a profile as the profile setup does: a man of 30, 1.80 m and 80 kg.
	 */
	public static void saveProfile() {
		UserManager.INSTANCE.setGender(User.Gender.MALE);
		UserManager.INSTANCE.setAge(30);
		UserManager.INSTANCE.setLength(1.8f);
		UserManager.INSTANCE.setWeight(80);
	}

	/**
	 * The sound pool that EffectsPlayer plays through.
	 */
	public static ShadowSoundPool sounds() {
		try {
			return shadowOf((SoundPool) field(EffectsPlayer.class, "mSoundPool").get(EffectsPlayer.INSTANCE));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Drags the view horizontally by dx pixels from its centre, as a finger does, and holds still
	 * before lifting so the drag does not end in a fling.
	 */
	public static void drag(View view, int dx) {
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 4; step++) {
			run(FRAME_MILLIS);
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
					MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
		}
		run(200);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_MOVE, x + dx, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/**
	 * Sets the host's clock, which starts near 1970, to the time of day, as a phone's is. The app
	 * reads it through System.currentTimeMillis() and through Calendar, which keeps the real time.
	 */
	public static void setClockToNow() {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
	}

	/**
	 * The time on the host's clock, which the app reads.
	 */
	public static long now() {
		return ShadowSystem.currentTimeMillis();
	}

	/**
	 * Logs a drink taken the given number of minutes ago, as adding it does.
	 */
	public static Drink logDrink(Drink.Type type, int cl, float norm, int minutesAgo) {
		Drink drink = drink(type, cl, norm, now() - minutesAgo * 60000L);
		drink.setId(UserManager.INSTANCE.drink(drink));
		return drink;
	}

	public static Drink drink(Drink.Type type, int cl, float norm, long time) {
		Drink drink = new Drink();
		drink.setType(type);
		drink.setCl(cl);
		drink.setAlcoholVolumePercentageNorm(norm);
		drink.setTimestamp(time);
		return drink;
	}

	/**
	 * Adds a drink from the promille tab: taps the add button and, once the add screen has been
	 * started, logs the drink at the host's time and hands its result back, as the add screen does.
	 * (The add screen's clock reads the real time of day, which tests that move the host's clock
	 * have left behind.)
	 */
	public static void addFromMainScreen(ActivityController<MainActivity> main, Drink.Type type, int cl, float norm) {
		Activity promille = main.get().getLocalActivityManager().getCurrentActivity();
		promille.findViewById(R.id.btn_add).performClick();
		run(1500);
		Intent request = shadowOf(promille).getNextStartedActivity();
		main.pause().stop();
		Drink drink = logDrink(type, cl, norm, 0);
		comeBack(main, request, new Intent(request).putExtra(AddDrinkActivity.EXTRA_DRINK_DATABASE_ID, drink.getId()));
	}

	/**
	 * Brings the main screen back from the screen that its current tab started for a result, as the
	 * system does: the result reaches the tab after the main screen has restarted and before it
	 * resumes.
	 */
	public static void comeBack(ActivityController<MainActivity> main, Intent request, Intent result) {
		Activity tab = main.get().getLocalActivityManager().getCurrentActivity();
		main.restart();
		shadowOf(tab).receiveResult(request, Activity.RESULT_OK, result);
		main.resume();
		run(3000);
	}

	/**
	 * The texts shown in the view and its children.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				texts.add(((TextView) view).getText().toString());
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/**
	 * Taps the button with the given label in the dialog shown last.
	 */
	public static void tapDialogButton(int labelId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup buttons = dialog.findViewById(R.id.button_container);
		String label = dialog.getContext().getString(labelId);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View button = buttons.getChildAt(i);
			if (label.contentEquals(((TextView) button.findViewById(R.id.txt_button)).getText())) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Presses and releases the back key on the activity.
	 */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void drawWindows() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			if (root != null && root.getWidth() > 0 && root.getHeight() > 0)
				draw(root);
		}
	}

	public static Bitmap draw(View root) {
		setDrawingTime(root, SystemClock.uptimeMillis());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void setDrawingTime(View root, long time) {
		try {
			Field attachInfo = View.class.getDeclaredField("mAttachInfo");
			attachInfo.setAccessible(true);
			Object info = attachInfo.get(root);
			if (info != null) {
				Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
				drawingTime.setAccessible(true);
				drawingTime.setLong(info, time);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
