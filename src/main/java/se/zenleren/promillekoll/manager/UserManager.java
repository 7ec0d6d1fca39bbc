package se.zenleren.promillekoll.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.Session;
import se.zenleren.promillekoll.model.SessionGroup;
import se.zenleren.promillekoll.model.User;
import se.zenleren.promillekoll.util.BACEstimator;
import se.zenleren.promillekoll.util.Constants;

/**
 * UserManager is a singleton class that shall handle all transactions from the
 * app - i.e. it will handle the interface of the layer beneath (the recorded
 * drinks etc.) as well as handle input from the layer above (inserting drinks).
 * It is aware of the app context and will be the primary interface between the
 * user interface and the data repository.
 * <p>
 * It can be rewritten as an abstract class and then implemented in for example
 * <code>DrinkManager</code> and <code>UserManager</code> if needed.
 * 
 */
public enum UserManager {
	/**
	 * Enum singleton. init must run before any other method, since prefs and db stay null until
	 * then.
	 */
	INSTANCE; // Singleton instance
	
	/**
	 * 24 × 7 × 3,600 × 1,000 = 604,800,000 ms, a rolling seven days rather than a calendar week.
	 */
	private static final long WEEK_MS = 24*7*3600*1000L;

	private final float ENERGY_ALCOHOL=55.2468f; //energy from alcohol in kcal/cl
	private final float ENERGY_BEER=1.81103f; //energy from beer in kcal/cl after alcohol is removed
	private final float ENERGY_WINE=0.1076f; //energy from wine in kcal/cl after alcohol is removed
	private final float ENERGY_CIDER=0.5851f; //energy from cider in kcal/cl after alcohol is removed
	
	private SharedPreferences prefs;
	
	private DrinkDb db;
	
	private final String KEY_GENDER = "key_gender";
	private final String KEY_SOUND = "key_sound";
	private final String KEY_AGE = "key_age";
	private final String KEY_LENGTH = "key_length";
	private final String KEY_WEIGHT = "key_weight";
	private final String KEY_DRINK_PREFS_CL_FORMAT = "key_drink_prefs_cl_%s";
	private final String KEY_DRINK_PREFS_PERMILLE_FORMAT = "key_drink_prefs_permille_%s";
	private final String KEY_CURRENT_SESSION_START_LIMIT = "key_current_session_start_limit";
	private final String KEY_SHOW_UNIT_WARNING = "key_show_unit_warning";
	
	// Remember last drink
	private Drink mLastDrinkDrunk;
	/**
	 * These two fields are held in memory only. mLastDrinkDrunk is null and the type is BEER until
	 * drink() is first called in this process.
	 */
	private Drink.Type mLastDrinkTypeDrunk=Drink.Type.BEER;
	
	public void init(Context context) {
		// Only the first call does any work; later calls keep the first context's prefs and
		// database.
		if(prefs == null && db == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			db = new DrinkDb(context);
		}
	}
	
	/**
	 * Calculate sessions for a session group.
	 * 
	 * @param sg
	 * @return
	 */
	public List<Session> calcSessions(SessionGroup sg) {
		// Uses the user stored with the group, not the current profile.
		return calcSessions(sg.getUser(), db.getDrinksInSessionGroup(sg));
	}

	/**
	 * Calculate sessions for a specified user and a list of drinks. This method
	 * only assumes that the drinks in the list are in the same session group.
	 * It must therefore not contain any drinks with delays that might cause
	 * the estimate to be incorrect!
	 * 
	 * @param u
	 * @param drinks
	 * @return
	 */
	public static List<Session> calcSessions(User u, List<Drink> drinks) {
		// Drinks must be in ascending timestamp order. An empty list gives no sessions.
		List<Session> sessions = new ArrayList<Session>();
		LinkedList<Drink> tmpSession = new LinkedList<Drink>();
		
		// -1 acts as "no previous drink" and assumes no drink has that timestamp.
		long prevTimeStamp = -1;
		// Start a new session when the alcohol level has dropped to zero
		// by the time of a drink with a new timestamp.
		for (Drink d : drinks) {
			tmpSession.addLast(d);
			// Drinks sharing the previous timestamp stay in the current session without a check.
			// For example, drinks at t1, t1, t2 are only tested at t2.
			if(prevTimeStamp != d.getTimestamp()) {
				prevTimeStamp = d.getTimestamp();
				if(tmpSession.size() == 1) { // no new session on first drink
					continue;
				}
				float p = BACEstimator.calcAlcoholNorm(tmpSession, u, d.getTimestamp()); 
				// Only ±0 has an absolute value below Float.MIN_VALUE, so this split happens only
				// on an estimate of exactly zero.
				if( Math.abs(p) < Float.MIN_VALUE) {
					// The removed element is d, which opens the next session.
					Drink firstDrinkNextSession = tmpSession.removeLast();
					sessions.add(new Session(u, tmpSession));
					tmpSession.clear(); // faster than creating a new one
					tmpSession.add(firstDrinkNextSession);
				}
			}
		}
		if(!tmpSession.isEmpty()) {
			sessions.add(new Session(u, tmpSession));
			tmpSession.clear();
		}
		return sessions;
	}
	
