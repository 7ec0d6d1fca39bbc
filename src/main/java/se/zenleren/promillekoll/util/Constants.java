package se.zenleren.promillekoll.util;

public final class Constants {

	/**
	 * These use calcAlcoholNorm's output scale; the thresholds fall from STAR_1 to STAR_3.
	 */
	public static final float STAR_1_MAX = 0.0005F;
	public static final float STAR_2_MAX = 0.0004F;
	public static final float STAR_3_MAX = 0.0003F;
	/**
	 * calcMaxPromilleAfterDrink returns the first peak above this.
	 */
	public static final float LIMIT_PER_MILLE_NORM = 0.0006F;
	public static final float LIMIT_DISPLAY_PER_MILLE_NORM = 0.0008F;
	
	/**
	 * Show the rotate phone toast tip 
	 */
	public static final String PREFS_KEY_SEEN_ROTATE_PHONE_TIP = "rotate_phone_tip";
	
	/**
	 * Show the don't drink and drive warning
	 */
	public static final String PREFS_KEY_SEEN_CAR_WARNING = "car_warning";
	
	/**
	 * The max time in hours from now, that a drink can be edited.
	 */
	public static final int EDIT_FUTURE_LIMIT_HOURS_FROM_NOW = 12;
	
	public static final int EDIT_PAST_LIMIT = 3;
	
	public static final int SOBER_TIMEOUT_SAVE_SESSION = 6;
	
	private Constants() {
		//Prevent instances of this class
	}
}
