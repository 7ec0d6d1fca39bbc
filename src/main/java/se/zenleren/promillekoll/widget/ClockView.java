/*
 * Draws an analog clock from a count of minutes since midnight: a circle, a minute hand and an
 * hour hand, with the hands in the warning colour while over warning. Colours, stroke width and
 * hand lengths can come from XML attributes. Each setter calls invalidate to redraw.
 */
package se.zenleren.promillekoll.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import se.zenleren.promillekoll.R;

public class ClockView extends View{
	private int mColor = Color.WHITE;
	private float mThickness = 2f;
	private float mRadius, mCx, mCy, mHourPointerLength = 0.5f, mMinutePointerLength = 1F;
	private Paint mPaint;
	private int mMinutes;
	private boolean mIsOverWarning;
	private int mWarningColor = Color.RED;
	public ClockView(Context context) {
		this(context, null);
	}
	
	public ClockView(Context context, AttributeSet set, int defStyle){
		super(context,set,defStyle);
		if(set != null){
			TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.ClockView, 0, 0);
			mColor = typedArray.getColor(R.styleable.ClockView_color, mColor);
			mWarningColor = typedArray.getColor(R.styleable.ClockView_warningColor, mWarningColor);
			mThickness = typedArray.getDimension(R.styleable.ClockView_thickness, mThickness);
			mHourPointerLength = typedArray.getFloat(R.styleable.ClockView_hourPointerLength, mHourPointerLength);
			mMinutePointerLength = typedArray.getFloat(R.styleable.ClockView_minutePointerLength, mMinutePointerLength);
			typedArray.recycle();
		}
		
		mPaint = new Paint();
		mPaint.setColor(mColor);
		mPaint.setStrokeWidth(mThickness);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	public ClockView(Context context, AttributeSet set){
		this(context, set, 0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The colour is reset each draw because the hands may have left the paint in the warning
		// colour.
		mPaint.setColor(mColor);
		canvas.drawCircle(mCx,mCy, mRadius, mPaint);
		mPaint.setColor(mIsOverWarning ? mWarningColor : mColor);
		// The minute hand turns minutes % 60 / 60 of a full circle, and -π/2 puts zero at the top.
		// For 855 minutes, 15/60 is a quarter turn, pointing to 3 o'clock. The length is shortened
		// by two stroke widths.
		double x = mCx+(Math.cos(2f*Math.PI*(mMinutes%60/60.0)-Math.PI*0.5))*(mRadius*mMinutePointerLength-mThickness*2f);
		double y = mCy+(Math.sin(2f*Math.PI*(mMinutes%60/60.0)-Math.PI*0.5))*(mRadius*mMinutePointerLength-mThickness*2f);
		canvas.drawLine(mCx, mCy, (float)x, (float)y, mPaint);
		// The hour hand turns minutes / 720, and cos and sin drop whole turns. For 855, 1.1875
		// turns points like 2:15.
		x = mCx+(Math.cos(2f*Math.PI*((mMinutes/60.0/12.0))-Math.PI*0.5))*mRadius*mHourPointerLength;
		y = mCy+(Math.sin(2f*Math.PI*((mMinutes/60.0/12.0))-Math.PI*0.5))*mRadius*mHourPointerLength;

		canvas.drawLine(mCx, mCy, (float)x, (float)y, mPaint);

	
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer halving, then a margin of two stroke widths keeps the stroke inside the view.
		// For w = 101, h = 80 and thickness 2: 40 - 4 = 36.
		mRadius = Math.min(w, h)/2 - (mThickness*2f);
		mCx = w/2f;
		mCy = h/2f;
		
	}
	public void setOverWarning(boolean overWarning) {
		this.mIsOverWarning = overWarning;
		invalidate();
	}
	public void setTime(int minutes) {
		mMinutes = minutes;
		invalidate();
		
	}
}
