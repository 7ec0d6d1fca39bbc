/*
 * Shows the user's drinking history as a list of session groups and lets the user open one session
 * in detail. A ViewFlipper holds a no-content view, the session list and, after the list, a detail
 * view with a graph and a gallery of that session's drinks. showContent and showMain move between
 * the list and the detail and keep isShowingContent in step with the flipper. updateData picks
 * between the first two children only while the detail is not shown. Clearing history can start
 * from a button row after the list or from the options menu, and both go through one confirmation
 * dialog.
 */
package se.zenleren.promillekoll.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.Collections;
import java.util.List;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.adapter.DrinkAdapter;
import se.zenleren.promillekoll.adapter.SessionAdapter;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.audio.EffectsPlayer.Effect;
import se.zenleren.promillekoll.dialog.AlertDialog;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.SessionGroup;
import se.zenleren.promillekoll.util.Util;
import se.zenleren.promillekoll.widget.Graph2DView;

public class HistoryActivity extends SuperActivity implements AdapterView.OnItemClickListener {

    /**
     * Child indices in the flipper. The detail view sits after INDEX_VIEW_LIST and is reached only
     * through showNext from the list.
     */
    private static final int INDEX_VIEW_NO_CONTENT = 0x00;
    private static final int INDEX_VIEW_LIST = 0x01;

    private SessionAdapter mSessionAdapter;

    private DrinkAdapter mAdapter;

    /**
     * Combines the session rows and the clear-history button row so both scroll in one ListView.
     */
    private MergeAdapter mMergeAdapter;

    private ViewFlipper mFlipper;

    private Gallery mGallery;

    private Graph2DView mGraph;

    private TextView mContentHeader;

    private TextView mHeaderBack;

    private View mHeaderContainer;

    private View mClearButtonView;

