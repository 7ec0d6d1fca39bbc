/*
 * Registers this application object in a static field when the app starts, then initialises the
 * user and effects-player singletons and the crash reporter. It also holds one tab bar view that
 * any screen can read. getInstance returns null until onCreate has run.
 */
package se.zenleren.promillekoll;

import android.app.Application;
import android.view.View;

import com.crittercism.app.Crittercism;

import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.manager.UserManager;

/**
 * Singleton class for global vars and settings
 */
public class PromilleApplication extends Application {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    
    public static final String TAG = "promille";
    
    private static PromilleApplication sInstance;
    
    private View mTabBar;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, so anything they trigger that calls getInstance
        // gets this object.
        sInstance = this;
        UserManager.INSTANCE.init(this);
        EffectsPlayer.INSTANCE.init(this);
        // Crittercism
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
    }
    
    /**
     * The tab bar is null until some caller sets it here, and getTabBar returns whatever was last
     * set.
     */
    public void setTabBar(View tabBar) {
        mTabBar = tabBar;
    }
    
    public View getTabBar() {
        return mTabBar;
    }
    
    /**
     * @return an instance of the application
     */
    public static PromilleApplication getInstance() {
        return sInstance;
    }
    
}
