/*
 * Shows a full-screen graph of the current user's active drinks and closes itself when the device
 * turns back to portrait. OrientationManager is enabled and listened to from onResume until
 * onPause. The graph is rebuilt and faded in on every resume.
 */
package se.zenleren.promillekoll.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import java.util.List;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.User;
import se.zenleren.promillekoll.util.OrientationManager;
import se.zenleren.promillekoll.widget.Graph2DView;

public class LandscapeGraphActivity extends SuperActivity implements OrientationManager.OrientationChangeListener {

    private OrientationManager mOrientationManager;
    private long mTimeStarted = 0;

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_graph);

        mTimeStarted = System.currentTimeMillis();
        // Adding FULLSCREEN and clearing FORCE_NOT_FULLSCREEN hides the status bar for this
        // window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mOrientationManager = OrientationManager.getInstance(this);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Portrait events are ignored while the hardware orientation lock is on. The listener is
        // cleared before finishing so later events cannot call finish again.
        // overridePendingTransition(0, 0) removes the exit animation.
        if (!OrientationManager.isHardwareOrientationLocked() && orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationManager.setOrientationChangedListener(null);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops orientation callbacks while paused; onResume enables them again.
        mOrientationManager.disable();
    }

    @Override
    public void onResume() {
        mTimeStarted = System.currentTimeMillis();
        mOrientationManager.setOrientationChangedListener(this);
        mOrientationManager.enable();

        Graph2DView graph = (Graph2DView) findViewById(R.id.graph);
        User user = UserManager.INSTANCE.getUser();
        List<Drink> drinks = UserManager.INSTANCE.getActiveDrinks();
        // Drinks are drawn as titles in this larger view. The data is reloaded on each resume so
        // changes made elsewhere show up.
        graph.setDrawDrinksAsTitles(true);
        graph.setData(drinks, user);

        final View contentView = findViewById(android.R.id.content);
        // Fades the whole content in over 300 ms. With fill-after false, no alpha stays on the
        // view once the fade ends.
        AlphaAnimation aFadeIn = new AlphaAnimation(0.0f, 1.0f);
        aFadeIn.setDuration(300);
        aFadeIn.setFillAfter(false);
        contentView.startAnimation(aFadeIn);
        super.onResume();
    }
}
