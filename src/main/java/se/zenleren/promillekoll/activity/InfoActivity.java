/*
 * Shows a menu of six info buttons and, on tap, a text page whose title and body come from string
 * resources. A ViewFlipper switches from the menu to the page and back. isShowingContent stops
 * either direction from running twice, and the header container works as a back button only while
 * a page is shown. The last created instance is kept in a static field so MainActivity's tab bar
 * can return this screen to its menu.
 */
package se.zenleren.promillekoll.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.audio.EffectsPlayer.Effect;

public class InfoActivity extends SuperActivity {

    private ViewFlipper mFlipper;

    private TextView mContentHeader;

    private TextView mContentBody;

    private TextView mHeaderBack;

    private View mHeaderContainer;

    /**
     * Set in onCreate and read through getActivity. It is null until the first instance is
     * created.
     */
    private static InfoActivity sInstance;

    /**
     * True while the text page is displayed. It guards both flip directions and decides how back
     * is handled.
     */
    private boolean isShowingContent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        findViewById(R.id.btn_info_why).setOnClickListener(this);
        findViewById(R.id.btn_info_benefits).setOnClickListener(this);
        findViewById(R.id.btn_info_why_week).setOnClickListener(this);
        findViewById(R.id.btn_info_about).setOnClickListener(this);
        findViewById(R.id.btn_info_why_promille).setOnClickListener(this);
        findViewById(R.id.btn_info_how_calories).setOnClickListener(this);

        mFlipper = (ViewFlipper) findViewById(R.id.flipper);

        mHeaderBack = (TextView) findViewById(R.id.header);
        // The header starts disabled because the menu is shown first.
        mHeaderBack.setEnabled(false);

        mHeaderContainer = findViewById(R.id.header_container);
        mHeaderContainer.setOnClickListener(this);
        mHeaderContainer.setEnabled(false);

        mContentHeader = (TextView) findViewById(R.id.txt_header);
        mContentBody = (TextView) findViewById(R.id.txt_content);
        sInstance = this;
    }

    /**
     * Fills the single page with the chosen resource strings, so all six buttons share one content
     * view. Ignored while a page is already open.
     */
    private void showContent(int headerResId, int bodyResId) {
        if (!isShowingContent) {
            EffectsPlayer.INSTANCE.play(Effect.DEFAULT_CLICK);
            mContentHeader.setText(headerResId);
            mContentBody.setText(bodyResId);
            mHeaderBack.setEnabled(true);
            mHeaderContainer.setEnabled(true);
            mHeaderBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_arrow_back, 0, 0, 0);
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(InfoActivity.this, R.anim.activity_open_enter));
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(InfoActivity.this, R.anim.activity_open_exit));
            mFlipper.showNext();
            isShowingContent = true;
        }
    }

    /**
     * Public so the tab bar can reset the screen when the info tab is tapped again. Does nothing
     * when the menu is already shown.
     */
    public void showMain() {
        if (isShowingContent) {
            EffectsPlayer.INSTANCE.play(Effect.BACK);
            mHeaderBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mHeaderBack.setEnabled(false);
            mHeaderContainer.setEnabled(false);
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(InfoActivity.this, R.anim.activity_close_enter));
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(InfoActivity.this, R.anim.activity_close_exit));
            mFlipper.showPrevious();
            isShowingContent = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one title and body string pair. Any other id falls through to the
        // superclass.
        switch (v.getId()) {
            case R.id.header_container:
                showMain();
                break;
            case R.id.btn_info_why:
                showContent(R.string.info_why_title, R.string.info_why_body);
                break;
            case R.id.btn_info_benefits:
                showContent(R.string.info_benefits_title, R.string.info_benefits_body);
                break;
            case R.id.btn_info_why_week:
                showContent(R.string.info_why_week_title, R.string.info_why_week_body);
                break;
            case R.id.btn_info_about:
                showContent(R.string.info_about_title, R.string.info_about_body);
                break;
            case R.id.btn_info_why_promille:
                showContent(R.string.info_about_promille_title, R.string.info_about_promille_body);
                break;
            case R.id.btn_info_how_calories:
                showContent(R.string.info_about_calories_title, R.string.info_about_calories_body);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back closes an open page and is consumed. From the menu it goes to the superclass.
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

    public static InfoActivity getActivity() {
        return sInstance;
    }
}