    /**
     * True while the detail child is displayed. It stops showContent and showMain from flipping
     * twice and tells the back handling whether to return to the list.
     */
    private boolean isShowingContent = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ListView lv = (ListView) findViewById(R.id.list);
        mSessionAdapter = new SessionAdapter(this);
        mMergeAdapter = new MergeAdapter();
        mMergeAdapter.addAdapter(mSessionAdapter);
        // Inflated with no parent, so the layout's root parameters are not applied. The view is
        // used only as a row of the merge adapter.
        mClearButtonView = LayoutInflater.from(this).inflate(R.layout.list_item_clear_history, null);
        mClearButtonView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });
        mMergeAdapter.addView(mClearButtonView);
        lv.setAdapter(mMergeAdapter);
        lv.setOnItemClickListener(this);

        mHeaderContainer = findViewById(R.id.header_container);
        // Disabled until a session is opened, so the header works as a back button only in the
        // detail view.
        mHeaderContainer.setEnabled(false);
        mHeaderContainer.setOnClickListener(this);

        mFlipper = (ViewFlipper) findViewById(R.id.flipper);
        mGraph = (Graph2DView) findViewById(R.id.graph);

        mHeaderBack = (TextView) findViewById(R.id.header);
        mContentHeader = (TextView) findViewById(R.id.txt_header);

        mGallery = (Gallery) findViewById(R.id.slider_drink);
        // Before any session is opened the gallery shows the user's current active drinks.
        // showContent replaces them with the chosen session's drinks.
        mAdapter = new DrinkAdapter(this, 0);
        mAdapter.setData(UserManager.INSTANCE.getActiveDrinks());
        mGallery.setAdapter(mAdapter);
        mGallery.setOnItemClickListener(new Gallery.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                EffectsPlayer.INSTANCE.play(Effect.DEFAULT_CLICK);
                Drink drink = (Drink) adapterView.getItemAtPosition(pos);
                // Opens the tapped drink in AddDrinkActivity with the view-only extra set to true.
                Intent intent = new Intent(HistoryActivity.this, AddDrinkActivity.class);
                intent.putExtra(AddDrinkActivity.EXTRA_EDIT_DRINK, drink);
                intent.putExtra(AddDrinkActivity.EXTRA_VIEW_ONLY, true);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads sessions from UserManager on every resume and after clearing. The list is reversed
     * in place before it reaches the adapter, so rows appear in the opposite order to the one
     * UserManager returns.
     */
    private void updateData() {
        List<SessionGroup> sessions = UserManager.INSTANCE.getSessionGroups();
        Collections.reverse(sessions);
        mSessionAdapter.setData(sessions);
        
        // Animations are removed so a refresh switches between the empty and list views at once.
        // showContent and showMain set their own animations before each flip.
        mFlipper.setInAnimation(null);
        mFlipper.setOutAnimation(null);
        // While the detail is open the flipper is left alone; otherwise a resume would jump from
        // the detail back to the list or the empty view. Example: with no sessions, isEmpty is
        // true and index 0 is shown.
        if (!isShowingContent) {
            mFlipper.setDisplayedChild(mSessionAdapter.isEmpty() ? INDEX_VIEW_NO_CONTENT : INDEX_VIEW_LIST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The cast assumes the clicked row comes from SessionAdapter. The header text is the date
        // of the group's first drink.
        SessionGroup group = (SessionGroup) adapterView.getItemAtPosition(pos);
        showContent(Util.dateString(group.getTimestampFirstDrink()), group);
    }

    @Override
    public void onClick(View v) {
        // Only the header container is handled here, and every click is still passed to the
        // superclass afterwards.
        switch (v.getId()) {
            case R.id.header_container:
                showMain();
                break;
        }
        super.onClick(v);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.clear_history:
                showClearHistoryDialog();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        List<SessionGroup> list = UserManager.INSTANCE.getSessionGroups();
        // Returning false when the list is null or empty keeps the menu from being displayed, so
        // clear history is offered only when there are sessions.
        return list != null && list.size() > 0;
    }

    /**
     * Loads the session's drinks once and gives the same list to the graph, with calories hidden,
     * and to the gallery. It then turns the header into a back button and flips forward with the
     * open animations. Does nothing if the detail is already shown.
     */
    private void showContent(String headerText, SessionGroup sessionGroup) {
        if (!isShowingContent) {
            EffectsPlayer.INSTANCE.play(Effect.DEFAULT_CLICK);
            List<Drink> drinks = UserManager.INSTANCE.getDrinksInSession(sessionGroup);
            mGraph.setData(drinks, sessionGroup.getUser());
            mGraph.setCaloriesVisibility(false);
            mAdapter.setData(drinks);
            mContentHeader.setText(headerText);
            mHeaderBack.setEnabled(true);
            mHeaderContainer.setEnabled(true);
            mHeaderBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_arrow_back, 0, 0, 0);
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.activity_open_enter));
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.activity_open_exit));
            mFlipper.showNext();
            isShowingContent = true;
        }
    }

    /**
     * Reverses showContent: it removes the back arrow, disables the header and flips back to the
     * list with the close animations. The gallery keeps the last session's drinks until the next
     * showContent.
     */
    private void showMain() {
        if (isShowingContent) {
            EffectsPlayer.INSTANCE.play(Effect.BACK);
            mHeaderBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mHeaderBack.setEnabled(false);
            mHeaderContainer.setEnabled(false);
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.activity_close_enter));
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(HistoryActivity.this, R.anim.activity_close_exit));
            mFlipper.showPrevious();
            isShowingContent = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first closes an open detail view and consumes the key. Only when the list is
        // showing does the key go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && isShowingContent) {
            showMain();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        MainActivity.showMainActivity();
    }

    /**
     * Plays a click and asks for confirmation. The negative button has no listener, so cancelling
     * only closes the dialog.
     */
    private void showClearHistoryDialog() {
        EffectsPlayer.INSTANCE.play(Effect.DEFAULT_CLICK);
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setMessage(getString(R.string.warning_clear_history));
        alertDialog.setPositiveButton(getString(R.string.btn_clear_history), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                EffectsPlayer.INSTANCE.play(Effect.DEFAULT_CLICK);
                // Deletes all session groups with their drinks, then refreshes the adapter data
                // and notifies the merge adapter so the list and the empty view update at once.
                UserManager.INSTANCE.deleteAllSessionGroupsAndTheirDrinks();
                updateData();
                mMergeAdapter.notifyDataSetChanged();
            }
        });
        alertDialog.setNegativeButton(getString(R.string.btn_cancel), null);
        alertDialog.show();
    }
}
