/*
 * Gallery that turns an animated setSelection into a series of flings toward the target, reaching
 * private fields and methods of Gallery_234 and its base classes through reflection. setSelection
 * stores the target and posts a handler message; the handler callback runs doAnimation and reposts
 * itself every 50 ms while a target remains. Each tick, doAnimation clamps the target to the
 * laid-out children and flings that child to the gallery centre; once the selected position equals
 * the target, both target fields are cleared and the loop ends. Any touch cancels the animation,
 * and the item-selected listener is wrapped so the internal listener stays installed on the
 * superclass.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vidmind.widgets.overrides.AbsSpinner_234;
import com.vidmind.widgets.overrides.AdapterView_234;
import com.vidmind.widgets.overrides.Gallery_234;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AnimateableGallery extends Gallery_234{

	public AnimateableGallery(Context context) {
		super(context);
		init();
	}

	public AnimateableGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnimateableGallery(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * getDeclaredField finds only fields declared on that exact class; on any failure the stack
	 * trace is printed and null is returned.
	 */
	protected static final Field getFieldRefl(Class<?> clazz, String fieldName){
		Field f = null;
		try{
			f = clazz.getDeclaredField(fieldName);
			f.setAccessible(true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Returns null on any failure; the int getters below unbox this result, so a null there
	 * becomes a NullPointerException.
	 */
	protected static final Object getFieldValueRefl(Field f, Object object){
		Object value = null;
		try{
			value = f.get(object);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * As with fields, only methods declared on that exact class are found, and null is returned on
	 * failure.
	 */
	protected static final Method getMethodRefl(Class<?> clazz, String methodName, Class<?>... parameterTypes){
		Method m = null;

		try{
			m = clazz.getDeclaredMethod(methodName, parameterTypes);
			m.setAccessible(true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return m;
	}

	protected static final Object invokeMethodRefl(Method m, Object receiver, Object... args){
		Object value = null;

		try{
			value = m.invoke(receiver, args);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}

	private void init(){
		// Registers on the superclass directly, because this class's override of
		// setOnItemSelectedListener only stores the caller's listener for forwarding.
		super.setOnItemSelectedListener(mOnItemSelectedListenerInternal);
		// A Handler built from a callback alone binds to the current thread's Looper, so
		// construction must happen on a looper thread such as the UI thread.
		mAnimationHandler = new Handler(mAnimationHandlerCallback);
	}

	protected Runnable getFlingRunnableRefl(){
		return (Runnable)getFieldValueRefl(M_FLING_RUNNABLE, this);
	}

	protected int getFirstPositionRefl(){
		return (Integer)getFieldValueRefl(M_FIRST_POSITION, this);
	}

	protected int getDownTouchPositionRefl(){
		return (Integer)getFieldValueRefl(M_DOWN_TOUCH_POSITION, this);
	}

	protected View getSelectedChildRefl(){
		return (View)getFieldValueRefl(M_SELECTED_CHILD, this);
	}

	protected int pointToPositionRefl(int x, int y){
		return (Integer)invokeMethodRefl(
				POINT_TO_POSITION, 
				this, 
				x, 
				y);
	}

	protected void startFlingUsingDistanceRefl(int distance){
		Runnable flingRunnable = getFlingRunnableRefl();
		// The lookup waits until first use because it needs the runtime class of the fling
		// runnable; the result is then cached statically for all instances.
		if(FLING_START_USING_DISTANCE == null){
			FLING_START_USING_DISTANCE = getMethodRefl(flingRunnable.getClass(), "startUsingDistance", new Class<?>[]{Integer.TYPE});
		}
		invokeMethodRefl(FLING_START_USING_DISTANCE, flingRunnable, distance);
	}

	@Override
	protected void stopFling(boolean scrollIntoSlots){
		// Replaces the base stop logic with a reflective call to the fling runnable's stop method,
		// resolved once and cached like the start method.
		Runnable flingRunnable = getFlingRunnableRefl();
		if(FLING_STOP == null){
			FLING_STOP = getMethodRefl(flingRunnable.getClass(), "stop", new Class<?>[]{Boolean.TYPE});
		}
		invokeMethodRefl(FLING_STOP, flingRunnable, scrollIntoSlots);
	}

	protected int getCenterOfGalleryRefl(){
		return (Integer)invokeMethodRefl(GET_CENTER_OF_GALLERY, this);
	}

	protected int getCenterOfViewRefl(View child){
		return (Integer)invokeMethodRefl(GET_CENTER_OF_VIEW, this, child);
	}

	/**
	 * One animation tick: picks a reachable child on the way to the target and starts a fling that
	 * centres it.
	 */
	private synchronized void doAnimation(){
		Integer targetPosition = mAnimationTargetPosition;
		if(targetPosition != null){

			int position = getSelectedItemPosition();
			int first = getFirstPositionRefl();
			// The last laid-out position: first 5 with 3 children gives 7.
			int last = first + getChildCount() - 1;

			// With no children, getChildCount is 0 and last would be first - 1, so it is raised to
			// first.
			if(last < first)
				last = first;

			// Only fling towards children that are currently laid out
			int newPos = targetPosition;
			// Target reached: clearing both fields makes the handler callback stop rescheduling.
			if(targetPosition == position){
				mAnimationTargetPositionBounded = null;
				mAnimationTargetPosition = null;
			}
			else if(targetPosition > last)
				newPos = last;
			else if(targetPosition < first)
				newPos = first;
			
			// A fling starts only when the bounded target changes, so ticks during a running fling
			// toward the same child do not restart it. With target 20 and children 5 to 7, the
			// first tick flings toward 7; when layout shifts to 8 to 10, the bound becomes 10 and
			// a new fling starts.
			if(mAnimationTargetPositionBounded == null || mAnimationTargetPositionBounded != newPos){

				mAnimationTargetPositionBounded = newPos;
				// Child indices are relative to the first laid-out position.
				View targetChild = getChildAt(newPos - first);
				if(targetChild != null){
					int hubPoint = getCenterOfGalleryRefl();
					int childPoint = getCenterOfViewRefl(targetChild);
					// Distance between the two centres, e.g. gallery centre 240 and child centre
					// 400 give -160.
					int diff = hubPoint - childPoint;
					// The current fling stops without snapping into slots, so the new fling begins
					// from the present scroll offset.
					stopFling(false);
					startFlingUsingDistanceRefl(diff);                            
				}
			}
		}
	}

	/**
	 * Reflective handles are resolved by name once, at class load; a name that is not found leaves
	 * its handle null.
	 */
	private static Field M_FLING_RUNNABLE = getFieldRefl(Gallery_234.class, "mFlingRunnable");
	private static Field M_FIRST_POSITION = getFieldRefl(AdapterView_234.class, "mFirstPosition");
	private static Field M_DOWN_TOUCH_POSITION = getFieldRefl(Gallery_234.class, "mDownTouchPosition");
	private static Field M_SELECTED_CHILD = getFieldRefl(Gallery_234.class, "mSelectedChild");
	private static Method POINT_TO_POSITION = getMethodRefl(AbsSpinner_234.class, "pointToPosition", new Class<?>[]{Integer.TYPE, Integer.TYPE});
	private static Method FLING_START_USING_DISTANCE = null;
	private static Method FLING_STOP = null;
	private static Method GET_CENTER_OF_GALLERY = getMethodRefl(Gallery_234.class, "getCenterOfGallery");
	private static Method GET_CENTER_OF_VIEW = getMethodRefl(Gallery_234.class, "getCenterOfView", new Class<?>[]{View.class});

	private static final long ANIMATION_UPDATE_RATE_MILLIS = 50;

	private boolean mIsDisabled = false;

	public void setDisabled(boolean isDisabled) {
		mIsDisabled = isDisabled;
	}

	private AdapterView_234.OnItemSelectedListener mOnItemSelectedListenerWrapped = null;

	private AdapterView_234.OnItemSelectedListener mOnItemSelectedListenerInternal = new AdapterView_234.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView_234<?> parent, View view,
				int position, long id) {
			if(mOnItemSelectedListenerWrapped != null)
				mOnItemSelectedListenerWrapped.onItemSelected(parent, view, position, id);
		}

		@Override
		public void onNothingSelected(AdapterView_234<?> parent) {
			if(mOnItemSelectedListenerWrapped != null)
				mOnItemSelectedListenerWrapped.onNothingSelected(parent);
		}
	};

	private Handler.Callback mAnimationHandlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			doAnimation();
			// Reschedules while a target remains; doAnimation clears the target on arrival, which
			// ends the loop.
			if(mAnimationTargetPosition != null)
				mAnimationHandler.sendEmptyMessageDelayed(0, ANIMATION_UPDATE_RATE_MILLIS);

			return true;
		}
	};

	private Handler mAnimationHandler = null;

	private Integer mAnimationTargetPosition = null;
	private Integer mAnimationTargetPositionBounded = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, touch events are consumed and never reach the gallery.
		if(mIsDisabled)
			return true;
		else{
			// Any user touch cancels a pending animated selection.
			mAnimationTargetPositionBounded = null;
			mAnimationTargetPosition = null;

			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps are consumed without changing the selection, and long presses are ignored.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public void setOnItemSelectedListener(AdapterView_234.OnItemSelectedListener listener) {
		mOnItemSelectedListenerWrapped = listener;
	}

	@Override
	public void setSelection(int position, boolean animate) {

		// Selects at once when not animating, when already at the position, or when that same
		// target is already pending, in which case the call jumps straight to it.
		if(!animate || super.getSelectedItemPosition() == position || mAnimationTargetPosition != null && mAnimationTargetPosition == position){
			mAnimationTargetPositionBounded = null;
			mAnimationTargetPosition = null;
			super.setSelection(position, animate);
		}
		else{
			// Starts the animation loop; the first tick runs as soon as the message is handled.
			mAnimationTargetPosition = position;
			mAnimationHandler.sendEmptyMessage(0);
		}
	}
}
