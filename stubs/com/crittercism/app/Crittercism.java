// Stand-in for Crittercism's crash reporter, which can't be had here (see the README).
package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for the Crittercism crash-reporting service, which can't be had here: it reports
 * nothing.
 */
public class Crittercism {

	public static void initialize(Context context, String appId) { }
}