	/**
	 * Get active session group start time limit. All sessions before this time
	 * will be considered part of a new session group. Previous session groups
	 * can be shown using the getSessionGroups method.
	 * <p>
	 * By default it is the current time - 3 hours.
	 * 
	 * @return
	 */
	public long getActiveSessionStartTimeLimit() {
		// With no stored limit, the default is recomputed on every call as now minus 10,800,000 ms
		// (3 h), so the active window rolls forward.
		return prefs.getLong(KEY_CURRENT_SESSION_START_LIMIT, System.currentTimeMillis() - (Constants.EDIT_PAST_LIMIT*60*60*1000));
	}
	
	/**
	 * Set the active session group start time limit to current time - 3 hours.
	 * 
	 * @return
	 */
	public boolean setActiveSessionGroupStartTimeLimit() {
		return setActiveSessionGroupStartTimeLimit(System.currentTimeMillis() - (Constants.EDIT_PAST_LIMIT*60*60*1000));
	}
	
	/**
	 * Set the active session group start time limit..
	 * 
	 * @return
	 */
	public boolean setActiveSessionGroupStartTimeLimit(long timestamp) {
		// commit writes synchronously and reports whether the write succeeded.
		return prefs.edit().putLong(KEY_CURRENT_SESSION_START_LIMIT, timestamp).commit();
	}
	
	/**
	 * Remove active session group start time limit.
	 * 
	 * @return
	 */
	public boolean resetActiveSessionGroupStartTimeLimit() {
		// After removal, the rolling now-minus-3-hours default applies again.
		return prefs.edit().remove(KEY_CURRENT_SESSION_START_LIMIT).commit();
	}
	
	/**
	 * Get number of units of alcohol (as defined by Zenleren) for the
	 * current week (i.e. drinks this week).
	 * 
	 * @return
	 */
	public float getUnitsAlcoholThisWeek() {
		return BACEstimator.calcUnitsForDrinks(getUser(), getDrinksThisWeek());
	}
	
	/**
	 * Get drinks for this week.
	 * 
	 * @return
	 */
	public List<Drink> getDrinksThisWeek() {
		return db.getDrinksSinceTime(System.currentTimeMillis() - WEEK_MS);
	}
	
	/**
	 * get drink type of last drink this session, this can be used to set default
	 * when choosing another drink. 
	 *
	 * @return
	 */
	public Drink.Type getLastDrinkType() {
		return mLastDrinkTypeDrunk;
	}

	/**
	 * get last drink drunk
	 *
	 * @return
	 */
	public Drink getLastDrink() {
		return mLastDrinkDrunk;
	}
	
	/**
	 * Set drink preference
	 * @param drink
	 * @return
	 */
	public boolean setDrinkPrefs(Drink drink) {
		// Two separate commits are made; the result is true only if both succeed.
		boolean cl = prefs.edit().putInt(String.format(KEY_DRINK_PREFS_CL_FORMAT, drink.getType().toString()), drink.getCl()).commit();
		boolean pc = prefs.edit().putFloat(String.format(KEY_DRINK_PREFS_PERMILLE_FORMAT, drink.getType().toString()), drink.getAlcoholVolumePercentageNorm()).commit();
		return cl && pc;
	}
	
	/**
	 * Get drink preferences for a specific type.
	 * @param type
	 * @return
	 */
	public Drink getDrinkPrefs(Drink.Type type) {
		Drink result = new Drink();
		result.setType(type);
		
		// Stored preferences, or the type's defaults where none are stored
		int cl = prefs.getInt(String.format(KEY_DRINK_PREFS_CL_FORMAT, type.toString()), type.getDefaultSize());
		float pc = prefs.getFloat(String.format(KEY_DRINK_PREFS_PERMILLE_FORMAT, type.toString()), type.getDefaultAlcoholPercentageNorm());
		
		result.setCl(cl);
		result.setAlcoholVolumePercentageNorm(pc);
		return result;
	}
	
	public User.Gender getGender() {
		return User.Gender.fromString(prefs.getString(KEY_GENDER, ""));
	}
	
	public void setGender(User.Gender gender) {
		prefs.edit().putString(KEY_GENDER, gender.toString()).commit();
	}
	
	public int getAge() {
		// Unset age, weight and length all read as 0.
		return prefs.getInt(KEY_AGE, 0);
	}
	
