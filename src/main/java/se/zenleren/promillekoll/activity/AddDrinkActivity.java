/*
 * Runs the screen for logging a new drink or for viewing and editing a stored one, using a
 * drink-type pager and spinners for centilitres, strength and time. Each spinner move puts a
 * snapshot of the spinner values on a queue that holds at most one pending message per change
 * type. A single background worker takes those snapshots, works out drinking sessions with
 * BACEstimator and posts warning positions back to the UI thread. onResume starts the worker
 * unless the screen is view-only, and onPause and onDestroy stop it with a flag plus a FINISH
 * message. Done saves the drink through UserManager, returns its database id and an animation id
 * as the result, fades the screen out and finishes.
 */
package se.zenleren.promillekoll.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.adapter.DrinkPageAdapter;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.dialog.AlertDialog;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.Drink.Type;
import se.zenleren.promillekoll.model.PromilleTime;
import se.zenleren.promillekoll.model.Session;
import se.zenleren.promillekoll.model.User;
import se.zenleren.promillekoll.util.BACEstimator;
import se.zenleren.promillekoll.util.Constants;
import se.zenleren.promillekoll.widget.ClockSpinner;
import se.zenleren.promillekoll.widget.PrevNextPager;
import se.zenleren.promillekoll.widget.Spinner;
import se.zenleren.promillekoll.widget.WindowLevelImageAnimation;
import se.zenleren.promillekoll.widget.gallery.CentilitreSpinner;
import se.zenleren.promillekoll.widget.gallery.PercentSpinner;
import se.zenleren.promillekoll.widget.gallery.SnappedSpinner;

public class AddDrinkActivity extends SuperActivity implements PrevNextPager.SwitchListener<Drink.Type> {

    private static final String TAG = AddDrinkActivity.class.getSimpleName();

    public static final String EXTRA_ANIMATION_ID = "extra_animation_id";
    public static final String EXTRA_DRINK_DATABASE_ID = "extra_drink_database_id";
    public static final String EXTRA_EDIT_DRINK = "extra_edit_drink";
    public static final String EXTRA_VIEW_ONLY = "extra_view_only";

    private CentilitreSpinner mCl;
    private PercentSpinner mPc;
    private ClockSpinner mClock;
    private PrevNextPager<Drink.Type> mDrinkPager;
    private View mBtnBack, mBtnDone, mBtnDelete;
    private TextView mBtnCancel, mBtnEdit;
    private TextView mTxtDrinkType, mTxtDrinkCalories;
    private AnimationSet mAnimDrinkText;
    /**
     * Active drinks from UserManager. In edit mode the edited drink is removed so the worker
     * counts the spinner snapshot in its place, not alongside it.
     */
    private List<Drink> mDrinks;
    private User mUser;

    /**
     * One thread, so a worker started in onResume only begins after any earlier worker has
     * returned from run.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * ChangeMessage equality compares only the type, so this queue keeps at most one pending
     * message per ChangeType and a fast scroll collapses into one calculation.
     */
    private final BlockingQueue<ChangeMessage> mChangeQueue = new UniqueBlockingQueue<ChangeMessage>();
    /**
     * Loop condition for ChangeCalculator; cleared by shutDownCalculator and set again in
     * onResume.
     */
    private boolean mRunning = true;
    /**
     * True when an existing drink was passed in. mIsEditing then tracks whether its edit controls
     * are unlocked, and mIsViewOnly hides the edit button and keeps the worker from starting.
     */
    private boolean mIsEditDrinkMode;

    private boolean mIsEditing = false;
    private boolean mIsViewOnly = false;

    private Drink mEditDrink;

    private TextView mUnitWarningTxt;
    private String mUnitWarningFormat;
    private String mUnitWarningSingularFormat;

