package se.zenleren.promillekoll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a phone does: the host creates the application from the manifest and
 * launches the manifest's launcher activity, which then runs for a while as the user would see it.
 * The texts on screen are printed and a screenshot is saved to target/screenshot.png.
 * The README gives the command; -Dseconds=N sets how long it runs (5 s by default).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Host.run(Long.getLong("seconds", 5) * 1000);

		View screen = activity.getWindow().getDecorView();
		System.out.println("On screen (" + launcher.getSimpleName() + "):");
		for (String text : Host.texts(screen))
			System.out.println("  " + text);
		File file = new File("target/screenshot.png");
		try (OutputStream out = new FileOutputStream(file)) {
			Host.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