	public void setAge(int age) {
		prefs.edit().putInt(KEY_AGE, age).commit();
	}
	
	public boolean showUnitWarningDialog() {
		return prefs.getBoolean(KEY_SHOW_UNIT_WARNING, true);
	}

    @SuppressWarnings("SameParameterValue")
	public void setShowUnitWarningDialog(boolean bool) {
        prefs.edit().putBoolean(KEY_SHOW_UNIT_WARNING, bool).commit();
    }

	public float getLength() {
		return prefs.getFloat(KEY_LENGTH, 0.0f);
	}
	
	public boolean isSoundEnabled() {
		return prefs.getBoolean(KEY_SOUND, true);
	}
	
	public void setSound(boolean enabled) {
		prefs.edit().putBoolean(KEY_SOUND, enabled).commit();
        // Keeps the EffectsPlayer mute state in step with the stored preference.
        if(enabled) {
            EffectsPlayer.INSTANCE.unmute();
        } else {
            EffectsPlayer.INSTANCE.mute();
        }
	}
	
	public void setLength(float length) {
		prefs.edit().putFloat(KEY_LENGTH, length).commit();
	}
	
	public int getWeight() {
		return prefs.getInt(KEY_WEIGHT, 0);
	}
	
	public void setWeight(int weight) {
		prefs.edit().putInt(KEY_WEIGHT, weight).commit();
	}
	
	public User getUser() {
		// Built fresh from preferences on every call.
		return new User(getAge(), getLength(), getWeight(), getGender());
	}
	
	/**
	 * Get all session groups.
	 * @return
	 */
	public List<SessionGroup> getSessionGroups() {
		return db.getSessionGroups();
	}

    /**
     * Counts the stored groups plus one when there are any active drinks.
     */
    public int getSessionCounter() {
        List<SessionGroup> groups = getSessionGroups();
        List<Drink> drinks = getActiveDrinks();
        int c = 0;
        if (groups != null) {
            if (drinks == null) c = groups.size();
            else c = groups.size() + ((drinks.size() != 0) ? 1 : 0);
        }
        return c;
    }

    /**
	 * Get drinks taken during a specified session. Shall be used to populate
	 * layout when displaying a previous session.
	 * 
	 * @return
	 */
	public List<Drink> getDrinksInSession(SessionGroup s) {
		return db.getDrinksInSessionGroup(s);
	}

	/**
	 * Insert a drink into the repository.
	 * 
	 * @param drink
	 * @return id for inserted drink on success or -1
	 */
	public long drink(Drink drink) {
        mLastDrinkDrunk = drink;
		mLastDrinkTypeDrunk = drink.getType();
		setDrinkPrefs(drink);
		// Settling runs before the insert, so the new drink never counts toward a session being
		// closed. When it settles, the limit is pinned at now minus 3 hours instead of rolling.
		if(updateActiveSessionGroup()) {
			setActiveSessionGroupStartTimeLimit();
		}
		return db.insertDrink(drink);
	}
	
	public List<Drink> getDrinks() {
		return db.getDrinks();
	}
	
	/**
	 * Get active session drinks
	 * @return
	 */
	public List<Drink> getActiveDrinks() {
		return db.getDrinksSinceTime(getActiveSessionStartTimeLimit());
	}
	
	/**
	 * Delete ALL!
	 */
	public void deleteAllSessionGroupsAndTheirDrinks() {
		db.deleteSessionGroupsAndTheirDrinks();
	}
	
	/**
	 * Delete a drink from the db.
	 * 
	 * @param d
	 */
	public void delete(Drink d) {
		db.deleteDrink(d);
	}
	
	public int update(Drink d) {
		return db.updateDrink(d);
	}
	
	/**
	 * Get the current alcohol norm for the active drinks.
	 * @return
	 */
	public float getCurrentAlcoholNorm() {
		List<Session> sessions = UserManager.calcSessions(getUser(), getActiveDrinks());
		return getCurrentAlcoholNorm(sessions);
	}

    /**
     * Norms below this threshold count as not over the display limit.
     */
    public static boolean isPermilleOverDisplayLimit(float norm) {
        return norm >= 0.000795f;
    }

	private float getCurrentAlcoholNorm(List<Session> sessions) {
		long now = System.currentTimeMillis();
		return BACEstimator.calcAlcoholNormForSessions(sessions, now);
	}
	
