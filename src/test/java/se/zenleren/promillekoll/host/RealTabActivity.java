package se.zenleren.promillekoll.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces Robolectric's fake TabActivity so the real one finds its TabHost, as on a phone.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
