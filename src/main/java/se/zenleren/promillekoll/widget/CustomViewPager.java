/*
 * A ViewPager that can be switched off so it neither intercepts nor handles touches, reports
 * single taps as page clicks, and turns off over-scroll effects from API 9 on. onTouchEvent feeds
 * every event to a GestureDetector, and only onSingleTapUp acts on the result. A non-animated
 * setCurrentItem clears a private flag and calls ViewPager's private setCurrentItemInternal by
 * reflection. If that fails, it falls back to the public single-argument setCurrentItem.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomViewPager extends ViewPager implements GestureDetector.OnGestureListener {
	
	public CustomViewPager (Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private boolean enabled = true;
	/**
	 * Not updated by paging itself; it holds only what callers pass to updateCurrentPosition.
	 */
	private int mCurrentPosition;
	
	private GestureDetector mGestureDetector;
	private OnPageClickListener mOnPageClickListener;

	public interface OnPageClickListener {
		public void onClick();
	}
	
	private void init() {
		mGestureDetector = new GestureDetector(this);
		
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}
	

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled the pager never intercepts, so its children still receive touches.
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    /**
     * Keeps the local flag used by the touch methods in step with View's own enabled state.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
		super.setEnabled(enabled);
    }
    
    public void updateCurrentPosition(int position) {
    	mCurrentPosition = position; 
    }

    public int getCurrentPosition() {
    	return mCurrentPosition; 
    }

    public void setOnPageClickListener(OnPageClickListener opcl) {
    	mOnPageClickListener = opcl;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
        	// The detector sees each event before paging does, and its result is ignored, so taps
        	// and swipes both work.
        	mGestureDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setCurrentItem(int item, boolean animated ) { 
        if (!animated) {
        	
        	Class<?> targetClass = ViewPager.class;
			String methodName = "setCurrentItemInternal";
			Class<?>[] argClasses = { int.class, boolean.class, boolean.class }; 
			// The arguments are the item, no smooth scroll, and a false third flag.
			Object[] argObjects = { item, false, false }; 
					        	
        	try {
        		// Clears ViewPager's private mPopulatePending before the jump.
        		setBoolean(this, targetClass, "mPopulatePending", false);
        		invokeMethod(this, targetClass, methodName, argClasses, argObjects);
        	} catch (Exception e) {
        		// Any reflection failure, such as a missing field or method, falls back to the
        		// ordinary public call.
        		this.setCurrentItem(item);
        	}

        } else {
        	this.setCurrentItem(item);
        }
    } 

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mOnPageClickListener != null) {
			mOnPageClickListener.onClick();
			// The true return goes back to the detector, which onTouchEvent ignores, so the tap
			// still reaches the pager.
			return true;
		}
		
		return false;
	}

	private Object invokeMethod(Object receiver,
			Class targetClass, 
			String methodName, 
			Class[] argClasses,
			Object[] argObjects) throws Exception {

		// getDeclaredMethod finds only members declared on targetClass itself, which is why
		// ViewPager.class is passed and not the runtime class.
		Method method = targetClass.getDeclaredMethod (methodName, argClasses);
		method.setAccessible (true); 
		return method.invoke(receiver, argObjects);
	}
	
	private void setBoolean(Object receiver, Class targetClass, String fieldName, boolean value) throws Exception {
		Field field = targetClass.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.setBoolean(receiver, value);
	}

}
