package se.zenleren.promillekoll;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Lets the host run as a phone would: time passes in frames of 16 ms, the tasks that fall due run
 * on the main thread, background threads get a moment, and every window is drawn each frame.
 * Robolectric draws nothing by itself, and a task that posts itself again at once would keep its
 * idle loop busy forever, so each frame runs a bounded number of tasks.
 */
final class Host {

	private static final long FRAME_MILLIS = 16;
	private static final int TASKS_PER_FRAME = 200;

	private Host() { }

	static void run(long millis) {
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

	static void drawWindows() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			if (root != null && root.getWidth() > 0 && root.getHeight() > 0)
				draw(root);
		}
	}

	static Bitmap draw(View root) {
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
