/*
 * Robolectric checks of custom widgets: a ClockView built in code draws its ring, the drink pager
 * in AddDrinkActivity lets a tap reach its page, SnappedGallery takes its colours from attributes,
 * and CustomFontButton's text defaults to green.
 */
package se.zenleren.promillekoll.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import se.zenleren.promillekoll.AppTest;
import se.zenleren.promillekoll.Host;
import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.activity.AddDrinkActivity;
import se.zenleren.promillekoll.widget.gallery.SnappedGallery;

public class CustomWidgetsTest extends AppTest {

	@Test
	public void clocksMadeInCodeAreDrawn() {
		Context context = RuntimeEnvironment.getApplication();
		// Covers both constructors used from code, the second with no attribute set.
		for (ClockView clock : new ClockView[] { new ClockView(context), new ClockView(context, null, 0) }) {
			// Sets the 100 by 100 bounds that the pixel check below relies on.
			clock.layout(0, 0, 100, 100);
			clock.setTime(125);
			Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			clock.draw(new Canvas(bitmap));
			assertEquals("the ring's top", Color.WHITE, bitmap.getPixel(50, 4));
		}
	}

	@Test
	public void typePagerLetsItsPagesTakeTaps() {
		Host.saveProfile();
		Activity add = Robolectric.buildActivity(AddDrinkActivity.class).setup().get();
		Host.run(500);
		CustomViewPager pager = add.findViewById(R.id.widget_pager_drink);
		// An array so the lambdas can set the flag from inside.
		boolean[] tapped = new boolean[1];
		for (int i = 0; i < pager.getChildCount(); i++)
			pager.getChildAt(i).setOnClickListener(page -> tapped[0] = true);
		// Down and up at the same point 50 ms apart make a tap with no drag, which the pager must
		// hand on to the page under it.
		int x = pager.getWidth() / 2, y = pager.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.run(100);
		assertTrue(tapped[0]);
	}

	@Test
	public void layoutsSetTheGallerysOpaqueColoursAndTheButtonsDefaultIsGreen() {
		Context context = RuntimeEnvironment.getApplication();
		// Six-digit colours, which the gallery must read as opaque so they equal Color.RED and
		// Color.BLUE.
		AttributeSet colours = Robolectric.buildAttributeSet().addAttribute(R.attr.text_color, "#ff0000")
				.addAttribute(R.attr.warning_color, "#0000ff").build();
		SnappedGallery gallery = new SnappedGallery(context, colours);
		// The colours are read back from the gallery's fields by name through reflection.
		assertEquals(Color.RED, (int) ReflectionHelpers.getField(gallery, "mTextColor"));
		assertEquals(Color.BLUE, (int) ReflectionHelpers.getField(gallery, "mWarningColor"));

		// Only a text attribute is given, so the text colour comes from the button's default.
		CustomFontButton button = new CustomFontButton(context,
				Robolectric.buildAttributeSet().addAttribute(R.attr.text, "OK").build());
		assertEquals(context.getResources().getColor(R.color.green),
				((TextView) button.findViewById(R.id.txt_button)).getCurrentTextColor());
	}
}
