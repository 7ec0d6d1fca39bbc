/*
 * Static helpers for display formatting: a shared percent formatter with exactly two decimals, a
 * fresh permille formatter per call, an upper-case Swedish weekday-and-month date label, and a
 * dp-to-pixel conversion based on the application's screen density. The percent formatter and both
 * name maps are filled in static initializers, so they are ready before any method runs.
 */
package se.zenleren.promillekoll.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.zenleren.promillekoll.PromilleApplication;

public final class Util {

	/**
	 * Percent formatting multiplies by 100, so a norm of 0.125 becomes 12.50 with the percent sign
	 * placed as the default locale dictates.
	 */
	private static final NumberFormat nf = NumberFormat.getPercentInstance(Locale.getDefault());
	static {
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
	}

	public static final String formatNormToPercentage(float norm) {
		return nf.format(norm);
	}

	/**
	 * Retrieve number format for permille
	 */
	public static final DecimalFormat getPermilleFormat() {
		// A new formatter is built on every call, so a caller may change the returned object
		// without affecting others.
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		DecimalFormat df = new DecimalFormat("0.0", dfs);
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		// The multiplier of 1000 turns a fraction into permille: 0.00045 formats as 0,45, with a
		// comma separator and exactly two decimals.
		df.setMultiplier(1000);
		return df;
	}

	/**
	 * Swedish names of weekdays and months
	 **/
	private static final Map<Integer, String> weekDays = new HashMap<Integer, String>();
	private static final Map<Integer, String> month = new HashMap<Integer, String>();

	static {
		weekDays.put(Calendar.MONDAY, "MÅNDAG");
		weekDays.put(Calendar.TUESDAY, "TISDAG");
		weekDays.put(Calendar.WEDNESDAY, "ONSDAG");
		weekDays.put(Calendar.THURSDAY, "TORSDAG");
		weekDays.put(Calendar.FRIDAY, "FREDAG");
		weekDays.put(Calendar.SATURDAY, "LÖRDAG");
		weekDays.put(Calendar.SUNDAY, "SÖNDAG");

		month.put(Calendar.JANUARY, "JANUARI");
		month.put(Calendar.FEBRUARY, "FEBRUARI");
		month.put(Calendar.MARCH, "MARS");
		month.put(Calendar.APRIL, "APRIL");
		month.put(Calendar.MAY, "MAJ");
		month.put(Calendar.JUNE, "JUNI");
		month.put(Calendar.JULY, "JULI");
		month.put(Calendar.AUGUST, "AUGUSTI");
		month.put(Calendar.SEPTEMBER, "SEPTEMBER");
		month.put(Calendar.OCTOBER, "OKTOBER");
		month.put(Calendar.NOVEMBER, "NOVEMBER");
		month.put(Calendar.DECEMBER, "DECEMBER");
	}

	public static final String dateString(final Long timestamp) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// Unboxing a null timestamp here throws NullPointerException.
		cal.setTimeInMillis(timestamp);

		// The map keys are the Calendar constants themselves, so DAY_OF_WEEK and the zero-based
		// MONTH index them directly; a Friday the 3rd of March gives "FREDAG 3 MARS".
		String result = weekDays.get(cal.get(Calendar.DAY_OF_WEEK)) + " " + cal.get(Calendar.DATE) + " " + month.get(cal.get(Calendar.MONTH));

		return result;
	}

	/**
	 * This method converts dp to pixels based on screen density. 
	 **/
	public static float convertDpToPixels(final int dp){
		// Screen dpi is divided by the 160 dpi baseline: at 320 dpi, 10 dp gives 20 pixels.
		return dp * (getScale() / 160f);
	}

	private static float getScale() {
		// Default is mdpi
		float scale = 160f;
		try {
			// If the application instance or its resources are not available, the
			// NullPointerException is swallowed and the 160 default stands, so the factor becomes
			// 1.
			scale = PromilleApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
		} catch (NullPointerException e) {
			// Ignore
		}
		return scale;
	}
}
