/*
 * Builds a styled alert on top of the app's Dialog through chainable setters. The constructor
 * binds the title, message and button container from the alert layout, and each addButton call
 * inflates one button into the container. Clicking any added button plays an effect chosen by its
 * id, calls the listener and then dismisses the dialog. Orientation and button text size affect
 * only buttons added after they are set.
 */
package se.zenleren.promillekoll.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.widget.CustomFontTextView;

public class AlertDialog extends Dialog {

	LayoutInflater mInflater;
	TextView mMessageView;
	TextView mMessageTitleView;
	ViewGroup mButtonContainer;
	DialogInterface.OnClickListener mListener;
	/**
	 * A value of -1 keeps the size from the button layout; addButton reads this value when it
	 * creates each button.
	 */
	int mButtonTextSize = -1;

	public AlertDialog(Context context) {
		super(context, R.layout.dialog_alert);

		mInflater = LayoutInflater.from(context);

		// These views can be found here because the superclass constructor has already set the
		// content layout.
		mMessageView = (TextView) findViewById(R.id.txt_message);
		mMessageTitleView = (TextView) findViewById(R.id.txt_title);
		mButtonContainer = (ViewGroup) findViewById(R.id.button_container);

		// remove visibility on textviews if no text...
		toggleTitleVisibility();
	}

	/**
	 * Hides the title whenever its text is empty; the message is checked only in show, since its
	 * text may be set later.
	 */
	private void toggleTitleVisibility() {
		if (mMessageTitleView != null) {
			if (mMessageTitleView.getText().length() == 0)
				mMessageTitleView.setVisibility(View.GONE);
			else
				mMessageTitleView.setVisibility(View.VISIBLE);
		}
	}

	public AlertDialog setMessage(CharSequence text) {
		mMessageView.setText(text);
		return this;
	}

	public AlertDialog setMessage(int resid) {
		mMessageView.setText(resid);
		return this;
	}

	public AlertDialog setMessageTitle(CharSequence text) {
		mMessageTitleView.setText(text);
		toggleTitleVisibility();
		return this;
	}

	public AlertDialog setMessageTitle(int resid) {
		mMessageTitleView.setText(resid);
		toggleTitleVisibility();
		return this;
	}

	public AlertDialog setOrientation(int orientation) {
		// If the container is not a LinearLayout, the orientation is left unchanged.
		try {
			LinearLayout layout = (LinearLayout) mButtonContainer;
			layout.setOrientation(orientation);
		} catch (ClassCastException e) {
			// probably not a linear layout
		}
		return this;
	}

	public AlertDialog setTextColor(int color) {
		mMessageView.setTextColor(color);
		return this;
	}

	public AlertDialog setTextTitleColor(int color) {
		mMessageTitleView.setTextColor(color);
		return this;
	}

	@Override
	public void show() {
		if (mMessageView.getText().length() == 0) {
			mMessageView.setVisibility(View.GONE);
			// hide the topMargin on first button
			View v = mButtonContainer.getChildAt(0);
			if (v != null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
				lp.topMargin = 0;
				v.setLayoutParams(lp);
			}
		}

		super.show();
	}

	public AlertDialog setBackgroundResource(int resid, boolean preservePadding) {
		View v = findViewById(R.id.dialog_content);
		// Padding is read before the new background is applied, because setting a background
		// drawable can replace the view's padding with the drawable's own.
		int paddingBottom = v.getPaddingBottom();
		int paddingTop = v.getPaddingTop();
		int paddingLeft = v.getPaddingLeft();
		int paddingRight = v.getPaddingRight();
		v.setBackgroundResource(resid);

		if (preservePadding) {
			v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}

		return this;
	}

	public AlertDialog setBackgroundColor(int color) {
		View v = findViewById(R.id.dialog_content);
		v.setBackgroundColor(color);

		return this;
	}

	public AlertDialog setBackgroundDrawable(Drawable d) {
		View v = findViewById(R.id.dialog_content);
		v.setBackgroundDrawable(d);

		return this;
	}

	public AlertDialog addButton(int resId, final int id, final OnClickListener listener) {
		return addButton(getContext().getText(resId), id, listener);
	}