    /**
     * Keeps addAndExit from saving twice, for example when the done button is tapped again during
     * the exit fade.
     */
    private boolean isExiting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drink_activity);


        // Check if we got an edit drink passed as an argument
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mEditDrink = (Drink) extras.getSerializable(EXTRA_EDIT_DRINK);
            mIsViewOnly = extras.getBoolean(EXTRA_VIEW_ONLY, false);
        }

        mUnitWarningTxt = (TextView) findViewById(R.id.unit_warning_txt);
        mUnitWarningTxt.setOnClickListener(this);
        mUnitWarningFormat = getString(R.string.unit_overflow_warning);
        mUnitWarningSingularFormat = getString(R.string.unit_overflow_warning_singular);

        // One 200 ms fade-in with fill-after, shared by the type and calorie labels and attached
        // again on every drink switch.
        mAnimDrinkText = new AnimationSet(false);
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
        fadeIn.setStartOffset(0);
        fadeIn.setFillAfter(true);
        mAnimDrinkText.addAnimation(fadeIn);
        mAnimDrinkText.setFillEnabled(true);
        mAnimDrinkText.setFillAfter(true);

        mTxtDrinkType = (TextView) findViewById(R.id.drink_type_txt);
        mTxtDrinkCalories = (TextView) findViewById(R.id.drink_calories_txt);

        mBtnDone = findViewById(R.id.btn_done);
        mBtnDone.setOnClickListener(this);
        mBtnDelete = findViewById(R.id.btn_delete);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mDrinkPager = (PrevNextPager<Type>) findViewById(R.id.pager_drink);

        DrinkPageAdapter adapter = new DrinkPageAdapter(this);
        adapter.setData(Drink.Type.values());

        mDrinkPager.setAdapter(adapter);
        mDrinkPager.setSwitchListener(this);

        mDrinks = UserManager.INSTANCE.getActiveDrinks();
        mUser = UserManager.INSTANCE.getUser();


        mCl = (CentilitreSpinner) findViewById(R.id.spinner_cl);
        mPc = (PercentSpinner) findViewById(R.id.spinner_percent);
        mClock = (ClockSpinner) findViewById(R.id.spinner_clock);

        // A passed drink switches the screen into edit-drink mode: the spinners start locked and
        // only back (and edit, unless view-only) is shown. INVISIBLE keeps the space of done and
        // cancel in the layout, so the toggle can show them later.
        mIsEditDrinkMode = mEditDrink != null;

        if ( mIsEditDrinkMode ){
            mBtnEdit = (TextView) findViewById(R.id.btn_edit);
            mBtnEdit.setOnClickListener(this);
            mBtnEdit.setVisibility(mIsViewOnly ? View.GONE : View.VISIBLE);
            mBtnDone.setVisibility(View.INVISIBLE);
            mBtnCancel.setVisibility(View.INVISIBLE);
            mBtnBack.setVisibility(View.VISIBLE);
            mDrinks.remove(mEditDrink);
            mDrinkPager.setEditMode(false);
            mClock.setEditMode(false);
            mCl.setEditMode(false);
            mPc.setEditMode(false);

        }

        // Each listener only enqueues a snapshot; the heavy session and permille work happens on
        // the worker thread.
        mCl.setChangeListener(new SnappedSpinner.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                onCentilitreChanged();
            }
        });

        mPc.setChangeListener(new SnappedSpinner.OnPositionChangedListener() {
                    @Override
                    public void onPositionChanged(int position) {
                        onPercentChanged();
                    }
                });

        mClock.setChangeListener(new Spinner.ChangeListener() {
            @Override
            public void changed() {
                onClockChanged();
            }
        });

    }

    /**
     * The snapshot is taken on the UI thread, so the worker never reads the spinners for the
     * values it computes with.
     */
    private void  onCentilitreChanged(){
        mChangeQueue.add(new ChangeMessage(getCurrentDrink(), ChangeType.CL_CHANGE));
    }

    private void  onPercentChanged(){
        mChangeQueue.add(new ChangeMessage(getCurrentDrink(), ChangeType.PC_CHANGE));
    }

    private void onClockChanged(){
        mChangeQueue.add(new ChangeMessage(getCurrentDrink(), ChangeType.CLOCK_CHANGE));
    }

    /**
     * Builds a fresh Drink with no id from the current pager and spinner values. Callers that save
     * an edit copy the id in themselves.
     */
    private Drink getCurrentDrink(){
        Drink drink = new Drink();
        drink.setCl(mCl.getCentilitre());
        drink.setTimestamp(mClock.getTimeInMillis());
        drink.setType(mDrinkPager.getItem());
        drink.setAlcoholVolumePercentageNorm(mPc.getNorm());
        return drink;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the worker before the executor is shut down, so the queued FINISH lets the running
        // task end and the thread can exit.
        shutDownCalculator();
        mExecutorService.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        shutDownCalculator();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starting warning line, shown until the worker posts a computed value.
        mClock.setWarningLine(0.5f);

        // A view-only screen cannot change anything, so no worker is started.
        if (!mIsViewOnly) {
            mRunning = true;
            // A worker that was busy when paused stops on the flag and leaves its FINISH queued;
            // dropping it keeps the new worker from stopping at once.
            mChangeQueue.remove(new ChangeMessage(null, ChangeType.FINISH));
            mExecutorService.execute(new ChangeCalculator());
        }
        mUnitWarningTxt.setVisibility(mIsEditDrinkMode ? View.GONE : View.VISIBLE);
        if(mIsEditDrinkMode){
            setSpinnerVals(mEditDrink);
            // With no worker running, nothing posts updateText, so the labels are filled straight
            // from the stored drink.
            if( mIsViewOnly )
                updateText(mEditDrink);

        } else{
            EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DRYCKVYN_INTRO);
            // The cast truncates, so 7.8 units this week shows as 7; exactly 1 picks the singular
            // format.
            int thisWeek = (int) UserManager.INSTANCE.getUnitsAlcoholThisWeek();

            mUnitWarningTxt.setText(String.format(thisWeek == 1 ? mUnitWarningSingularFormat : mUnitWarningFormat, thisWeek));
            // The label turns red once the truncated weekly count reaches the limit for the user's
            // gender, and grey below it.
            if (thisWeek >= mUser.getGender().getUnitsMaxRecommendedLimitPerWeek()) {
                mUnitWarningTxt.setTextColor(getResources().getColorStateList(R.color.red_text));
                mUnitWarningTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info_red, 0);
            } else {
                mUnitWarningTxt.setTextColor(getResources().getColorStateList(R.color.grey_text));
                mUnitWarningTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info_grey, 0);
            }
            setDefaultDrink();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // While editing, cancel discards the spinner changes by reloading mEditDrink and
            // forces the clock to measure and draw again; otherwise it leaves the screen.
            case R.id.btn_cancel:
                if(mIsEditing){
                    toggleIsEditing();
                    EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.CANCEL);
                    setSpinnerVals(mEditDrink);
                    mClock.requestLayout();
                    mClock.invalidate();

                }else{
                    EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.CANCEL);
                    finish();
                }
                break;
            case R.id.unit_warning_txt:
                EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DEFAULT_CLICK);
                Intent intent = new Intent(this, InfoDetailActivity.class);
                intent.putExtra(InfoDetailActivity.EXTRA_HEADER, getString(R.string.info_why_week_title));
                intent.putExtra(InfoDetailActivity.EXTRA_TEXT, getString(R.string.info_why_week_body));

                startActivity(intent);

                break;
            // The toggle runs first, so mIsEditing being false here means the user just pressed
            // the button shown as done.
            case R.id.btn_edit:
                toggleIsEditing();
                if( !mIsEditing ) {
                    // We are done, toggle back to normal and save
                    EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DONE);
                    Drink toSave = getCurrentDrink();
                    // Keeping the stored id makes UserManager.update target the same record.
                    // Replacing mEditDrink means a later cancel restores the saved values.
                    toSave.setId(mEditDrink.getId());
                    mEditDrink = toSave;
                    UserManager.INSTANCE.update(toSave);
                    setResult(Activity.RESULT_OK);

                }else {
                    // Entered edit state, play transition sound
                    EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DEFAULT_CLICK);
                }
                break;
            case R.id.btn_back:
                EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.BACK);
                finish();
                break;

            case R.id.btn_done:
                EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DONE);
                // Over the limit, the dialog asks for confirmation. The button labelled OK (set as
                // the negative button) goes ahead with addAndExit, and the one labelled cancel
                // only closes the dialog.
                if( mCl.isOverWarningLimit()) {
                    AlertDialog alertDialog = new AlertDialog(this);
                    alertDialog.setMessage(getString(R.string.warning_promille_limit));
                    alertDialog.setPositiveButton(getString(R.string.btn_cancel), null);
                    alertDialog.setNegativeButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addAndExit();

                        }
                    });
                    alertDialog.show();

                }else{
                    addAndExit();
                }
                break;

            // Reachable only while editing, since toggleIsEditing attaches this listener only in
            // that state.
            case R.id.btn_delete:
                EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.DONE);
                AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.setPositiveButton(getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserManager.INSTANCE.delete(mEditDrink);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.btn_cancel), null);
                alertDialog.show();
                break;

            default:
                super.onClick(v);
            break;
        }
    }

    /**
     * Prefers the last drink logged and otherwise falls back to the stored preferences for the
     * last drink type. The clock is left at its current value.
     */
    private void setDefaultDrink(){
        // Set default drink
        Drink drink = UserManager.INSTANCE.getLastDrink();
        if( drink == null) {
            drink = UserManager.INSTANCE.getDrinkPrefs(UserManager.INSTANCE.getLastDrinkType());
        }
        mDrinkPager.setItem(drink.getType().ordinal(), false);
        mCl.setData(drink.getType());
        mCl.setCentilitre(drink.getCl(), false);

        mPc.setData(drink.getType());
        mPc.setNorm(drink.getAlcoholVolumePercentageNorm(), false);
    }

    /**
     * Unlike setDefaultDrink, this also moves the clock to the drink's own timestamp.
     */
    private void setSpinnerVals( Drink drink ){
        mDrinkPager.setItem(drink.getType().ordinal(), false);
        mCl.setData(drink.getType());
        mCl.setCentilitre(drink.getCl());
        mPc.setData(drink.getType());
        mPc.setNorm(drink.getAlcoholVolumePercentageNorm());
        mClock.setTimeInMillis(drink.getTimestamp());
    }

    /**
     * Flips every control between locked and editable at once. Delete is both shown and given a
     * listener only while editing, and back gives way to cancel.
     */
    private void toggleIsEditing(){
        mIsEditing = !mIsEditing;
        mDrinkPager.setEditMode(mIsEditing);
        mCl.setEditMode(mIsEditing);
        mPc.setEditMode(mIsEditing);
        mClock.setEditMode(mIsEditing);
        mBtnEdit.setText(mIsEditing ? R.string.btn_done : R.string.btn_edit);
        mBtnEdit.setBackgroundResource(mIsEditing ? R.drawable.btn_ok_bg_selector : R.drawable.btn_edit_bg_selector);
        mBtnDelete.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
        mBtnDelete.setOnClickListener(mIsEditing ? this : null);
        mBtnCancel.setVisibility(mIsEditing ? View.VISIBLE : View.INVISIBLE);
        mBtnBack.setVisibility(!mIsEditing ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the spinner snapshot, returns its database id and the id of the 1500 ms fly-off
     * animation of the drink image, then fades the content view out over 600 ms. The delayed
     * finish matches that fade, so the screen closes just as it reaches full transparency.
     */
    private void addAndExit(){
        if( !isExiting ) {
            isExiting = true;
            final int animId = WindowLevelImageAnimation.animate(
                    mDrinkPager.getItem().getImageResId(), mDrinkPager.getWrappedViewPager(), 1500);
            Drink drink = getCurrentDrink();
            long drinkId = UserManager.INSTANCE.drink(drink);
            setResult(Activity.RESULT_OK, getIntent().putExtra(EXTRA_ANIMATION_ID, animId)
                    .putExtra(EXTRA_DRINK_DATABASE_ID, drinkId));
            Handler handler = new Handler();
            // Posted rather than run inline, so the pager is hidden and the fade starts on a later
            // pass of the main loop, after the window animation has been set up.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mDrinkPager.getWrappedViewPager().setVisibility(View.GONE);
                    View v = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                    Animation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setDuration(600);
                    fadeOut.setFillAfter(true);
                    v.startAnimation(fadeOut);
                }
            });
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
    }

    @Override
    public void onSwitch(Type currentType) {

        // The switch sound plays only when the user can actually change the type: always when
        // adding a drink, and in edit mode only while editing.
        if(!mIsEditDrinkMode || mIsEditing) {
            EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.SWITCH_DRINK);
        }

        // When adding a drink, each type switch resets centilitres and strength to the user's
        // stored preferences for that type. Edit mode keeps the values already on the spinners.
        if(!mIsEditDrinkMode) {
            Drink def = UserManager.INSTANCE.getDrinkPrefs(currentType);
            mCl.setData(def.getType());
            mCl.setCentilitre(def.getCl());
            mPc.setData(def.getType());
            mPc.setNorm(def.getAlcoholVolumePercentageNorm());
        }

        updateText(currentType);
        mTxtDrinkType.setAnimation(mAnimDrinkText);
        mTxtDrinkCalories.setAnimation(mAnimDrinkText);

    }

    private void updateText(){
        updateText(getCurrentDrink().getType());
    }

    /**
     * The name comes from the given type, but the calories come from a fresh snapshot of all the
     * spinners.
     */
    private void updateText( Type currentType ){
        mTxtDrinkType.setText(currentType.getNameStringId());
        mTxtDrinkCalories.setText(getString(R.string.format_calories,
                UserManager.INSTANCE.getCalories(UserManager.INSTANCE.getCalories(getCurrentDrink()))));
    }

    private void updateText( Drink drink ){
        mTxtDrinkType.setText(drink.getType().getNameStringId());
        mTxtDrinkCalories.setText(getString(R.string.format_calories,
                UserManager.INSTANCE.getCalories(UserManager.INSTANCE.getCalories(drink))));
    }

    /**
     * Clearing first drops stale snapshots. The FINISH message then wakes a worker that is blocked
     * in take, which a flag alone would not.
     */
    private void shutDownCalculator(){
        mRunning = false;
        mChangeQueue.clear();
        mChangeQueue.add(new ChangeMessage(null, ChangeType.FINISH));
    }

    /**
     * Returns the last session in list order whose first drink is not later than the drink, or an
     * empty list. With sessions starting at 18:00 and 23:00, a drink at 20:00 gets the 18:00
     * session and one at 23:30 gets the 23:00 session; a drink at 17:00 gets none.
     */
    private List<Drink> getDrinkSession(List<Session> session, Drink drink){
        List<Drink> result = Collections.emptyList();
        for (Session s : session) {
            if( s.getFirstDrinkTimeStamp() <= drink.getTimestamp() ){
                result = s;
            }
        }

        return result;
    }

    /**
     * Handles one queued snapshot per pass: it places the drink among the active drinks, finds its
     * session and works out what the spinners may still reach before the permille limit.
     */
    private class ChangeCalculator implements Runnable{

        @Override
        public void run() {
            while (mRunning) {
                try {
                    // Blocks until a spinner change or the FINISH message arrives.
                    ChangeMessage msg = mChangeQueue.take();
                    if(msg.getType() == ChangeType.FINISH){
                        break;
                    }
                    final Drink drink = msg.getDrink();
                    // Works on a copy, so the shared list is never sorted or changed on this
                    // thread.
                    LinkedList<Drink> cDrinks = new LinkedList<>(mDrinks);
                    cDrinks.add(drink);
                    Collections.sort(cDrinks);
                    List<Session> sessions = UserManager.calcSessions(mUser, cDrinks);
                    List<Drink> drinks;
                    Drink toDrink;
                    // Calculate for interval line positioning
                    List<Drink> sessionForEditDrink = getDrinkSession(sessions, drink);
                    // Remove the currently edited drink from the list
                    sessionForEditDrink.remove(drink);
                    LinkedList<Drink> sessionWithDrink = new LinkedList<>(sessionForEditDrink);
                    Drink drinkCopy = new Drink(drink);
                    sessionWithDrink.add(drinkCopy);
                    Collections.sort(sessionWithDrink);
                    final float maxPermille = BACEstimator.calcMaxPromilleAfterDrink(
                            sessionWithDrink, mUser, drinkCopy).getPermilleNorm();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The line is the peak permille as a fraction of the limit: a peak of
                            // half the limit gives 0.5, and exactly the limit gives 1.0.
                            mClock.setWarningLine(maxPermille / Constants.LIMIT_PER_MILLE_NORM);
                        }
                    });

                    // A new volume or time changes how strong the drink can be, so the search runs
                    // over the strength positions while the volume stays fixed.
                    if( msg.getType() == ChangeType.CL_CHANGE || msg.getType() == ChangeType.CLOCK_CHANGE ) {
                        drinks = new LinkedList<>(sessionForEditDrink);
                        // Create and add a temporary drink to replace the changed drink
                        toDrink = new Drink(drink);
                        drinks.add(toDrink);
                        Collections.sort(drinks);
                        int min = 0;
                        int max = mPc.getCount() - 1;
                        // Binary search for the highest strength position whose peak stays under
                        // the limit. It relies on the peak growing with the position. With 10
                        // positions where 0 to 6 stay under: mid 4 gives min 5, mid 7 gives max 6,
                        // mid 5 gives min 6, mid 6 gives min 7, so max ends at 6.
                        while ( min <= max) {
                            int mid = (min + max) / 2;
                            float permilleNorm = PercentSpinner.getNormForPosition(mid);
                            toDrink.setAlcoholVolumePercentageNorm(permilleNorm);
                            PromilleTime pt = BACEstimator.calcMaxPromilleAfterDrink(drinks, mUser, toDrink);
                            if (pt.getPermilleNorm() < Constants.LIMIT_PER_MILLE_NORM) {
                                min = mid + 1;
                            } else if (pt.getPermilleNorm() > Constants.LIMIT_PER_MILLE_NORM) {
                                max = mid - 1;
                            } else {
                                break;
                            }
                        }
                        // When even position 0 is over the limit, max ends at -1 and is clamped to
                        // 0.
                        final int warningPos = max < 0 ? 0 : max;
                        // Set warning stop
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPc.setWarningPosition(warningPos);
                            }
                        });
                    }
                    // A new strength or time changes how much can be drunk, so the same search
                    // runs over the centilitre positions while the strength stays fixed.
                    if( msg.getType() == ChangeType.PC_CHANGE || msg.getType() == ChangeType.CLOCK_CHANGE ) {
                        drinks = new LinkedList<>(sessionForEditDrink);
                        // Create and add a temporary drink to replace the changed drink
                        toDrink = new Drink(drink);
                        drinks.add(toDrink);
                        Collections.sort(drinks);
                        int min = 0;
                        int max = mCl.getCount() - 1;
                        while (min <= max) {
                            int mid = (min + max) / 2;
                            int cl = CentilitreSpinner.getCentilitreForPos(mid);
                            toDrink.setCl(cl);

                            PromilleTime pt = BACEstimator.calcMaxPromilleAfterDrink(drinks, mUser, toDrink);
                            if (pt.getPermilleNorm() < Constants.LIMIT_PER_MILLE_NORM) {
                                min = mid + 1;
                            } else if (pt.getPermilleNorm() > Constants.LIMIT_PER_MILLE_NORM) {
                                max = mid - 1;
                            } else {
                                break;
                            }
                        }
                        // The centilitre warning is given as a count from the end: with 20
                        // positions and max 12 it is 8. When every position is over the limit, it
                        // is the full count.
                        final int warningPos = max < 0 ? mCl.getCount()
                                : mCl.getCount() - max;
                        // Set warning stop
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCl.setWarningPosition(warningPos);
                            }
                        });
                    }


                    // Calories depend on volume and strength only, so a clock change does not
                    // refresh the labels.
                    if( msg.getType() == ChangeType.PC_CHANGE || msg.getType() == ChangeType.CL_CHANGE ){
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updateText();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // Keep waiting for the next message
                }
            }
        }

    }

    private enum ChangeType{
        CL_CHANGE,
        PC_CHANGE,
        CLOCK_CHANGE,
        /**
         * Sentinel with no drink, used only to wake the worker and end its loop.
         */
        FINISH
    }

    private static class UniqueBlockingQueue<T> extends LinkedBlockingQueue<T>{

        private static final long serialVersionUID = 1L;

        public UniqueBlockingQueue() {}

        @Override
        public T take() throws InterruptedException {
            return super.take();
        }

        // Replace an equal pending message instead of queueing a duplicate
        @Override
        public boolean add(T msg) {
            // Removing first means a newer message of the same type replaces the pending one and
            // moves to the back of the queue, instead of being queued twice.
            remove(msg);
            return super.add(msg);
        }

    }

    private static class ChangeMessage{

        private Drink drink;
        private ChangeType type;

        public ChangeMessage( Drink drink, ChangeType type){
            this.drink = drink;
            this.type = type;
        }

        public Drink getDrink() {
            return drink;
        }

        public ChangeType getType() {
            return type;
        }

        @Override
        public boolean equals(Object obj) {
            // Compares only the change type and ignores the drink, which is what lets the queue
            // replace pending messages by type.
            return this == obj || ((ChangeMessage)obj).getType() == getType();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only plays the back sound, and only with sound enabled. The event still goes to super,
        // so back still leaves the screen.
        if (UserManager.INSTANCE.isSoundEnabled() && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    EffectsPlayer.INSTANCE.play(EffectsPlayer.Effect.BACK);
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
