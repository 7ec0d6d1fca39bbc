/*
 * Records whether the user survey has been shown, in a private shared-preferences file cached by a
 * lazily created singleton. The constructor reads the stored flag through the application object,
 * so the first call needs PromilleApplication.onCreate to have run. showSurvey is true only while
 * the flag is unset and the session counter is exactly 3.
 */
package se.zenleren.promillekoll;

import android.content.Context;
import android.content.SharedPreferences;

import se.zenleren.promillekoll.manager.UserManager;

public class PromillePreferences {
    private static final boolean D = PromilleApplication.DEBUG;
    
    private static PromillePreferences sInstance;
    private SharedPreferences mSettings;
    
    private static final String PREFS_FILENAME = "PromilleSettings";
    private static final String SHOWED_SURVEY = "ShowedSurvey";

    /**
     * Compared with ==, so the survey is offered on the third session only; a counter of 4 gives
     * false.
     */
    private static final int SURVEY_SESSION_COUNTER = 3;
    
    private boolean showedSurvey = false;
    
    private PromillePreferences() {
        mSettings = getContext().getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        showedSurvey = mSettings.getBoolean(SHOWED_SURVEY, false);
    }
    
    private Context getContext() {
        return PromilleApplication.getInstance();
    }
    
    private static PromillePreferences getInstance() {
        if (sInstance == null) {
            sInstance = new PromillePreferences();
        }
        return sInstance;
    }
    
    public static void showedSurvey() {
        SharedPreferences.Editor ed = getInstance().mSettings.edit();
        ed.putBoolean(SHOWED_SURVEY, true);
        // The cached flag takes commit's result, so a failed write leaves it false and the survey
        // can be offered again.
        getInstance().showedSurvey = ed.commit();
    }
    
    public static boolean showSurvey() {
        return !getInstance().showedSurvey && UserManager.INSTANCE.getSessionCounter() == SURVEY_SESSION_COUNTER;
    }
    
}
