package se.zenleren.promillekoll.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Runs the activities that an ActivityGroup embeds, such as the tabs of a TabActivity. Robolectric
 * can't launch embedded activities through the system, so each one is built the way Robolectric
 * builds any activity, and follows its group through the lifecycle: the shown one is resumed while
 * the group is, the others wait paused.
 */
@Implements(LocalActivityManager.class)
public class EmbeddedActivities {

	private final Map<String, ActivityController<? extends Activity>> mActivities =
			new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> mCurrent;
	private boolean mGroupResumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> next = mActivities.get(id);
		if (next == null) {
			next = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null);
			mActivities.put(id, next);
		}
		if (next != mCurrent) {
			if (mGroupResumed && mCurrent != null)
				mCurrent.pause();
			mCurrent = next;
			if (mGroupResumed)
				next.resume();
		}
		return next.get().getWindow();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return mCurrent == null ? null : mCurrent.get();
	}

	@Implementation
	protected void dispatchResume() {
		mGroupResumed = true;
		if (mCurrent != null)
			mCurrent.resume();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		mGroupResumed = false;
		if (mCurrent != null)
			mCurrent.pause();
	}

	@Implementation
	protected void dispatchStop() {
		for (ActivityController<? extends Activity> activity : mActivities.values())
			activity.stop();
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> activity : mActivities.values())
			activity.destroy();
		mActivities.clear();
		mCurrent = null;
	}
}
