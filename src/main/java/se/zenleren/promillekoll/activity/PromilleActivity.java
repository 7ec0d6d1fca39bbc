/*
 * Shows the running blood-alcohol estimate above a sideways-scrolling gallery of the session's
 * drinks, and drives the animated round trip to AddDrinkActivity. Tapping add plays a button
 * animation, slides the header up and the gallery and tab bar down, then starts AddDrinkActivity
 * for a result. onActivityResult reverses those animations, reloads the drinks from UserManager,
 * and aims a window-level image animation at the newly added drink's gallery image. That image is
 * kept hidden until the animation ends. While the activity is resumed, a handler recomputes the
 * estimate every five seconds.
 */
package se.zenleren.promillekoll.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import se.zenleren.promillekoll.PromilleApplication;
import se.zenleren.promillekoll.PromillePreferences;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.adapter.DrinkAdapter;
import se.zenleren.promillekoll.api.APISurvey;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.dialog.AlertDialog;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.util.Constants;
import se.zenleren.promillekoll.widget.CustomFontButton;
import se.zenleren.promillekoll.widget.PermilleTextView;
import se.zenleren.promillekoll.widget.WindowLevelImageAnimation;

public class PromilleActivity extends SuperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Bundle key for the add button's visibility, which stays INVISIBLE while AddDrinkActivity is
	 * open and must survive recreation.
	 */
	private static final String BTN_ADD_VISIBILITY = "btn_add_visibility";
	/**
	 * Request codes tell onActivityResult whether it must play the return animations (add) or only
	 * reload the list (edit).
	 */
	private static final int REQUEST_CODE_ADD = 0;
	private static final int REQUEST_CODE_EDIT = 1;
	private Handler mUpdateHandler;
	private Gallery mGallery;
	private DrinkAdapter mAdapter;
	private View mPromilleWarningInfo;
	private PermilleTextView mPromilleVal;
	private AnimationSet mAnimateUpFadeIn;
	private AnimationSet mAnimateAddButton;
	private AnimationSet mAnimateUpAndFadeOut;
	private AnimationSet mAnimateDownFadeIn;
	private AnimationSet mAnimateDownAndFadeOut;
	private CustomFontButton mBtnAdd;
	private View mAddDrinkTxt;
	private View mClrDrinks;
	private View mRotateInfo;
	private View mPermilleTitleView;
	/**
	 * Id of the running WindowLevelImageAnimation, or -1 when none has been started; onStop
	 * cancels it.
	 */
	private int mAnimationId = -1;
	/**
	 * Database id of the drink that has just been added, or -1. While it is set, the adapter hides
	 * that drink's image so the flying image can land in its place.
	 */
	private long mLastAddedDrinkDbId = -1;
	/**
	 * Held weakly so that a gallery row which is recycled or detached is not kept alive by the
	 * activity.
	 */
	private WeakReference<View> mLastAddedDrinkView = null;
	/**
	 * True when the display is rotated 90 or 270 degrees; it then suppresses the rotate-phone tip.
	 */
	private boolean mInverse = false;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promille);

		mPermilleTitleView = findViewById(R.id.promille_title_txt);
		// Self-rescheduling poller: each message refreshes the estimate and queues the next one
		// 5000 ms later. onResume starts it and onPause removes pending messages, so it runs only
		// while the activity is in the foreground.
		mUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updatePromille();
				this.sendEmptyMessageDelayed(0, 5000);
			}
		};

		// Display.getRotation needs API 8; on older devices mInverse stays false.
		if (Build.VERSION.SDK_INT >= 8) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			mInverse = !(display.getRotation() == Surface.ROTATION_0 ||
					display.getRotation() == Surface.ROTATION_180);
		}

		mPromilleWarningInfo = findViewById(R.id.unit_warning_info_txt);
		mPromilleWarningInfo.setOnClickListener(this);
		mPromilleVal = (PermilleTextView) findViewById(R.id.promille_val_txt);

		mAddDrinkTxt = findViewById(R.id.txt_add_drink);
		mAddDrinkTxt.setOnClickListener(this);

		mClrDrinks = findViewById(R.id.btn_trashcan);
		mClrDrinks.setOnClickListener(this);
		// The trashcan is INVISIBLE rather than GONE here, so it keeps its place in the layout
		// when there are no drinks.
		mClrDrinks.setVisibility(UserManager.INSTANCE.getActiveDrinks().size() > 0 ? View.VISIBLE : View.INVISIBLE);

		mRotateInfo = findViewById(R.id.txt_rotate_info);
		mRotateInfo.setOnClickListener(this);

		mBtnAdd = (CustomFontButton)findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(this);

		mGallery = (Gallery) findViewById(R.id.slider_drink);
		// Hides the image of the row whose drink id matches mLastAddedDrinkDbId and remembers that
		// row for the landing animation; every other row's image is made visible again, because
		// recycled views may still carry the hidden state.
		mAdapter = new DrinkAdapter(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View ret = super.getView(position, convertView, parent);
				View img = ret == null ? ret : ret.findViewById(R.id.gallery_item_img);
				Drink d = getItem(position);
				if (d.getId() == mLastAddedDrinkDbId && mLastAddedDrinkDbId != -1 && img != null) {
					mLastAddedDrinkView = new WeakReference<>(ret);
					img.setVisibility(View.INVISIBLE);
				} else {
					img.setVisibility(View.VISIBLE);
				}
				return ret;
			}
		};
		mAdapter.setData(UserManager.INSTANCE.getActiveDrinks());
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemClickListener(this);

		// Animation for add button click
		mAnimateAddButton = new AnimationSet(false);
		Animation alpha = new AlphaAnimation(1, 0);
		Animation scale = new ScaleAnimation(1, 4, 1, 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		alpha.setFillAfter(true);
		scale.setFillAfter(true);
		mAnimateAddButton.addAnimation(alpha);
		mAnimateAddButton.addAnimation(scale);
		mAnimateAddButton.setStartOffset(0);
		mAnimateAddButton.setDuration(400);
		mAnimateAddButton.setFillAfter(true);

		// Animation for header text etc. when add button clicked
		mAnimateUpAndFadeOut = new AnimationSet(true);
		Animation transUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -0.5f);
		transUp.setDuration(400);
		transUp.setFillAfter(true);
		mAnimateUpAndFadeOut.addAnimation(transUp);
		mAnimateUpAndFadeOut.addAnimation(alpha);
		mAnimateUpAndFadeOut.setFillAfter(true);
		mAnimateUpAndFadeOut.setStartOffset(0);

		// Mirror of the previous set for views below the header (gallery, tab bar, empty-list
		// text): they move down half their height and fade.
		mAnimateDownAndFadeOut = new AnimationSet(true);
		Animation transDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.5f);
		transDown.setDuration(400);
		transDown.setFillAfter(true);
		mAnimateDownAndFadeOut.addAnimation(transDown);
		mAnimateDownAndFadeOut.addAnimation(alpha);
		mAnimateDownAndFadeOut.setFillAfter(true);
		mAnimateDownAndFadeOut.setStartOffset(0);

		// Reverse of the slide-up: views start half their height above and fall into place while
		// fading in. The 1000 ms offset makes the header wait for the drink animation.
		mAnimateDownFadeIn = new AnimationSet(true);
		Animation alphaIn = new AlphaAnimation(0, 1);
		Animation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f,
				Animation.RELATIVE_TO_SELF, 0);
		trans.setDuration(500);
		alphaIn.setDuration(500);
		alphaIn.setFillAfter(true);
		mAnimateDownFadeIn.addAnimation(trans);
		mAnimateDownFadeIn.addAnimation(alphaIn);
		mAnimateDownFadeIn.setStartOffset(1000);

		// Reverse of the slide-down, with a 300 ms offset; onActivityResult changes this offset in
		// place, so later users of the set get the new value.
		mAnimateUpFadeIn = new AnimationSet(true);
		Animation alphaUpIn = new AlphaAnimation(0, 1);
		Animation transUpIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0);
		transUpIn.setDuration(500);
		alphaUpIn.setDuration(500);
		alphaUpIn.setFillAfter(true);
		mAnimateUpFadeIn.addAnimation(transUpIn);
		mAnimateUpFadeIn.addAnimation(alphaUpIn);
		mAnimateUpFadeIn.setStartOffset(300);

		// Move to end of drink list
		mGallery.setSelection(mGallery.getCount() - 1);
		// Restores the hidden state of the add button after recreation, for example when rotated
		// while AddDrinkActivity is on top.
		if (savedInstanceState != null && mBtnAdd != null) {
			mBtnAdd.setVisibility(savedInstanceState.getInt(BTN_ADD_VISIBILITY, View.VISIBLE));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null && mBtnAdd != null) {
			outState.putInt(BTN_ADD_VISIBILITY, mBtnAdd.getVisibility());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The tip is marked as seen when it is first shown, so from then on it is hidden on every
		// resume.
		if (preferences.getBoolean(Constants.PREFS_KEY_SEEN_ROTATE_PHONE_TIP, false)) {
			mRotateInfo.setVisibility(View.GONE);
		}

		// An immediate message starts the five-second refresh cycle.
		mUpdateHandler.sendEmptyMessage(0);
		// Reloads because drinks may have been changed by another screen while this one was
		// paused.
		mAdapter.setData(UserManager.INSTANCE.getActiveDrinks());

		if (!mAdapter.isEmpty()) {
			mAddDrinkTxt.setVisibility(View.GONE);
		} else {
			mAddDrinkTxt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mUpdateHandler.removeMessages(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_trashcan:
				// Ignores taps while the trashcan is hidden, since hiding it does not remove its
				// listener.
				if (v.getVisibility() == View.VISIBLE) {
					showClearDrinksDialog();
				}
				break;
			case R.id.unit_warning_info_txt:
				showUnitWarningInfo();
				break;
			case R.id.btn_add:
				onAddClicked();
				break;
			case R.id.txt_add_drink:
				onAddClicked();
				break;
			case R.id.txt_rotate_info:
				v.setVisibility(View.GONE);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike onCreate, this uses GONE when the list is empty.
		mClrDrinks.setVisibility(UserManager.INSTANCE.getActiveDrinks().size() > 0 ? View.VISIBLE : View.GONE);

		// Reverses the exit animations of onAddClicked. After one second the add button reappears
		// with a 500 ms fade, runs its out-animation for 1500 ms, and then plays the ready sound.
		// It may then show the over-limit dialog (if the estimate is over the display limit and
		// UserManager still allows the dialog) and ask APISurvey whether a survey is available.
		if (requestCode == REQUEST_CODE_ADD) {
			new Handler() {
				public void handleMessage(Message msg) {
					mBtnAdd.setVisibility(View.VISIBLE);
					Animation fadeIn = new AlphaAnimation(0, 1);
					fadeIn.setDuration(500);
					mBtnAdd.startAnimation(fadeIn);
					mBtnAdd.startOutAnim(1500, new CustomFontButton.AnimListener() {
						@Override
						public void onDone(View v) {
							EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.READY);
							if (UserManager.isPermilleOverDisplayLimit(UserManager.INSTANCE.getCurrentAlcoholNorm()) &&
									UserManager.INSTANCE.showUnitWarningDialog()) {
								showUnitWarningDialog();
							}
							if (PromillePreferences.showSurvey()) {
								APISurvey.isAvailable(new APISurvey.AvailabilityResponse() {

									@Override
									public void onAvailabilityResponse(boolean isAvailable) {
										if (isAvailable)
											showSurveyDialog();
									}
								});
							}
						}
					});
				}
			}.sendEmptyMessageDelayed(0, 1000);

			// Refreshes the estimate first so the header fades in with the new value rather than
			// the old one.
			updatePromille();
			mPermilleTitleView.startAnimation(mAnimateDownFadeIn);
			mPromilleVal.startAnimation(mAnimateDownFadeIn);
			if (mPromilleWarningInfo.getVisibility() == View.VISIBLE) {
				mPromilleWarningInfo.startAnimation(mAnimateDownFadeIn);
			}
			if (mClrDrinks.getVisibility() == View.VISIBLE) {
				mClrDrinks.startAnimation(mAnimateDownFadeIn);
			}

			mGallery.startAnimation(mAnimateUpFadeIn);

			View vTabBar = ((PromilleApplication) getApplication()).getTabBar();
			vTabBar.startAnimation(mAnimateUpFadeIn);
		}

		// Handles both add and edit: the list is reloaded and scrolled to the newest drink before
		// the landing target is computed.
		if (resultCode == RESULT_OK) {
			mAdapter.setData(UserManager.INSTANCE.getActiveDrinks());

			// Move to end of drink list
			mGallery.setSelection(mGallery.getCount() - 1);

			if (data != null) {
				// A missing extra yields -1 for either value, which leaves no image hidden and
				// skips the landing animation.
				int animationId = data.getIntExtra(AddDrinkActivity.EXTRA_ANIMATION_ID, -1);
				mLastAddedDrinkDbId = data.getLongExtra(AddDrinkActivity.EXTRA_DRINK_DATABASE_ID, -1);
				if (animationId != -1) {
					mAnimationId = animationId;
					// When the flying image lands, the hidden gallery image is shown again and the
					// stored id is cleared so later getView calls show it too. In portrait the
					// rotate tip is then shown once.
					WindowLevelImageAnimation.setOnAnimationEndedListener(animationId, new WindowLevelImageAnimation.OnAnimationEndedListener() {
						@Override
						public void onAnimationEnded() {
							mLastAddedDrinkDbId = -1;
							WeakReference<View> wv = mLastAddedDrinkView;
							mLastAddedDrinkView = null;
							if (wv != null) {
								View v = wv.get();
								if (v != null) {
									v.findViewById(R.id.gallery_item_img).setVisibility(View.VISIBLE);
								}
							}

							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PromilleActivity.this);
							if (!mInverse && !preferences.getBoolean(Constants.PREFS_KEY_SEEN_ROTATE_PHONE_TIP, false)) {
								preferences.edit().putBoolean(Constants.PREFS_KEY_SEEN_ROTATE_PHONE_TIP, true).commit();
								mRotateInfo.setVisibility(View.VISIBLE);
							}
						}
					});

					// The 200 ms delay gives the gallery time to rebind its rows after setData,
					// which is when getView records mLastAddedDrinkView for the target.
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.GLAS_ANIMERAS_NER);
							WeakReference<View> wv = mLastAddedDrinkView;
							if (wv != null) {
								View v = wv.get();
								if (v != null) {
									Rect rect = WindowLevelImageAnimation.viewToWindowRect(v.findViewById(R.id.gallery_item_img));
									// An empty rect means the recorded row has no on-screen area;
									// the selected row, which setSelection just made the last
									// drink, is used instead.
									if (rect.isEmpty()) {
										mLastAddedDrinkView = new WeakReference<>(mGallery.getSelectedView());
										rect = WindowLevelImageAnimation.viewToWindowRect(mLastAddedDrinkView.get().findViewById(R.id.gallery_item_img));
									}
									WindowLevelImageAnimation.setTarget(mAnimationId, rect);
									return;
								}
							}
							// No drink view to target: aim just left of the gallery
							Rect rect = WindowLevelImageAnimation.viewToWindowRect(mGallery);
							// Keeps the gallery's vertical span but moves the rect to one gallery
							// width off the left edge. A gallery at (0,400,720,600) gives
							// (-720,400,0,600).
							rect.set(-rect.width(), rect.top, 0, rect.bottom);
							WindowLevelImageAnimation.setTarget(mAnimationId, rect);
						}
					}.sendEmptyMessageDelayed(0, 200);
				}
			}
		}

		// After an add the empty-list hint waits 500 ms, otherwise 300 ms, so it does not clash
		// with the other return animations.
		if (mAdapter.isEmpty()) {
			mAnimateUpFadeIn.setStartOffset(requestCode == REQUEST_CODE_ADD ? 500 : 300);
			mAddDrinkTxt.startAnimation(mAnimateUpFadeIn);
		}
	}

	@Override
	protected void onStop() {
		// Stops the overlay image when the activity leaves the screen; mAnimationId may still be
		// -1 if no drink was ever added.
		WindowLevelImageAnimation.cancelAnimation(mAnimationId);
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
		EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DEFAULT_CLICK);
		// Opens the same add screen in edit mode; its result arrives as REQUEST_CODE_EDIT, which
		// reloads the list but skips the return animations.
		Drink drink = (Drink) adapter.getItemAtPosition(pos);
		Intent intent = new Intent(PromilleActivity.this, AddDrinkActivity.class);
		intent.putExtra(AddDrinkActivity.EXTRA_EDIT_DRINK, drink);
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.promille_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case R.id.delete_current_session:
				showClearDrinksDialog();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false when the session has no drinks keeps the menu from showing, so there is
		// nothing to delete.
		return UserManager.INSTANCE.getActiveDrinks().size() > 0;
	}

	/**
	 * Called every five seconds and after an add. The warning link is shown only while the
	 * estimate exceeds UserManager's display limit. When updateActiveSessionGroup returns true and
	 * the list still holds drinks, the list is emptied and the add hint is shown with any running
	 * animation cleared.
	 */
	private void updatePromille() {
		float norm = UserManager.INSTANCE.getCurrentAlcoholNorm();
		mPromilleWarningInfo.setVisibility(UserManager.isPermilleOverDisplayLimit(norm) ? View.VISIBLE : View.INVISIBLE);
		mPromilleVal.setPermilleNorm(norm);
		if (UserManager.INSTANCE.updateActiveSessionGroup() && !mAdapter.isEmpty()) {
			mAdapter.clear();
			mAddDrinkTxt.setVisibility(View.VISIBLE);
			mAddDrinkTxt.clearAnimation();
		}
	}

	private void showUnitWarningInfo() {
		EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DEFAULT_CLICK);
		Intent i = new Intent(PromilleActivity.this, InfoDetailActivity.class);
		i.putExtra(InfoDetailActivity.EXTRA_HEADER, getString(R.string.info_about_title));
		i.putExtra(InfoDetailActivity.EXTRA_TEXT, getString(R.string.info_about_body));
		startActivity(i);
	}

	/**
	 * Red confirmation dialog; cancel does nothing, and OK deletes the current session, reloads
	 * the now-empty list and switches the screen to its empty state.
	 */
	private void showClearDrinksDialog() {
		AlertDialog d = new AlertDialog(PromilleActivity.this);
		d.setBackgroundResource(R.drawable.bg_alert_dialog, true);
		d.setTextColor(getResources().getColor(R.color.red_text));
		d.setMessage(getString(R.string.dialog_clear_drinks));
		d.addButton(getString(R.string.btn_cancel), DialogInterface.BUTTON_NEGATIVE, null, R.layout.dialog_button_negative);
		d.addButton(getString(R.string.btn_ok), DialogInterface.BUTTON_NEUTRAL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UserManager.INSTANCE.deleteCurrentSession();
				mAdapter.setData(UserManager.INSTANCE.getActiveDrinks());
				mAddDrinkTxt.setVisibility(View.VISIBLE);
				mClrDrinks.setVisibility(View.INVISIBLE);
			}
		},R.layout.dialog_button_neutral);
		d.show();
	}

	private void showSurveyDialog() {
		AlertDialog d = new AlertDialog(PromilleActivity.this);
		d.setBackgroundResource(R.drawable.bg_alert_dialog_white, true);
		d.setTextColor(getResources().getColor(R.color.white));
		d.setMessageTitle(getString(R.string.dialog_survey_title));
		d.setMessage(getString(R.string.dialog_survey_text));
		d.setOrientation(LinearLayout.HORIZONTAL);
		d.addButton(getString(R.string.btn_no), DialogInterface.BUTTON_NEGATIVE, null, R.layout.dialog_button_negative_white);
		d.addButton(getString(R.string.btn_yes), DialogInterface.BUTTON_NEUTRAL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(PromilleActivity.this, SurveyActivity.class);
				startActivity(intent);
			}
		},R.layout.dialog_button_neutral);
		d.show();
		// Records the survey as shown as soon as the dialog opens, whichever button the user then
		// picks.
		PromillePreferences.showedSurvey();
	}

	/**
	 * Three choices: read opens the info screen, hide stops this dialog appearing after future
	 * adds via UserManager, and OK just closes it.
	 */
	private void showUnitWarningDialog() {
		AlertDialog d = new AlertDialog(PromilleActivity.this);
		d.setBackgroundResource(R.drawable.bg_alert_dialog_white, true);
		d.setTextColor(getResources().getColor(R.color.white));
		d.setMessage(getString(R.string.permille_over_info));
		d.addButton(getString(R.string.btn_read), DialogInterface.BUTTON_POSITIVE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showUnitWarningInfo();
			}
		}, R.layout.dialog_button_info_arrow);
		d.addButton(getString(R.string.btn_hide), DialogInterface.BUTTON_NEGATIVE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UserManager.INSTANCE.setShowUnitWarningDialog(false);
			}
		},R.layout.dialog_button_negative_white);
		d.addButton(getString(R.string.btn_ok), DialogInterface.BUTTON_NEUTRAL, null, R.layout.dialog_button_neutral);
		d.show();
	}

	/**
	 * Two-stage exit: the button's own 500 ms in-animation runs first, and only when it finishes
	 * do the scale-and-fade and the header and gallery exits start. AddDrinkActivity is launched
	 * from the end of the button animation, so the new screen opens only after the exit animation
	 * ends.
	 */
	private void onAddClicked() {
		MainActivity.lockScreen(true);
		EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.ADD_DRINK);
		mBtnAdd.startInAnim(500, new CustomFontButton.AnimListener() {
			@Override
			public void onDone(View v) {
				v.startAnimation(mAnimateAddButton);
				// The listener is attached just after starting the animation; that is still before
				// it can end, so onAnimationEnd is not missed.
				mAnimateAddButton.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Nothing to do
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						// Nothing to do
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// The button stays INVISIBLE until onActivityResult shows it again;
						// onSaveInstanceState keeps that state across recreation.
						mBtnAdd.setVisibility(View.INVISIBLE);
						Intent intent = new Intent(PromilleActivity.this, AddDrinkActivity.class);
						startActivityForResult(intent, REQUEST_CODE_ADD);
					}
				});

				mPermilleTitleView.startAnimation(mAnimateUpAndFadeOut);
				if (mPromilleWarningInfo.getVisibility() == View.VISIBLE) {
					mPromilleWarningInfo.startAnimation(mAnimateUpAndFadeOut);
				}
				mPromilleVal.startAnimation(mAnimateUpAndFadeOut);
				if (mClrDrinks.getVisibility() == View.VISIBLE) {
					mClrDrinks.startAnimation(mAnimateUpAndFadeOut);
				}
				// The add hint is animated out only when it is showing, which is the case only for
				// an empty list; otherwise any leftover animation on it is cleared.
				if (mAdapter.isEmpty()) {
					mAddDrinkTxt.startAnimation(mAnimateDownAndFadeOut);
				} else {
					mAddDrinkTxt.clearAnimation();
				}
				mGallery.startAnimation(mAnimateDownAndFadeOut);

				View vTabBar = ((PromilleApplication)getApplication()).getTabBar();
				vTabBar.startAnimation(mAnimateDownAndFadeOut);
			}
		});
	}
}
