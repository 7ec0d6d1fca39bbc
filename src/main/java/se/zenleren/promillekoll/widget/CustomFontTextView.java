/*
 * Gives a TextView the typeface whose asset path is the view's tag, caching each loaded font in
 * one map shared by all instances. The map holds fonts softly, so one the collector clears is
 * loaded from the asset again on next use. Only the constructors that take attributes apply a
 * font, and they skip it in the layout editor's preview.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Map;

import se.zenleren.promillekoll.util.SoftHashMap;

/**
 * TextView that applies the typeface whose asset path is given as its tag.
 */
public class CustomFontTextView extends TextView {

    /**
     * Shared by all instances, so each asset path is loaded once.
     */
    private static final Map<String, Typeface> sTypefaces = new SoftHashMap<String, Typeface>();

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init();
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            init();
    }

    private void init() {
        // A view without a tag keeps its default typeface.
        Object tag = getTag();
        if (tag == null)
            return;
        String path = tag.toString();
        // The lock spans lookup, load and put, so views built on different threads do not load the
        // same path twice while the font is still held.
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(path);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), path);
                    sTypefaces.put(path, typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (typeface != null)
                setTypeface(typeface);
        }
    }
}
