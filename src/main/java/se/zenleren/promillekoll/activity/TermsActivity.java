package se.zenleren.promillekoll.activity;

import android.os.Bundle;

import se.zenleren.promillekoll.R;

/**
 * Shows the survey terms; back closes it.
 */
public class TermsActivity extends SuperActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
	}
}
