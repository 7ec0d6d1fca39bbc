package se.zenleren.promillekoll.util;

import java.util.Calendar;
import java.util.List;

import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.PromilleTime;
import se.zenleren.promillekoll.model.Session;
import se.zenleren.promillekoll.model.User;

public class BACEstimator {

	/**
	 * How many gram of pure alcohol in 1 Swedish drink unit.
	 */
	private static final int ALCOHOL_UNIT_IN_GRAM = 12;
	
	/**
	 * Gram of ethanol per ml.
	 */
	private static final float ETHANOL_WEIGHT_ONE_ML = 0.789F;
	
	/**
	 * Absorption rate per hour: after 1 h, 1 − e^−5 ≈ 99.3 % of a drink counts as absorbed.
	 */
	private static final int K = 5;

	/**
	 * The sober loop stops only at exactly 0, which the clamp in calcAlcoholNorm produces.
	 */
	private static final float ZERO_CHECK_EPSILON = Float.MIN_VALUE;
	
	/**
	 * Alcohol eliminated per hour.
	 */
	private static final float ELIMINATION_RATE = 0.016F;
	
	/**
	 * 
	 * @param user
	 * @param drinks
	 * @return the total about of units ingest for the supplied drinks
	 */
	public static final float calcUnitsForDrinks(User user, List<Drink> drinks) {
		float alcoholIngested = 0F;
		for(Drink d : drinks)
			alcoholIngested += calcAlcoholIngested(d);
		// calcAlcoholIngested gives grams/10, so ×10 restores grams. For example, 40 cl at 0.05
		// gives 1.578 → 15.78 g → 1.315 units.
		return (alcoholIngested * 10F)/ALCOHOL_UNIT_IN_GRAM;
	}
	
	/**
	 * Calculates the alcohol norm for the specified drink. 
	 * Distributed on users weight and watsons
	 * @param drink
	 * @param user
	 * @param timeNow the point in time the user wishes to calculate
	 * @return the alcohol norm for this specific drink (float percentage), or if the time delta is less than zero will return a zero alcohol norm 0.0F
	 */
	private static final float calcAlcoholNorm(Drink drink, User user, long timeNow) {	
		final float alcohol = calcAlcoholIngested(drink);
		double deltaT = (timeNow - drink.getTimestamp()) / (double) (1000 * 60 * 60); //h 
		// Absorbed share only, with no elimination; times before the drink count as 0. For
		// example, 1.578/(0.679·80) ≈ 0.029 once fully absorbed.
		return deltaT < 0 ? 0F : (float)(alcohol*(1D - Math.pow(Math.E, (-K * deltaT))) / (user.getWatsons() * user.getWeight()));
	}
	
	
	/**
	 * Will estimate the alcohol norm of the specified drink list for the supplied user, starting with the first drink in the list
	 * It's possible to drink several sessions without the need to check the validity of them, using calcAlcoholNormForSessions()
	 * @param drinks
	 * @param user
	 * @param timeNow the current point in time that we want to measure the norm for
	 * @return the alcohol norm for this list, will return a zero alcohol norm (0.0F) if list is null or the user data is insufficient
	 */
	public static final float calcAlcoholNorm(List<Drink> drinks, User user, long timeNow) {
		float norm = 0.0F;
		// The user must be non-null. Missing age, height, weight or gender gives 0 rather than an
		// error.
		if(drinks == null || drinks.isEmpty() || user.getAge() == 0 || user.getGender() == null || user.getHeight() == 0 || user.getWeight() == 0)
			return norm;

		// Elimination is timed from drinks.get(0), so the list must start with the earliest drink.
		float firstDrinkDeltaTime = (timeNow - drinks.get(0).getTimestamp()) / (float)(1000 * 60 * 60); //h 
		if(firstDrinkDeltaTime < 0)
			return norm;
		
		//Norm value
		float result = 0F;
		
		for (Drink d : drinks) {
			result += calcAlcoholNorm(d, user, timeNow);
		}

		//Remove alcohol burned since first drink
		result -= ((ELIMINATION_RATE * firstDrinkDeltaTime));
		if(result < 0)
			result = 0F;
		
		// This has the same scale as the Constants thresholds; for example, 0.029 becomes 0.00029.
		return result/100F; //Return promille alcohol norm
	}
	
	/**
	 * 
	 * @param sessions the sessions to estimate the alcohol norm for
	 * @param timestamp Point in time when we want to know the alcohol norm
	 * @return the estimated alcohol norm, if sessions is empty zero alcohol is returned
	 */
	public static final float calcAlcoholNormForSessions(final List<Session>sessions, final long timestamp) {
		// Returns the first session with a positive norm, not a sum, so session order matters.
		for(Session s : sessions) {
			float tmp = calcAlcoholNorm(s, s.getUser(), timestamp);
			if(tmp>0F)
				return tmp;
		}
		return 0F;
	}
	
