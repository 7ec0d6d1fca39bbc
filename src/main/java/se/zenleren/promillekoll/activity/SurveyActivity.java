/*
 * Collects an e-mail address for a survey. Send is enabled only while the confirm box is checked
 * and the address matches the pattern. Both the text watcher and the checkbox click recompute
 * this. Sending locks the form and calls APISurvey.putEmail. Success records the survey as shown,
 * opens ThanksActivity and finishes. Failure unlocks the form for another try.
 */
package se.zenleren.promillekoll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.regex.Pattern;

import se.zenleren.promillekoll.PromillePreferences;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.api.APISurvey;
import se.zenleren.promillekoll.widget.CheckBoxWithPaddingFix;

public class SurveyActivity extends SuperActivity {

	private View mBtnCancel, mBtnTerms;
	private View mBtnSend;
	private EditText mTxtEmail;
	private CheckBoxWithPaddingFix mBtnConfirm;
	
	private final Pattern EMAIL_ADDRESS_PATTERN = Pattern
		      .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
		          "\\@" +
		          "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
		          "(" +
		          "\\." +
		          "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
		          ")+");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);
		
		mBtnCancel = findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
		
		mBtnSend = findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		// Starts disabled and is only enabled by the checks below.
		mBtnSend.setEnabled(false);
		
		mBtnTerms = findViewById(R.id.btn_terms);
		mBtnTerms.setOnClickListener(this);
		
		mBtnConfirm = (CheckBoxWithPaddingFix) findViewById(R.id.checkbox_confirm);
		mBtnConfirm.setOnClickListener(this);
		mBtnConfirm.setChecked(false);
		
		mTxtEmail = (EditText) findViewById(R.id.txt_email);		
		mTxtEmail.setFocusable(true);
		mTxtEmail.setFocusableInTouchMode(true);
		// The keyboard is forced visible only if the field actually got focus.
		if (mTxtEmail.requestFocus())
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		mTxtEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the new text s, so the check sees the edit that just happened.
				mBtnSend.setEnabled(mBtnConfirm.isChecked() && isValidEmail(s));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.checkbox_confirm:
			// Rechecks the address so that unticking the box disables Send again.
			mBtnSend.setEnabled(mBtnConfirm.isChecked() && isValidEmail(mTxtEmail.getText()));
			break;
		case R.id.btn_terms:
			Intent intent = new Intent(this, TermsActivity.class);
			
			startActivity(intent);
			break;
		case R.id.btn_send:
			sendEmail();
			break;
		}
	}
	
	private void sendEmail() {
		String email = mTxtEmail.getText().toString();
		
		if (isValidEmail(email)) {
			APISurvey.putEmail(email, new APISurvey.StatusResponse() {
				
				@Override
				public void onStatusResponse(boolean status) {
					// On success the survey is marked as shown before leaving. Finishing removes
					// this form from the back stack.
					if (status) {
						PromillePreferences.showedSurvey();
						
						Intent intent = new Intent(SurveyActivity.this, ThanksActivity.class);
						SurveyActivity.this.startActivity(intent);
						
						SurveyActivity.this.finish();
					} else {
						// Re-enables Send without rechecking the address, which was valid when it
						// was sent.
						mBtnSend.setEnabled(true);
						mTxtEmail.setEnabled(true);
						mBtnConfirm.setEnabled(true);
						mBtnTerms.setEnabled(true);
					}
				}
			});
			
			// keep the form locked while the request is pending
			mBtnSend.setEnabled(false);
			mTxtEmail.setEnabled(false);
			mBtnConfirm.setEnabled(false);
			mBtnTerms.setEnabled(false);
		}
	}
	
	/**
	 * Null or empty input returns false before the pattern runs.
	 */
	private boolean isValidEmail(CharSequence email) {
		if (TextUtils.isEmpty(email)) 
			return false;
		else
			return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
}
