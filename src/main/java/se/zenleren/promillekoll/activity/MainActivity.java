/*
 * Hosts the app's four screens as tabs of a TabActivity, driven by a custom tab bar whose buttons
 * carry the tab tags. TabManager keeps the active button disabled to mark it as current. The info
 * tab uses selected state instead, so tapping it again returns InfoActivity to its menu. While the
 * promille tab is shown, turning the device to landscape fades out the content and the tab bar and
 * starts LandscapeGraphActivity. Static helpers let hosted activities switch to the promille tab,
 * toggle the status bar and block touches through the last created instance.
 */
package se.zenleren.promillekoll.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TabHost;

import se.zenleren.promillekoll.PromilleApplication;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.audio.EffectsPlayer.Effect;
import se.zenleren.promillekoll.util.OrientationManager;

public class MainActivity extends TabActivity implements OrientationManager.OrientationChangeListener {

    private static final String TAB_TAG_PROMILLE = "promille";
    private static final String TAB_TAG_INFO = "info";
    private static final String TAB_TAG_HISTORY = "history";
    private static final String TAB_TAG_PROFILE = "profile";

    private TabManager mTabManager;

    private static MainActivity sInstance;

    private OrientationManager mOrientationManager;

    private boolean mInverse = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FORCE_NOT_FULLSCREEN overrides FULLSCREEN, so the status bar stays visible until
        // hideStatusBar(true) clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_main);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
        // An empty view stretched over the whole window above the layout. lockScreen makes it
        // clickable so it swallows touches meant for the views beneath.
        mLockView = new View(this);
        addContentView(mLockView, lp);

