/*
 * Base dialog that applies the app's dialog theme and shows the given layout as its content.
 */
package se.zenleren.promillekoll.dialog;

import android.content.Context;

import se.zenleren.promillekoll.R;

public class Dialog extends android.app.Dialog {

	public Dialog(Context context, int layoutResID) {
		super(context, R.style.Theme_Dialog);
		setContentView(layoutResID);
	}
}
