/*
 * Draws a horizontally scrollable graph of estimated alcohol level over time for a list of drinks.
 * setData sorts the drinks and asks UserManager for sessions. It also fixes the time window
 * minTimeX..maxTimeX and derives the pixel width of the whole graph from mHourWidth per hour.
 * onDraw maps times to x and levels to y with the static map helpers. It lazily rebuilds three
 * caches, the axis bitmap, the curve paths and the hour ticks, whenever a setter has nulled them.
 * Drags and flings move mScrollX, which onDraw applies as a canvas translation. Call
 * setDrawDrinksAsTitles before setData, because setData starts the five-second redraw only when
 * drink titles are on.
 */
package se.zenleren.promillekoll.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.manager.UserManager;
import se.zenleren.promillekoll.model.Drink;
import se.zenleren.promillekoll.model.Drink.Type;
import se.zenleren.promillekoll.model.PromilleTime;
import se.zenleren.promillekoll.model.Session;
import se.zenleren.promillekoll.model.User;
import se.zenleren.promillekoll.util.BACEstimator;
import se.zenleren.promillekoll.util.Constants;
import se.zenleren.promillekoll.util.Util;

public class Graph2DView extends View implements GestureDetector.OnGestureListener {

	private String mLimitText;
	private float mFontSize;
	private float mGridLineLength;
	/**
	 * Start and end of the plotted window in epoch milliseconds; the map helpers place them at
	 * graphLeft and graphRight.
	 */
	private long maxTimeX, minTimeX;
	private float mStrokeWidth;
	private Rect mBounds;
	private PathEffect mDashPathEffect;
	private PromilleTime mMaxPromille;
	private final DecimalFormat mPermilleFormat = Util.getPermilleFormat();
	private Typeface mTypeFace;
	private Paint mPaint;
	private Paint mPaintText;
	/**
	 * The cached curve is split into three paths that onDraw fills from the same samples: a solid
	 * below-limit past, a red dashed above-limit part and a dashed below-limit future. Nulling
	 * mDataPath makes onDraw rebuild all three.
	 */
	private Path mDataPath;
	private Path mDrunkPath;
	private Path mFuturePath;
	/**
	 * Overlay with the axes, limit line and calorie text; it is drawn last and without the scroll
	 * offset, so it stays fixed while the graph moves.
	 */
	private Bitmap mAxisBitmap;
	private float mDataPointRadius;
	private int mColorRed;
	private int mColorGrey;
	private int mColorGreen;
	private int mColorGridLine;
	private int mColorData;
	private int mDrinkBitmapHeight;
	private int mDrinkBitmapWidth;
	/**
	 * Pixels per hour of time; mGraphWidth is the whole window at this scale.
	 */
	private float mHourWidth;
	private float mGraphWidth;
	private Handler mUpdateHandler;
	private GestureDetector mGestureDetector;
	private FlingRunnable mFlingRunnable;
	/**
	 * X of the previous touch event, so each ACTION_MOVE scrolls by the distance moved since the
	 * last event.
	 */
	private float mPosition;
	private String mCaloriesText;
	private String mTotalCalories;
	private List<Drink> mDrinks;
	private List<Session> mSessions;
	private int hoursXAxis;
	private boolean mDrawTitleDrinks;
	private boolean mCaloriesVisibility;
	/**
	 * Half-hour tick positions in graph pixels, cached until setData clears them.
	 */
	private ArrayList<TextAndX> mHourTitles;
	private Calendar mCalendar;
	private SimpleDateFormat sdf;
	private HashMap<Drink.Type, Bitmap> mDrinkBitmaps;
	private static final float DRINK_BITMAP_SCALE_FACTOR = 0.5f;
	/**
	 * Milliseconds between the handler's redraws.
	 */
	private static final int REDRAW_INTERVAL =  5000;
	private static final float LIMIT_LINE = Constants.LIMIT_PER_MILLE_NORM;

	public Graph2DView(Context context) {
		super(context);
		init(context);
	}