	/**
	 * Check if current active drink session needs to be updated (i.e. settled
	 * into a repository of drinks). This method can safely be run after each
	 * new drink has been taken or ever so often as they do not affect the
	 * estimate of the sober time (or the max permille for that matter).
	 * 
	 * @return
	 */
	public boolean updateActiveSessionGroup() {
		List<Drink> drinks = getActiveDrinks();
		if(drinks.isEmpty()) {
			resetActiveSessionGroupStartTimeLimit();
			return true;
		}
		// Get sessions for current drinks and calculate approximate sober time and
		// the current alcohol norm. If both are 0, then settle.
		List<Session> sessions = calcSessions(getUser(), getActiveDrinks());
		// Cannot be empty here: non-empty drinks always produce at least one session.
		long soberTime = sessions.get(sessions.size() - 1).calcApproxSoberTime();
		// If the current alcohol norm is 0 anyways regardless of other
		// conditions, the current session is over.
		float currentAlcoholNorm = getCurrentAlcoholNorm(sessions);
		
		Drink lastDrink = drinks.get(drinks.size()-1);
		
		// All three must hold: estimate exactly zero, last drink in the past, and more than 6 h
		// (21,600,000 ms) past the last session's sober time.
		if(Math.abs(currentAlcoholNorm) < Float.MIN_VALUE // is approx 0
				&& lastDrink.getTimestamp() < System.currentTimeMillis() // is a drink in the past
				&& isNowAfterSoberTimestampAndSoberTimeout(soberTime)) { // is more than 6h after sober time
			resetActiveSessionGroupStartTimeLimit();
			SessionGroup sg = new SessionGroup();
			// Set the dates according to active drinks
			sg.setStartDrinkTimestamp(drinks.get(0).getTimestamp());
			sg.setLastDrinkTimestamp(lastDrink.getTimestamp());
			// Set max promille
			sg.setMaxPermilleNorm(BACEstimator.calcMaxPromille(sessions).getPermilleNorm());
			// Set user to active
			sg.setUser(getUser());
			if(db.insertSessionGroup(sg) < 0) {
				// FIXME: log error
			}
			return true;
		}
		return false;
	}

    /**
     * Checks whether the sober timestamp plus a timeout has passed.
     * @param soberTimestamp is in the past
     * @return true if now is more than 6 hours after soberTimestamp
     */
	private boolean isNowAfterSoberTimestampAndSoberTimeout(long soberTimestamp) {
		return System.currentTimeMillis() > (Constants.SOBER_TIMEOUT_SAVE_SESSION*60*60*1000) + soberTimestamp;
	}
	
	/**
	 * Get estimated energy (in kcal) for the list of drinks (based on BP)
	 */
	public String getCalories(List<Drink> drinks) {
		if(drinks != null) {
			float tot = 0;
			for(Drink d : drinks) {
				tot += getCalories(d);
			}
			return getCalories(tot);
		}
		// A null list gives "0".
		return getCalories(0);
	}
	
	/**
	 * Get estimated energy (in kcal) for this drink (based on BP)
	 */
	public float getCalories(Drink drink) {
		if (drink==null) {
			return 0;		
		}
		return getCalories(drink.getType(),drink.getCl(),drink.getAlcoholVolumePercentageNorm());
	}		
	
	/**
	 * Get estimated energy (in kcal) for this drink (based on BP)
	 */
	public float getCalories(Drink.Type drinkType, float centiliters, float alcoholContent) {
		// alcoholContent is a fraction, not a percentage. For example, a 33 cl beer at 0.05 gives
		// (0.05 × 55.2468 + 0.95 × 1.81103) × 33 ≈ 147.9 kcal.
		float result=0;
			if (drinkType==null) {
				return 0;		
			}
			switch(drinkType) {
			case DRINK:
			case SHOT:
				// DRINK and SHOT count alcohol energy only. For example, 4 cl at 0.40 gives
				// 55.2468 × 0.40 × 4 ≈ 88.4 kcal.
				result=ENERGY_ALCOHOL*alcoholContent*centiliters;
				break;
			case BEER:
			case BEER_BOTTLE:
				// BEER_BOTTLE takes ENERGY_CIDER as its non-alcohol base.
				float energyBase = drinkType == Drink.Type.BEER ? ENERGY_BEER : ENERGY_CIDER;
				result=(alcoholContent*ENERGY_ALCOHOL+(1f-alcoholContent)*energyBase)*centiliters;
				break;
			default:
				// Every other type uses the wine base.
				result=(alcoholContent*ENERGY_ALCOHOL+(1f-alcoholContent)*ENERGY_WINE)*centiliters;
				break;
			}
		return result;
	}	
    
    /**
     * Get estimated energy (in kcal) from previously calculated value (based on BP)
     */
    public String getCalories(float calories) {
        // The cast truncates toward zero, so 147.9 becomes "147".
        return String.valueOf((int)calories);
    }

    /**
     * Only active drinks are removed. Session groups and the stored start limit are left
     * unchanged.
     */
    public void deleteCurrentSession() {
        List<Drink> drinks = getActiveDrinks();
        if (drinks!= null) {
            for(Drink d: drinks) {
                delete(d);
            }
        }
    }
}