        // Display.getRotation needs API level 8. mInverse becomes true when the display is rotated
        // 90 or 270 degrees.
        if (Build.VERSION.SDK_INT >= 8) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            mInverse = display.getRotation() != Surface.ROTATION_0 && display.getRotation() != Surface.ROTATION_180;
        }

        // initialize tabs and corresponding views
        initTabs();
        sInstance = this;
        mOrientationManager = OrientationManager.getInstance(this);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Only the promille tab reacts to landscape, and not while the hardware orientation lock
        // is on. The listener is cleared first so further events during the fade cannot start the
        // graph twice; onResume registers it again.
        if (isTabSelected(TAB_TAG_PROMILLE) && !OrientationManager.isHardwareOrientationLocked() && 
                orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationManager.setOrientationChangedListener(null);
            openGraphActivity();
        }
    }

    private boolean isTabSelected(String tabTag) {
        // Compares the active tab button's tag. Every null along the way gives false, including
        // before initTabs has run.
        return tabTag != null && mTabManager != null && mTabManager.mActiveTabBtn != null
                && mTabManager.mActiveTabBtn.getTag() != null && mTabManager.mActiveTabBtn.getTag().equals(tabTag);
    }

    public static void hideStatusBar(boolean hide) {
        // The static helpers do nothing when no MainActivity exists, such as after onDestroy.
        if (sInstance != null) {
            if (hide) {
                sInstance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                sInstance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    private View mLockView;

    public static void lockScreen(boolean lock) {
        if (sInstance != null) {
            sInstance.mLockView.setClickable(lock);
        }
    }

    /**
     * Hides the status bar, then fades the content and the tab bar out over 400 ms with one shared
     * animation. The graph activity starts only when the fade ends. With fill-after false, the
     * views are visible again when this activity returns.
     */
    private void openGraphActivity() {
        final Intent intent = new Intent(this, LandscapeGraphActivity.class);
        
        View vContent = findViewById(android.R.id.content);
        View vTabBar = ((PromilleApplication) getApplication()).getTabBar();        
        AlphaAnimation aFadeOut = new AlphaAnimation(1, 0); 
        hideStatusBar(true);

        aFadeOut.setDuration(400);
        aFadeOut.setFillAfter(false);
        aFadeOut.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(final Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(final Animation animation) { }
            
            @Override
            public void onAnimationEnd(final Animation animation) {
               startActivityForResult(intent, 0);
            }
        });
        vContent.startAnimation(aFadeOut);
        vTabBar.startAnimation(aFadeOut);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the status bar again after returning from the full-screen graph and registers for
        // orientation changes again.
        hideStatusBar(false);
        mOrientationManager.setOrientationChangedListener(this);
        mOrientationManager.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOrientationManager.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static helpers stop reaching a destroyed activity.
        sInstance = null;
    }

    /**
     * Each tab is registered with the TabHost under a tag, and the matching bar button gets the
     * same tag so TabManager can map clicks back to tabs. The bar view is handed to the
     * application so openGraphActivity can fade it.
     */
    private void initTabs() {
        mTabManager = new TabManager(this);

        View view = findViewById(R.id.tab_container);
        PromilleApplication app = (PromilleApplication) getApplication();
        app.setTabBar(view);

        mTabManager.addTab(TAB_TAG_PROMILLE, PromilleActivity.class);
        view = findViewById(R.id.tab_promille);
        view.setTag(TAB_TAG_PROMILLE);
        view.setOnClickListener(mTabManager);

        mTabManager.addTab(TAB_TAG_HISTORY, HistoryActivity.class);
        view = findViewById(R.id.tab_history);
        view.setTag(TAB_TAG_HISTORY);
        view.setOnClickListener(mTabManager);

        mTabManager.addTab(TAB_TAG_INFO, InfoActivity.class);
        view = findViewById(R.id.tab_info);
        view.setTag(TAB_TAG_INFO);
        view.setOnClickListener(mTabManager);

        mTabManager.addTab(TAB_TAG_PROFILE, ProfileActivity.class);
        view = findViewById(R.id.tab_profile);
        view.setTag(TAB_TAG_PROFILE);
        view.setOnClickListener(mTabManager);

        // Clicking the promille button selects the first tab through TabManager, which also sets
        // mActiveTabBtn.
        findViewById(R.id.tab_promille).performClick();
    }

    /**
     * Connects the custom tab bar buttons with the activities hosted in the tab host.
     */
    public class TabManager implements View.OnClickListener {
        private final TabHost mTabHost;
        private final Context mContext;
        /**
         * The bar button of the shown tab; null until the first click.
         */
        private View mActiveTabBtn;

        public TabManager(TabActivity activity) {
            mContext = activity;
            mTabHost = activity.getTabHost();
        }

        public void addTab(String tabTag, Class<? extends Activity> clss) {
            // Each tab shows its activity through an intent. The null indicator leaves labelling
            // to the custom bar.
            mTabHost.addTab(mTabHost.newTabSpec(tabTag).setIndicator((CharSequence) null)
                    .setContent(new Intent(mContext, clss)));
        }

        public void onClick(View v) {
            // Enables the previous button again. Example: on the info tab the button is enabled
            // and selected. Tapping it again clears selected and calls InfoActivity.showMain to
            // return to the menu, then setSelectedTab enables and selects it again.
            if (mActiveTabBtn != null) {
                mActiveTabBtn.setEnabled(true);
                if (mActiveTabBtn.getTag().equals(TAB_TAG_INFO)) {
                    mActiveTabBtn.setSelected(false);
                    if (v.getTag().equals(TAB_TAG_INFO)) {
                        InfoActivity info = InfoActivity.getActivity();
                        if (info != null) {
                            info.showMain();
                        }
                    }
                }
            }
            // Disabling the new active button marks it as current and, for ordinary tabs, stops
            // repeat clicks.
            v.setEnabled(false);
            mActiveTabBtn = v;
            EffectsPlayer.INSTANCE.play(Effect.DEFAULT_CLICK);
            setSelectedTab(v.getTag().toString());
        }

        private void setSelectedTab(String tabTag) {
            mTabHost.setCurrentTabByTag(tabTag);
            // The info button stays enabled so a second tap reaches onClick; its selected state
            // shows that it is current.
            if (mActiveTabBtn.getTag().equals(TAB_TAG_INFO)) {
                mActiveTabBtn.setEnabled(true);
                mActiveTabBtn.setSelected(true);
            }
        }
        
        /**
         * Switches to the promille tab unless it is already active. The tag comparison uses ==,
         * which holds because the tags are set from the same constants. The promille button is
         * looked up by tag inside the tab host view.
         */
        public void showMainActivity() {
            if (mActiveTabBtn != null) {
                if (mActiveTabBtn.getTag() == TAB_TAG_PROMILLE) {
                    return;
                } 
                mActiveTabBtn.setEnabled(true);
                if (mActiveTabBtn.getTag().equals(TAB_TAG_INFO)) {
                    mActiveTabBtn.setSelected(false);
                }
            }
            EffectsPlayer.INSTANCE.play(Effect.DEFAULT_CLICK);
            mActiveTabBtn = mTabHost.findViewWithTag(TAB_TAG_PROMILLE);
            setSelectedTab(TAB_TAG_PROMILLE);
            mActiveTabBtn.setEnabled(false);
        }
    }

    /**
     * Entry point used by the other tabs' back handling. Does nothing before the tabs exist or
     * after destruction.
     */
    public static void showMainActivity() {
        if (sInstance != null && sInstance.mTabManager != null) {
            sInstance.mTabManager.showMainActivity();
        }
    }
}
