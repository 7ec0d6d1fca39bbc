package se.zenleren.promillekoll.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's fake tab spec, which keeps the real TabHost from making indicators.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
