package se.zenleren.promillekoll.activity;

import android.os.Bundle;

import se.zenleren.promillekoll.R;

/**
 * Thanks the user once the survey address has been sent; back closes it.
 */
public class ThanksActivity extends SuperActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks);
	}
}
