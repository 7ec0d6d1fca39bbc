/*
 * CheckBox that applies a typeface loaded from the asset path given as its tag, caching loaded
 * typefaces in a map shared by all instances, and widens its left compound padding by 4 dp. Only
 * the two-argument constructor loads the typeface, and it skips the load in the layout editor.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import java.util.Map;

import se.zenleren.promillekoll.util.SoftHashMap;

public class CheckBoxWithPaddingFix extends CheckBox {

    private static final Map<String, Typeface> sTypefaces = new SoftHashMap<String, Typeface>();

    public CheckBoxWithPaddingFix(Context context) {
        super(context);
    }

    public CheckBoxWithPaddingFix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckBoxWithPaddingFix(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init();
    }

    // Applies the typeface whose asset path is given as the view's tag
    private void init() {
        // Locking the shared map makes the lookup and the insert one step for views constructed
        // concurrently.
        synchronized (sTypefaces) {
            Object tag = getTag();
            if (tag != null) {
                String str = tag instanceof String ? (String) tag : tag.toString();
                Typeface typeface = sTypefaces.get(str);
                // A load is attempted only when no entry exists; a failed load is printed and not
                // stored, so the next view with the same tag tries again.
                if (typeface == null && !sTypefaces.containsKey(str)) {
                    try {
                        typeface = Typeface.createFromAsset(getContext().getAssets(), str);
                        sTypefaces.put(str, typeface);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (typeface != null)
                    setTypeface(typeface);
            }
        }
    }

    @Override
    public int getCompoundPaddingLeft() {
        final float scale = getResources().getDisplayMetrics().density;
        // Adds 4 dp rounded to pixels: at density 2.0 this is 8 px, and at 1.5 it is 6 px, since
        // 6.5 truncates to 6.
        return super.getCompoundPaddingLeft() + (int)(4.0f * scale + 0.5f);
    }
}