	public Graph2DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public Graph2DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Setting the field to null after recycling makes onDraw build a fresh axis bitmap if the view
	 * is attached again. The periodic redraw stops with it; setData starts it again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mUpdateHandler.removeMessages(0);
		if (mAxisBitmap != null) {
			mAxisBitmap.recycle();
			mAxisBitmap = null;
		}
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		sdf = new SimpleDateFormat("HH:mm");
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		// Each message drops the cached paths so the past/future split is redone against the
		// current time. It then re-posts itself, so a single message keeps the loop alive until
		// removeMessages(0).
		mUpdateHandler = new Handler() {

			public void handleMessage(Message msg) {
				mDataPath = null;
				invalidate();
				sendEmptyMessageDelayed(0, REDRAW_INTERVAL);
			}
		};
		mGestureDetector = new GestureDetector(context, this);
		mFlingRunnable = new FlingRunnable();

		// The Y range is fixed here; every level is mapped between mMinY at the bottom and mMaxY
		// at the top.
		mMaxY = Constants.LIMIT_DISPLAY_PER_MILLE_NORM;
		mMinY = 0f;

		mColorRed = getResources().getColor(R.color.red);
		mColorGrey = getResources().getColor(R.color.grey_text);
		mColorGreen = getResources().getColor(R.color.ok_txt);

		mStrokeWidth = getResources().getDimension(R.dimen.grid_line_stroke_width);
		mColorGridLine = getResources().getColor(R.color.grid_lines);
		mColorData = getResources().getColor(R.color.data_lines);

		mDataPointRadius = getResources().getDimension(R.dimen.graph_data_point_radius);
		mGridLineLength = getResources().getDimension(R.dimen.grid_line_x_height);

