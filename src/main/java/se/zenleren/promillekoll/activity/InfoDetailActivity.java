/*
 * Shows a single header and body text passed in the launching intent's extras, and closes itself
 * when the header is tapped.
 */
package se.zenleren.promillekoll.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.audio.EffectsPlayer;
import se.zenleren.promillekoll.audio.EffectsPlayer.Effect;

public class InfoDetailActivity extends SuperActivity {

    public static final String EXTRA_HEADER = "extra_header";
    public static final String EXTRA_TEXT = "extra_text";

    private TextView mContentHeader;
    private TextView mContentBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);

        findViewById(R.id.header_container).setOnClickListener(this);

        mContentHeader = (TextView) findViewById(R.id.txt_header);
        mContentBody = (TextView) findViewById(R.id.txt_content);

        // Without extras the text views keep what the layout gives them. A missing key passes null
        // to setText.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String header = extras.getString(EXTRA_HEADER);
            String text = extras.getString(EXTRA_TEXT);
            mContentHeader.setText(header);
            mContentBody.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header is handled. Clicks on other views are not passed to the superclass.
        switch (v.getId()) {
            case R.id.header_container:
                EffectsPlayer.INSTANCE.play(Effect.BACK);
                finish();
                break;
        }
    }
}
