/*
 * Draws a warning line from the left edge toward a centred circle. Its end is norm times the
 * distance to the circle's left edge. Any length past that edge becomes an arc around the circle,
 * starting at its leftmost point. Changes of norm animate over 500 ms with an
 * accelerate/decelerate curve, redrawn by a Handler every 50 ms. The straight line and its left
 * fading edge are drawn only when setDrawLine(true) was called; the arc is drawn either way.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import se.zenleren.promillekoll.R;

public class ClockWarningLineView extends View{
	static private final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();
	private int mAnimDuration = 500;
	/**
	 * mStartX is where the line starts animating from; it takes each finished x.
	 */
	private float mRadius, mCx, mCy, mNorm, mStartX, mStrokeWidth;
	private long mStartTime = 0L;
	private Paint mPaint;
	private boolean mAnimating, mShouldDrawLine = false;
	private GradientDrawable mFadingEdge;
	
	public ClockWarningLineView(Context context) {
		this(context, null);
	}
	
	public ClockWarningLineView(Context context, AttributeSet set){
		this(context, set,0);
	}
	
	public ClockWarningLineView(Context context, AttributeSet set, int defStyle){
		super(context,set,defStyle);
		mNorm = 0;
		mStartX = 0;
		
		mPaint = new Paint();
		mPaint.setColor(context.getResources().getColor(R.color.red));
		mStrokeWidth = context.getResources().getDimension(R.dimen.grid_line_stroke_width);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		
		mFadingEdge = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
		        new int[] {0xFF000000, 0x00000000});
	}
	
	/**
	 * Linear mapping between ranges: map(0.5, 0, 1, 10, 30) gives 20.
	 */
	public static final float map(float val, float fromStart, float fromStop, float toStart, float toStop) {
		return toStart + ((toStop - toStart) * ((val - fromStart) / (fromStop - fromStart)));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float circleOffset = mStrokeWidth*4f;
		float r = mRadius-circleOffset;
		// Norm 1 puts the end exactly on the circle's left edge. With mCx = 200 and r = 40 that is
		// 160, and norm 1.25 gives 200.
		float targetX = (mCx-r)*mNorm;
		long t = System.currentTimeMillis()-mStartTime;
		// Elapsed fraction of the animation, clamped to 1 so the end holds after it finishes.
		float pos = (float)t/mAnimDuration;
				
		if(pos > 1.0f){
			pos = 1.0f;
		}
		
		pos = INTERPOLATOR.getInterpolation(pos);
		
		float x = map(pos,0.0f,1.0f,mStartX, targetX);
		float overx = x-(mCx-r);
		// Four degrees of arc per pixel past the edge, capped at a full circle: 40 pixels gives
		// 160 degrees.
		float angle = (overx*4)>360 ? 360 : overx*4;
		if(overx > 0){
			// At 180 degrees the arc starts at the circle's leftmost point.
			RectF circle = new RectF(mCx-r, mCy-r, mCx+r-(mStrokeWidth*0.5f), mCy+r);
			canvas.drawArc(circle, 180.0f, angle, false, mPaint);
		}else{
			overx = 0;
		}
		
		if(mShouldDrawLine){
			// When over, the line stops at the circle's edge and the arc carries the rest. The
			// fading edge is a black-to-transparent gradient six stroke widths wide at the left.
			canvas.drawLine(0, mCy, x-overx, mCy, mPaint);
			mFadingEdge.draw(canvas);
		}
		
		// Ending here stops the Handler loop, and the reached x becomes the next animation's
		// start.
		if(t > mAnimDuration){
			mAnimating = false;
			mStartX = x;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRadius = h*0.5f;
		mCx = w*0.5f;
		mCy = h*0.5f;
		Rect r = new Rect(0, 0, Math.round(mStrokeWidth*6.0f), h);
		mFadingEdge.setBounds(r);
	}
	
	public void setNorm(float norm) {
		mNorm = norm;
		// During an animation only the target changes; onDraw reads mNorm each frame, so the line
		// bends toward it.
		if(!mAnimating){
			startAnimation();
		}
	}
	
	public void setDrawLine(boolean draw) {
		mShouldDrawLine = draw;
	}
	
	private void startAnimation(){
		mAnimating = true;
		mStartTime = System.currentTimeMillis();
		// The Handler re-posts itself every 50 ms while mAnimating, which onDraw clears after 500
		// ms.
		Handler h = new Handler(){
			 @Override
		     public void handleMessage(Message msg) {
				 if(mAnimating){
					 invalidate();
					 sendEmptyMessageDelayed(0, 50);
				 }
			 }
		};
		h.sendEmptyMessage(0);
		
	}
}