		mTypeFace = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.font_regular));
		mFontSize = getResources().getDimension(R.dimen.graph_font_size);
		mLimitText = getResources().getString(R.string.limit_text);

		mHourWidth = getResources().getDimension(R.dimen.graph_width_of_hour);
		mDashPathEffect = new DashPathEffect(new float[] { mStrokeWidth * 2, mStrokeWidth * 2 }, 0);

		mDrinkBitmaps = new HashMap<Drink.Type, Bitmap>();
		// Each drink type's image is scaled to half size; title layout then uses the BEER bitmap's
		// width and height for every type.
		for (Drink.Type t : Drink.Type.values()) {
			Bitmap b = BitmapFactory.decodeResource(getResources(), t.getImageResId());
			mDrinkBitmaps.put(t,Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * DRINK_BITMAP_SCALE_FACTOR), Math.round(b.getHeight() * DRINK_BITMAP_SCALE_FACTOR), true));
		}
		mDrinkBitmapWidth = mDrinkBitmaps.get(Type.BEER).getWidth();
		mDrinkBitmapHeight = mDrinkBitmaps.get(Type.BEER).getHeight();
		mCaloriesVisibility = true;

		Paint p = new Paint();
		p.setStyle(Style.STROKE);
		p.setStrokeJoin(Join.ROUND);
		p.setStrokeCap(Cap.ROUND);
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(true);
		p.setStrokeJoin(Join.ROUND);
		p.setStrokeWidth(mStrokeWidth);
		mPaint = p;

		p = new Paint();
		p.setTypeface(mTypeFace);
		p.setTextSize(mFontSize);
		p.setStyle(Paint.Style.FILL);
		p.setTextAlign(Align.CENTER);
		p.setColor(mColorData);
		mPaintText = p;

		mCalendar = Calendar.getInstance();
	}

	public void setDrawDrinksAsTitles(boolean drawDrinkTitles) {
		mDrawTitleDrinks = drawDrinkTitles;
	}

	public void setCaloriesVisibility(boolean visibility) {
		mAxisBitmap = null;
		mCaloriesVisibility = visibility;
		invalidate();
	}

	/**
	 * Collections.sort reorders the caller's list in place. Resetting the scroll and nulling the
	 * three caches makes the next onDraw rebuild everything for the new window.
	 */
	public void setData(List<Drink> drinks, User user) {
		mScrollX = 0;
		mDataPath = null;
		mAxisBitmap = null;
		mHourTitles = null;
		Collections.sort(drinks);
		mDrinks = drinks;

		// With no drinks the window runs from 30 minutes before now to 5 hours after, so the now
		// line and empty axes still have room.
		if (drinks.isEmpty()) {
			mMaxPromille = new PromilleTime(System.currentTimeMillis(), 0.0f);
			mSessions = Collections.emptyList();
			minTimeX = System.currentTimeMillis() - (1000*60*30);
			maxTimeX = System.currentTimeMillis() + (1000*60*60*5);
			mTotalCalories = "0";
		} else {
			mSessions = UserManager.calcSessions(user, drinks);
			mMaxPromille = BACEstimator.calcMaxPromille(mSessions);
			// Relies on calcSessions returning at least one session for a non-empty list. The
			// window starts 30 minutes before the earliest drink (first after sorting) and ends 30
			// minutes after the last session's approximate sober time.
			Session lastSession = mSessions.get(mSessions.size() - 1);
			minTimeX = drinks.get(0).getTimestamp() - (1000*60*30);
			maxTimeX = lastSession.calcApproxSoberTime() + (1000*60*30);
			mTotalCalories = UserManager.INSTANCE.getCalories(drinks);
		}

		// The long division already drops any fractional hour, so the count is whole hours plus
		// one: a 5.5 hour window gives 6. The tick loop walks twice this many half hours.
		hoursXAxis = (int) Math.ceil(((maxTimeX - minTimeX) / (1000 * 60 * 60)) + 1);
		long drunkTime =  (maxTimeX - minTimeX);
		// Example: a 6 hour window at 100 px per hour gives 21,600,000 ms × 100 / 3,600,000 = 600
		// px.
		float msWidth = mHourWidth / (1000 * 60 * 60);
		mGraphWidth = drunkTime * msWidth;
		if(mDrawTitleDrinks){
			// Keep a single periodic redraw running
			mUpdateHandler.removeMessages(0);
			mUpdateHandler.sendEmptyMessageDelayed(0, REDRAW_INTERVAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrinks == null) {
			return;
		}
		int width, height;
		// A window shorter than the view is stretched to the full view width, and then there is
		// nothing to scroll.
		if(mGraphWidth < getWidth()){
			width = getWidth();
		} else {
			width = (int) mGraphWidth;
		}
		height = getHeight();

		Canvas graphCanvas = canvas;
		canvas.save();
		// mScrollX is zero or negative and shifts the graph left; everything up to restore is
		// drawn in scrolled graph coordinates.
		canvas.translate(mScrollX, 0);

		// Bottom band reserved for hour labels and ticks, plus the drink icons when titles are on.
		int titleSpace = (int) (mFontSize + mGridLineLength);
		if (mDrawTitleDrinks) {
			titleSpace += mDrinkBitmapHeight;
		}

		int graphBottom = height - titleSpace;
		int graphTop = 0;
		// Inset by half the tick length so the Y-axis ticks, drawn from 0 to mGridLineLength, are
		// centered on the axis.
		int graphLeft = Math.round(mGridLineLength / 2);
		int graphRight = width;

		Paint p = mPaint;
		Paint paintText = mPaintText;

		// Sized to the view, not the graph, because it is drawn unscrolled. It is only rebuilt
		// after setData, setCaloriesVisibility or a detach has cleared it.
		if (mAxisBitmap == null) {
			mAxisBitmap = Bitmap.createBitmap(getWidth(), height, Config.ARGB_8888);
			Canvas axisCanvas = new Canvas(mAxisBitmap);

			// Y-axel
			p.setColor(mColorGridLine);
			axisCanvas.drawLine(graphLeft, graphTop, graphLeft, graphBottom, p);

			// Y-lines
			for (int i = 1; i <= 5; i++) {
				// Mapping with toStart at the bottom and toStop at the top flips the axis, so
				// higher values sit higher. Ticks fall at multiples of 0.0001, in the same units
				// as mMaxY.
				float y = map(0.0001f * i, mMinY, mMaxY, graphBottom, graphTop);
				axisCanvas.drawLine(0, y, mGridLineLength, y, p);
			}

			// X-axel
			axisCanvas.drawLine(graphLeft, graphBottom, graphRight, graphBottom, p);

			// Limit line
			paintText.setColor(mColorRed);
			p.setColor(mColorRed);
			paintText.setTextAlign(Align.LEFT);
			// The limit label sits just above and to the right of the red line, which spans the
			// view.
			float limitY = map(LIMIT_LINE, mMinY, mMaxY, graphBottom, graphTop);
			axisCanvas.drawText(mLimitText, graphLeft + mGridLineLength, limitY - mGridLineLength, paintText);

			p.setStyle(Style.STROKE);
			axisCanvas.drawLine(0, limitY, graphRight, limitY, p);

			// Calories text
			if (mCaloriesVisibility) {
				if (mBounds == null) {
					mBounds = new Rect();
				}
				paintText.setColor(mColorGrey);
				p.setColor(mColorGrey);
				paintText.setTextAlign(Align.RIGHT);
				// Right-aligned at the top-right corner; the baseline sits one measured text
				// height plus one tick length below the top.
				mCaloriesText = getResources().getString(R.string.format_calories, mTotalCalories);
				paintText.getTextBounds(mCaloriesText, 0, mCaloriesText.length(), mBounds);
				axisCanvas.drawText(mCaloriesText, getWidth() - mGridLineLength, mBounds.height() + mGridLineLength, paintText);
			}
		}

		// NowLine
		long nowTimestamp = System.currentTimeMillis();
		// The now line and the current level are drawn only while the present falls inside the
		// window.
		boolean isLiveDrinkingSession = minTimeX <= nowTimestamp && nowTimestamp <= maxTimeX;
		if (isLiveDrinkingSession) {
			p.setColor(mColorGridLine);
			p.setStrokeWidth(mStrokeWidth * 0.5f);
			// Uses the long overload, so x is a whole pixel.
			long xNow = map(nowTimestamp, minTimeX, maxTimeX, graphLeft, graphRight);
			graphCanvas.drawLine(xNow, graphBottom, xNow, graphTop, p);
			if (!mDrinks.isEmpty()) {
				// Marks the current level with a line one hour wide, centred on the now line. It
				// is green below the limit and red at or above it, with the value and a per mille
				// sign to its right. The height of "0" centres the label vertically on the line.
				float promille = BACEstimator.calcAlcoholNormForSessions(mSessions, nowTimestamp);
				float y = map(promille, mMinY, mMaxY, graphBottom, graphTop);
				p.setColor(promille < LIMIT_LINE ? mColorGreen : mColorRed);
				paintText.setColor(promille < LIMIT_LINE ? mColorGreen : mColorRed);
				paintText.setTextAlign(Align.LEFT);
				graphCanvas.drawLine(xNow - mHourWidth * 0.5f, y, xNow + mHourWidth * 0.5f, y, p);
				Rect bounds = new Rect();
				paintText.getTextBounds("0", 0, 1, bounds);
				float textHeight = bounds.height();
				graphCanvas.drawText(mPermilleFormat.format(promille) + "\u2030", xNow + mHourWidth * 0.5f + mGridLineLength, y + textHeight * 0.5f, paintText);
			}
		}

		// Restores the stroke width that was halved for the now line.
		p.setStrokeWidth(mStrokeWidth);

		// Data && Paths
		if (mDataPath == null) {
			mDataPath = new Path();
			mDrunkPath = new Path();
			mFuturePath = new Path();
			mDataPath.moveTo(graphLeft, graphBottom);
			mDrunkPath.moveTo(graphLeft, graphBottom);
			mFuturePath.moveTo(graphLeft, graphBottom);
			// Samples the level at each pixel column. A column at or above the limit extends only
			// mDrunkPath. Below the limit it extends mDataPath for times up to now and mFuturePath
			// after. The other paths moveTo the same point, so each one restarts where its next
			// stretch begins instead of bridging the gap.
			for (int i = graphLeft; i < graphRight - graphLeft; i++) {
				float x = i;
				// Pixel to time: with graphLeft 5, graphRight 605 and a 6 hour window, pixel 305
				// maps to minTimeX plus 3 hours.
				long time = mapTime(i, graphLeft, graphRight, minTimeX, maxTimeX);
				float promille = BACEstimator.calcAlcoholNormForSessions(mSessions, time);
				float y = map(promille, mMinY, mMaxY, graphBottom, graphTop);
				if (promille >= LIMIT_LINE) {
					mDrunkPath.lineTo(x, y);
					mDataPath.moveTo(x, y);
					mFuturePath.moveTo(x, y);
				} else {
					mDrunkPath.moveTo(x, y);
					if (time <= nowTimestamp) {
						mDataPath.lineTo(i, y);
						mFuturePath.moveTo(x, y);
					} else {
						mDataPath.moveTo(x, y);
						mFuturePath.lineTo(x, y);
					}
				}
			}
		}

		// Draw Paths
		p.setColor(mColorRed);
		p.setPathEffect(mDashPathEffect);
		graphCanvas.drawPath(mDrunkPath, p);

		p.setColor(mColorData);
		graphCanvas.drawPath(mFuturePath, p);

		p.setPathEffect(null);
		graphCanvas.drawPath(mDataPath, p);

		p.setStyle(Paint.Style.FILL);
		paintText.setColor(mColorGridLine);
		paintText.setTextAlign(Align.CENTER);

		paintText.setColor(mColorData);
		// Right edge of the last drink icon; it stays at graphLeft when titles are off.
		float lastDrinkTitleRight = graphLeft;
		for (Drink d : mDrinks) {
			long time = d.getTimestamp();
			float xx = map(time, minTimeX, maxTimeX, graphLeft, graphRight);
			float promille = BACEstimator.calcAlcoholNormForSessions(mSessions, d.getTimestamp());
			float yy = map(promille, mMinY, mMaxY, graphBottom, graphTop);
			p.setColor(promille >= LIMIT_LINE ? mColorRed : mColorData);

			graphCanvas.drawCircle(xx, yy, mDataPointRadius, p);
			if (mDrawTitleDrinks) {

				float left = xx - (mDrinkBitmapWidth / 2.0f);

				// Icons may overlap by at most a quarter of their width. With 40 px icons and a
				// previous right edge at 100, a drink at x 90 would start at 70, but it is pushed
				// to 90 and ends at 130.
				if(left < lastDrinkTitleRight - (mDrinkBitmapWidth * 0.25f))
					left = lastDrinkTitleRight - (mDrinkBitmapWidth * 0.25f);

				lastDrinkTitleRight = left + mDrinkBitmapWidth;
				graphCanvas.drawBitmap(mDrinkBitmaps.get(d.getType()), left, graphBottom + mGridLineLength, null);
				// The drink's clock time is centred under its icon, with its baseline at the
				// bottom of the view.
				graphCanvas.drawText(sdf.format(new Date(d.getTimestamp())), left + (mDrinkBitmapWidth * 0.5f), height, paintText);

				p.setColor(mColorGridLine);
				graphCanvas.drawLine(xx, graphBottom + mGridLineLength * 0.5f, xx, graphBottom - mGridLineLength * 0.5f, p);
				p.setColor(mColorData);
			}
		}

		p.setStyle(Style.STROKE);

		// Text under grid lines
		if (mHourTitles == null) {
			mHourTitles = new ArrayList<TextAndX>();
			Calendar c = mCalendar;
			c.setTimeInMillis(minTimeX);
			c.add(Calendar.HOUR, 1);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			for (int i = 0; i < hoursXAxis * 2; i++) {
				TextAndX tx = new TextAndX();
				tx.x = map(c.getTimeInMillis(), minTimeX, maxTimeX, graphLeft, graphRight);
				if (c.get(Calendar.MINUTE) == 0) {
					tx.text = c.get(Calendar.HOUR_OF_DAY) + ":00";
				}
				mHourTitles.add(tx);
				c.add(Calendar.MINUTE, 30);
			}
		}
		paintText.setColor(mColorGridLine);
		p.setColor(mColorGridLine);
		for (TextAndX tx : mHourTitles) {
			// Ticks left of the last drink icon's right edge are skipped so they don't collide
			// with the icons.
			if (tx.x > lastDrinkTitleRight) {
				graphCanvas.drawLine(tx.x, graphBottom + mGridLineLength * 0.5f, tx.x, graphBottom - mGridLineLength * 0.5f, p);
				if (tx.text != null) {
					graphCanvas.drawText(tx.text, tx.x, graphBottom + mFontSize + mGridLineLength, paintText);
				}
			}
		}
		// The axis overlay is drawn after restore, unscrolled and on top of the graph.
		canvas.restore();
		canvas.drawBitmap(mAxisBitmap, 0, 0, null);
	}

	/**
	 * x is in graph pixels; text is null for half-hour ticks.
	 */
	private static class TextAndX {
		float x;
		String text;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the graph fits the view, touches are consumed without scrolling.
		if(getWidth() > mGraphWidth)
			return true;
		// The detector consumes flings. onDown and onScroll return false, so down and move events
		// fall through to the manual drag below.
		boolean consumed = mGestureDetector.onTouchEvent(event);
		if (!consumed) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mScrollX += (event.getX() - mPosition);

				// The clamp keeps mScrollX in [-(mGraphWidth - getWidth()), 0]: a 900 px graph in
				// a 600 px view scrolls between -300 and 0.
				if (mScrollX > 0) {

					mScrollX = 0;
				} else if (mScrollX < -(mGraphWidth - getWidth())) {

					mScrollX = -(mGraphWidth - getWidth());
				}

				mPosition = event.getX();
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mPosition = event.getX();
			}
		}
		return true;
	}

	/**
	 * Linear interpolation of val from one range onto another; equal from bounds divide by zero.
	 */
	public static final float map(float val, float fromStart, float fromStop, float toStart, float toStop) {
		return toStart + (toStop - toStart) * ((val - fromStart) / (fromStop - fromStart));
	}

	/**
	 * Long version for timestamps. The long division truncates before Math.round, and equal from
	 * bounds throw ArithmeticException. Example: a 1 hour offset in a 6 hour window over 600 px
	 * gives 600 × 3,600,000 / 21,600,000 = 100.
	 */
	public static final long map(long val, long fromStart, long fromStop, int toStart, int toStop) {
		return (toStart + Math.round((double) (((toStop - toStart) * (val - fromStart)) / (fromStop - fromStart))));
	}
	/**
	 * Inverse mapping from pixel to timestamp; the float quotient is rounded to a whole
	 * millisecond.
	 */
	public static final long mapTime(float val, float fromStart, float fromStop, long toStart, long toStop) {
		return (Math.round((double) (((toStop - toStart) * (val - fromStart)) / (fromStop - fromStart))) + toStart);
	}
	private float mScrollX=0;
	private float mMaxY;
	private float mMinY;
	/**
	 * Scroll step used by flings, clamped to the same range as a drag.
	 */
	void trackMotionScroll(int deltaX) {

		mScrollX += deltaX;

		if (mScrollX > 0) {
			mScrollX = 0;
		} else if (mScrollX < -(mGraphWidth - getWidth())) {
			mScrollX = -(mGraphWidth - getWidth());
		}
		invalidate();
	}

	/**
	 * Fling runnable used to finish the fling scrolling animation when the
	 * user's finger is lifted.
	 */
	private class FlingRunnable implements Runnable {
		/**
		 * Tracks the decay of a fling scroll
		 */
		private Scroller mScroller = new Scroller(getContext());

		/**
		 * X value reported by mScroller on the previous fling
		 */
		private int mLastFlingX;

		@SuppressLint("NewApi")
		@Override
		public void run() {
			final Scroller scroller = mScroller;

			// computeScrollOffset advances the scroller and returns false once the fling has
			// ended.
			boolean more = scroller.computeScrollOffset();
			final int x = scroller.getCurrX();

			// Flip sign to convert the scroller's movement into a scroll offset
			int delta = mLastFlingX - x;

			// Pretend that each frame of a fling scroll is a touch scroll,
			// limited to less than one view width per frame
			if (delta > 0) {
				delta = Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - 1, delta);
			} else {
				delta = Math.max(-(getWidth() - getPaddingRight() - getPaddingLeft() - 1), delta);
			}

			trackMotionScroll(delta);

			// Re-posts itself once per frame until the scroller finishes.
			if (more) {
				mLastFlingX = x;
				post(this);
			} else {
				endFling();

			}
		}

		/**
		 * Start fling scroll given an initial velocity.
		 * 
		 * @param initialVelocity
		 *            The initial velocity (horizontal) in pixels per second
		 */
		public void startUsingVelocity(int initialVelocity) {
			if (initialVelocity == 0) {
				return;
			}

			startCommon();
			// A negative velocity starts at Integer.MAX_VALUE so x can fall within the scroller's
			// 0..MAX_VALUE bounds; a positive one starts at 0.
			int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
			mLastFlingX = initialX;
			mScroller.fling(initialX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

			Graph2DView.this.post(this);
		}

		private void startCommon() {
			// Remove any pending flings
			Graph2DView.this.removeCallbacks(this);
		}

		private void endFling() {
			/*
			 * Force the scroller's status to finished (without setting its final position to the end of the fling).
			 */
			mScroller.forceFinished(true);
		}

		public void stop() {
			Graph2DView.this.removeCallbacks(this);
			endFling();
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch halts any running fling; returning false lets onTouchEvent record the down
		// position.
		mFlingRunnable.stop();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The velocity is negated. A rightward fling gives a negative start velocity, so x falls
		// from MAX_VALUE, run's delta is positive and mScrollX rises toward 0.
		mFlingRunnable.startUsingVelocity((int) -velocityX);
		return true;
	}
}