	public AlertDialog addButton(int resId, final int id, final OnClickListener listener, int layoutid) {
		return addButton(getContext().getText(resId), id, listener, layoutid);
	}

	public AlertDialog addButton(CharSequence text, final int id, final OnClickListener listener) {
		return addButton(text, id, listener, R.layout.dialog_button_negative);
	}

	public AlertDialog addButton(CharSequence text, final int id, final OnClickListener listener, int layoutid) {
		// Inflated without a parent, so the layout root's params are not applied; the LayoutParams
		// built below are set instead.
		View button = mInflater.inflate(layoutid, null);
		((CustomFontTextView) button.findViewById(R.id.txt_button)).setText(text);
		button.setId(id);

		if (mButtonTextSize > -1) {
			((CustomFontTextView) button.findViewById(R.id.txt_button)).setTextSize(mButtonTextSize);
		}

		final AlertDialog dialog = this;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Ids other than the three dialog constants, such as 0 from addDismissButton, play
				// no sound but still call the listener and dismiss.
				switch (id) {
				case Dialog.BUTTON_POSITIVE:
					EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DONE);
					break;
				case Dialog.BUTTON_NEUTRAL:
					EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DONE);
					break;
				case Dialog.BUTTON_NEGATIVE:
					EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.CANCEL);
					break;
				}

				if (listener != null) {
					listener.onClick(dialog, id);
				}

				// Dismissal always follows the listener call, so a listener cannot keep the dialog
				// open.
				dialog.dismiss();
			}
		});

		// set layout
		int padding = (int) getContext().getResources().getDimension(R.dimen.default_padding);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		try {
			LinearLayout layout = (LinearLayout) mButtonContainer;
			// In a horizontal row, weight 1 shares the width equally and each side gets half the
			// padding. For example, with a padding of 16px, two adjacent buttons end up 16px apart
			// (8 + 8).
			if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
				lp.leftMargin = padding / 2;
				lp.rightMargin = padding / 2;
				lp.weight = 1f;
			}
		} catch (ClassCastException e) {
			// probably not a linear layout
		}
		// Every button gets this top margin; show removes it from the first button when there is
		// no message.
		lp.topMargin = padding;
		button.setLayoutParams(lp);

		mButtonContainer.addView(button);

		return this;
	}

	public AlertDialog addDismissButton(CharSequence text) {
		// Id 0 matches none of the button constants, so this button only dismisses, without a
		// sound.
		addButton(text, 0, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return this;
	}

	public AlertDialog addDismissButton(int resid) {
		return addDismissButton(getContext().getText(resid));
	}

	public AlertDialog setPositiveButton(int resid, final OnClickListener listener) {
		return addButton(resid, Dialog.BUTTON_POSITIVE, listener);
	}

	public AlertDialog setNegativeButton(int resid, final OnClickListener listener) {
		// Negative buttons use the neutral layout, while positive and neutral buttons take the
		// default negative layout from addButton.
		return addButton(resid, Dialog.BUTTON_NEGATIVE, listener, R.layout.dialog_button_neutral);
	}

	public AlertDialog setNeutralButton(int resid, final OnClickListener listener) {
		return addButton(resid, Dialog.BUTTON_NEUTRAL, listener);
	}

	public AlertDialog setPositiveButton(String text, final OnClickListener listener) {
		return addButton(text, Dialog.BUTTON_POSITIVE, listener);
	}

	public AlertDialog setNegativeButton(String text, final OnClickListener listener) {
		return addButton(text, Dialog.BUTTON_NEGATIVE, listener, R.layout.dialog_button_neutral);
	}

	public AlertDialog setNeutralButton(String text, final OnClickListener listener) {
		return addButton(text, Dialog.BUTTON_NEUTRAL, listener);
	}

	/**
	 * Returns the same instance, since the dialog is already built as its setters run.
	 */
	public AlertDialog create_2() {
		return this;
	}

	/**
	 * Passed straight to setTextSize, and only for buttons added after this call.
	 */
	public AlertDialog setButtonTextSize(int dp) {
		mButtonTextSize = dp;
		return this;
	}

}