	/**
	 * Steps forward from the last drink of the session in 15 minute increments until
	 * the estimated alcohol norm is zero.
	 * @param session
	 * @return the time when the estimated alcohol norm is zero
	 */
	public static final long calcApproxSoberTime(Session session) {
		//check in 15-minutes increments
		final int checkMinuteIncrement = 15;
		
		//A session is never empty, its constructor rejects empty lists
		
		Calendar c = Calendar.getInstance();
		// The last element must be the latest drink.
		final long timeLastDrink = session.get(session.size()-1).getTimestamp(); 
		c.setTimeInMillis(timeLastDrink);
		//Reset seconds
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		float promille = 1.0F;
		// Terminates because elimination grows without bound while absorption is capped and the
		// norm clamps to 0. The result is a whole number of 15-minute steps after the minute of the
		// last drink.
		while(!(Math.abs(promille) < ZERO_CHECK_EPSILON)) {
			c.add(Calendar.MINUTE, checkMinuteIncrement);
			promille = calcAlcoholNorm(session, session.getUser(), c.getTimeInMillis());
		}
		
		return c.getTimeInMillis();
	}
	
	public static final PromilleTime calcMaxPromille(final List<Session> sessions) {
		PromilleTime maxPromille = new PromilleTime(System.currentTimeMillis(), 0F);
		// Float.MIN_VALUE is the smallest positive float, so sessions with norm 0 never replace
		// the default timestamped now.
		float maxVal = Float.MIN_VALUE;
		
		for(Session s: sessions) {
			if (s.getMaxPermille().getPermilleNorm() > maxVal) { 
				maxVal = s.getMaxPermille().getPermilleNorm();
				maxPromille = s.getMaxPermille();
			}
		}
		
		return maxPromille;
	}
	
	
	/**
	 * Finds the max alcohol norm reached from <code>startDrink</code> onwards in <code>drinks</code>.
	 * 
	 * @param drinks the drinks to estimate for
	 * @param user the user that drinks the drinks
	 * @param startDrink the drink to start the calculation from
	 * @return the first peak above the limit, otherwise the highest peak found
	 */
	public static final PromilleTime calcMaxPromilleAfterDrink(final List<Drink> drinks, final User user, Drink startDrink) {
		boolean startCalculate = false;
		PromilleTime pt = new PromilleTime(0L, 0F);
		PromilleTime current;
		for(Drink d : drinks) {
			// Compares by identity, so a startDrink not in the list yields (0, 0).
			if(d == startDrink)
				startCalculate = true;

			if(!startCalculate)
				continue;
			
			current = calcMaxPromilleAfterSpecifiedDrinkAndNextInList(drinks, user, d);
			// Stops at the first peak above the limit, not at the overall maximum.
			if(current.getPermilleNorm() > Constants.LIMIT_PER_MILLE_NORM)
				return current;
			else if(current.getPermilleNorm() > pt.getPermilleNorm())
				pt = current;
		} 
		
		// A timestamp of 0 means no promille at all was found.
		return pt;
	}
	
	public static final PromilleTime calcMaxPromilleAfterSpecifiedDrinkAndNextInList(final List<Drink> drinks, final User user, Drink startDrink) {
		if (drinks != null && !drinks.isEmpty()) {
			
			double rest = 0.0;
			
			long timeFirstDrink = drinks.get(0).getTimestamp();
			for (Drink d : drinks) {
				final float alcIngested = calcAlcoholIngested(d);
				// S = Σ alc·e^(K·hours since first drink), summed up to and including startDrink
				// (compared by identity).
				rest += alcIngested * Math.pow(Math.E, K * ((d.getTimestamp() - timeFirstDrink) / (1000F * 60F * 60F)));
				if(d == startDrink)
					break;
			}

			rest = 1 / rest;

			//Time of the peak in hours after the first drink
			double timeH = (- (K / 25f) * Math.log(ELIMINATION_RATE * user.getWatsons() * user.getWeight() / (K) * rest));
			long maxTime = Math.round(1000 * timeH * 60 * 60) + timeFirstDrink;

			// The whole list is evaluated, including drinks after startDrink.
			float promille = calcAlcoholNorm(drinks, user, maxTime);
			
			return new PromilleTime(maxTime, promille);
		} else {
			return new PromilleTime(0L, 0F);
		}
	}

	/**
	 * @param d The drink for which to calculate the alcohol ingest
	 * @return How many grams of pure alcohol in this drink.
	 */
	public static final float calcAlcoholIngested(Drink d) {
		// cl × fraction × 0.789 is grams/10: 33 cl at 0.05 gives 1.30, which is 13.0 g.
		return d.getCl() * d.getAlcoholVolumePercentageNorm() * ETHANOL_WEIGHT_ONE_ML;
	}

}
