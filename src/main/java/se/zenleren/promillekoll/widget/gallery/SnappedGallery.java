/*
 * Draws a horizontal ruler of evenly spaced ticks that the user drags or flings under a fixed
 * center line, and reports which tick sits under that line as the selected position. Touch events
 * pass through a GestureDetector and direct move handling into mScrollX, the canvas offset that
 * onDraw applies. FlingRunnable animates flings and short snaps by feeding per-frame deltas into
 * trackMotionScroll. When motion ends, scrollIntoSlot aligns mScrollX to an exact tick, or to a
 * snapped position that getNextSnapValue picks from the sign of mLastScrollX - mScrollX. Positions
 * run opposite to ticks: with tick k at the center, the position is mPositions - 1 - k, and the
 * scroll range exists only once onMeasure has set mGraphWidth.
 */
package se.zenleren.promillekoll.widget.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.zenleren.promillekoll.R;
import se.zenleren.promillekoll.util.Util;

public class SnappedGallery extends View implements GestureDetector.OnGestureListener {
    private static final String TAG = SnappedGallery.class.getSimpleName();

    /**
     * Fling speed in pixels per second, as GestureDetector reports it. Above this value, and only
     * when a snap target exists, onFling jumps straight to the next snapped position; otherwise it
     * runs the velocity scroller.
     */
    private static final int MAX_FLING_VELOCITY = 3500;
    private static final int DEFAULT_POSITIONS = 100;
    private static final int DEFAULT_POSITION_SPACING = 40;
    private static final int DEFAULT_TEXT_SIZE = 50;
    private static final int DEFAULT_STROKE_WIDTH = 2;
    private static final int DEFAULT_ARROW_STROKE_WIDTH = 2;
    private static final int DEFAULT_POSITION = 50;
    private static final int DEFAULT_CENTER_LINE_COLOR = Color.parseColor("#ffffff");
    private static final int DEFAULT_WARNING_COLOR = Color.parseColor("#fb4151");
    private static final int DEFAULT_ARROW_COLOR = Color.parseColor("#606060");
    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#606060");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#ffffff");
    /**
     * Distance in dp, converted to pixels at each use. When the remaining offset is larger than
     * this, scrollIntoSlot jumps instead of animating.
     */
    private static final int MAX_SCROLLER_OFFSET = 360;
    /**
     * Makes getPositionFromOffset subtract one tick, so an offset of 0 maps to mPositions - 1
     * rather than mPositions.
     */
    private static final boolean IGNORE_POSITION_ROUNDING = true;
    private int mArrowStrokeWidth = DEFAULT_ARROW_STROKE_WIDTH;
    private int mCenterLineColor = DEFAULT_CENTER_LINE_COLOR;
    private GestureDetector mGestureDetector;
    private int mPositionSpacing = DEFAULT_POSITION_SPACING;
    private int mWarningColor = DEFAULT_WARNING_COLOR;
    private OnPositionChangedListener mListener;
    /**
     * Position to apply on the next onDraw once mGraphWidth is known; -1 means nothing is pending.
     * setPosition stores its value here when it is called before measuring.
     */
    private int mSelectionPosition = DEFAULT_POSITION;
    private int mStrokeWidth = DEFAULT_STROKE_WIDTH;
    private int mArrowColor = DEFAULT_ARROW_COLOR;
    private int mLineColor = DEFAULT_LINE_COLOR;
    private int mTextColor = DEFAULT_TEXT_COLOR;
    private Bitmap mArrowBitmap;
    private String mTypefacePath;
    private String mText = "";
    private Typeface mTypeface;
    private Paint mPaintText;
    private int mPositions = DEFAULT_POSITIONS;
    /**
     * Touch x of the previous DOWN or MOVE event; each MOVE adds the difference to mScrollX.
     */
    private float mPosition;
    private Paint mPaint;
    private int mTextSize = DEFAULT_TEXT_SIZE;
    /**
     * Position under the center line at the last onDown, which onFling passes to getNextSnapValue.
     * It returns to -1 once a snap or scrollIntoSlot has used it.
     */
    private int mPositionTouchDown = -1;
    private Path mPath;
    /**
     * A tick index, not a position, where the warning range ends. The range covers ticks 0 through
     * this index, and -1 means no warning is set.
     */
    private int mWarningPosition = -1;
    private boolean mInvertedPosition = false;
    private Rect mBounds;
    private boolean mSnapIntoValue = false;
    /**
     * Canvas translation in pixels. After each drag or fling step it lies between -(mGraphWidth -
     * getWidth()) and 0, and tick k is centered when it equals -k * mPositionSpacing.
     */
    private int mScrollX;
    /**
     * The value of mScrollX before its latest change. When mLastScrollX - mScrollX is below zero,
     * mScrollX grew, which moves toward higher positions.
     */
    private int mLastScrollX;
    /**
     * Every tick gap plus one view width, so both the first and the last tick can reach the
     * center.
     */
    private float mGraphWidth;
    private boolean mIsDisabled = false;
    private List<Integer> mSnappedPositions;
    private FlingRunnable mFlingRunnable;

    private boolean mIsMoving = false;
    private boolean mFlingLeft = false;
    private boolean mFlingRight = false;

    public SnappedGallery(Context context) {
        this(context, null);
    }

    public SnappedGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnappedGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("InlinedApi")
    private void init(Context context, AttributeSet attributeSet) {
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mGestureDetector = new GestureDetector(context, this);
        mFlingRunnable = new FlingRunnable();

        // Negative counts and spacings, and colors of 0, fall back to the defaults.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SnappedGallery);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.SnappedGallery_text:
                    mText = a.getString(attr);
                    mText = mText == null ? "" : mText;
                    break;
                case R.styleable.SnappedGallery_text_size:
                    mTextSize = a.getInt(attr, DEFAULT_TEXT_SIZE);
                    break;
                case R.styleable.SnappedGallery_positions:
                    mPositions = a.getInt(attr, DEFAULT_POSITIONS);
                    if (mPositions < 0) mPositions = DEFAULT_POSITIONS;
                    break;
                case R.styleable.SnappedGallery_spacing:
                    mPositionSpacing = a.getInt(attr, DEFAULT_POSITION_SPACING);
                    if (mPositionSpacing < 0) mPositionSpacing = DEFAULT_POSITION_SPACING;
                    break;
                case R.styleable.SnappedGallery_text_color:
                    mTextColor = a.getColor(attr, DEFAULT_TEXT_COLOR);
                    if (mTextColor == 0)
                        mTextColor = DEFAULT_TEXT_COLOR;
                    break;
                case R.styleable.SnappedGallery_warning_color:
                    mWarningColor = a.getColor(attr, DEFAULT_WARNING_COLOR);
                    if (mWarningColor == 0) mWarningColor = DEFAULT_WARNING_COLOR;
                    break;
                case R.styleable.SnappedGallery_line_color:
                    mLineColor = a.getColor(attr, DEFAULT_LINE_COLOR);
                    if (mLineColor == 0) mLineColor = DEFAULT_LINE_COLOR;
                    break;
                case R.styleable.SnappedGallery_center_line_color:
                    mCenterLineColor = a.getColor(attr, DEFAULT_CENTER_LINE_COLOR);
                    if (mCenterLineColor == 0) mCenterLineColor = DEFAULT_CENTER_LINE_COLOR;
                    break;
                case R.styleable.SnappedGallery_arrow_color:
                    mArrowColor = a.getColor(attr, DEFAULT_ARROW_COLOR);
                    if (mArrowColor == 0) mArrowColor = DEFAULT_ARROW_COLOR;
                    break;
                case R.styleable.SnappedGallery_typeface:
                    mTypefacePath = a.getString(attr);
                    break;
            }
        }

        if (!isInEditMode() && mTypeface == null) {
            if (mTypefacePath == null) {
                mTypefacePath = context.getString(R.string.font_ultra_light);
            }
            mTypeface = Typeface.createFromAsset(context.getAssets(), mTypefacePath);
        }

        // Spacing and text size from the attributes, and the fixed stroke widths, are dp values
        // and become pixels here. Every later layout calculation works in pixels.
        mArrowStrokeWidth = (int) Util.convertDpToPixels(DEFAULT_ARROW_STROKE_WIDTH);
        mPositionSpacing = (int) Util.convertDpToPixels(mPositionSpacing);
        mStrokeWidth = (int) Util.convertDpToPixels(DEFAULT_STROKE_WIDTH);
        mTextSize = (int) Util.convertDpToPixels(mTextSize);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        mPaint = paint;

        Paint paintText = new Paint();
        paintText.setTypeface(mTypeface);
        paintText.setAntiAlias(true);
        paintText.setTextSize(mTextSize);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextAlign(Paint.Align.CENTER);
        // Placeholder color only; onDraw sets the text color on every frame from
        // isOverWarningLimit.
        paintText.setColor(0xffffffff);
        mPaintText = paintText;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the cached arrow overlay. onDraw rebuilds it on the next draw because it checks
        // for null.
        if (mArrowBitmap != null) {
            mArrowBitmap.recycle();
            mArrowBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 100 positions with 40 dp spacing at 2 px per dp gives 99 * 80 + width = 7920 +
        // width, so mScrollX can reach -7920.
        this.mGraphWidth = ((mPositions - 1) * mPositionSpacing) + getMeasuredWidth();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A pending selection is applied first and this frame is skipped. The invalidate draws
        // again with the new offset, and because mSelectionPosition is now -1 this branch runs
        // once.
        if (mSelectionPosition >= 0 && mGraphWidth > 0) {
            scrollIntoSlot(mSelectionPosition);
            mSelectionPosition = -1;
            invalidate();
            return;
        }

        final int width = mGraphWidth < getWidth() ? getWidth() : (int) this.mGraphWidth;
        final int height = getHeight();
        canvas.save();
        // Until restore, everything is drawn in ruler coordinates: tick k sits at getWidth()/2 + k
        // * mPositionSpacing and is shifted on screen by mScrollX.
        canvas.translate(mScrollX, 0);

        final Paint paint = mPaint;
        final Paint paintText = mPaintText;
        int canvasMiddleWidth = getWidth() / 2;
        final int gap = 30;
        final int lineLength = 15;
        // Baseline height used for the arrows; the scale line is drawn 30 px above it at endX.
        // positionX holds this same y value.
        int positionY = getHeight() - getHeight() / 8 - 10;
        int positionX = positionY;

        // The arrows are drawn once into a bitmap the size of the view and drawn untranslated
        // after restore, so they stay fixed at the edges while the ruler scrolls.
        if (mArrowBitmap == null) {
            mArrowBitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas arrowCanvas = new Canvas(mArrowBitmap);
            int arrowLength = 30;
            paint.setColor(mArrowColor);
            paint.setStrokeWidth(mArrowStrokeWidth);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            mPath = new Path();
            // Right arrow head, the shaft starts at its tip
            int x = getWidth() - 15;
            int y = positionY;
            mPath.moveTo(x, y);
            mPath.lineTo(x += 10, y += 10);
            mPath.moveTo(x, y);
            mPath.lineTo(x - 10, y + 10);
            arrowCanvas.drawPath(mPath, paint);
            arrowCanvas.drawLine(x, y, x - arrowLength, y, paint);
            // Left arrow head, the shaft starts at its tip
            x = 15;
            y = getHeight() - getHeight() / 8 - 10;
            mPath.moveTo(x, y);
            mPath.lineTo(x -= 10, y += 10);
            mPath.moveTo(x, y);
            mPath.lineTo(x + 10, y + 10);
            arrowCanvas.drawPath(mPath, paint);
            arrowCanvas.drawLine(x, y, x + arrowLength, y, paint);
        }

        paint.setColor(mLineColor);
        paint.setStrokeWidth(this.mStrokeWidth);

        int endX = positionX - 30;

        // Ticks start at the view center, which is tick 0, and step right by mPositionSpacing.
        // Each runs 15 px down from the scale line.
        for (int line = 0; line < mPositions; ++line) {
            canvas.drawLine(canvasMiddleWidth, endX, canvasMiddleWidth, endX + lineLength, paint);
            if (line + 1 < mPositions) {
                canvasMiddleWidth += mPositionSpacing;
            }
        }

        canvas.drawLine(0, endX, width, endX, paint);

        // Runs from 7 px left of tick 0 to the x of tick mWarningPosition, 7 px below the scale
        // line. A warning at tick 0 is not drawn, because the check is > 0.
        if(mWarningPosition > 0) {
            paint.setColor(mWarningColor);
            canvas.drawLine(getWidth()/2 - 7, endX + 7, getPositionX(mWarningPosition), endX + 7, paint);
        }

        if (mBounds == null) {
            mBounds = new Rect();
        }

        paintText.setColor(isOverWarningLimit() ? mWarningColor : mTextColor);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.getTextBounds(mText, 0, mText.length(), mBounds);

        // Subtracting mScrollX cancels the translation, so the label stays at the screen center.
        float tx = (getWidth() / 2) - mScrollX;
        float ty = (positionX - gap) - 20;
        canvas.drawText(mText, tx, ty, paintText);

        // Because mScrollX is never positive, getWidth()/2 + |mScrollX| is also the screen center
        // in ruler coordinates, so this line marks the selection.
        canvasMiddleWidth = getWidth() / 2 + Math.abs(mScrollX);
        positionX = positionY - gap;
        paint.setColor(isOverWarningLimit() ? mWarningColor : mCenterLineColor);
        paint.setStrokeWidth(mStrokeWidth);
        canvas.drawLine(canvasMiddleWidth, positionX - 7, canvasMiddleWidth, positionX + lineLength, paint);

        canvas.restore();
        if (!mIsDisabled) canvas.drawBitmap(mArrowBitmap, 0, 0, null);
    }

    /**
     * Returns the ruler-space x of a tick index. Indexes outside 0..mPositions give 0.
     */
    private int getPositionX(int position) {
        if (position >= 0 && position <= mPositions) {
            return (getWidth() / 2) + getScrollX(position);
        }
        return 0;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mFlingRunnable.stop();
        mPositionTouchDown = getPositionFromOffset();
        return false;
    }

    /**
     * This is the only gesture callback here that returns true, so the detector reports an event
     * as consumed only when it ends a fling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // mPositionTouchDown may still be -1, which getNextSnapValue replaces with the current
        // position.
        int nextPositionValue = getNextSnapValue(getPositionOnTouchDown());
        mFlingLeft = velocityX > 0;
        mFlingRight = velocityX < 0;
        mIsMoving = false;

        // mSnapIntoValue is raised only around this call. That way, if the target equals the
        // current position, scrollIntoSlot still takes its snap-list branch.
        if (Math.abs(velocityX) > MAX_FLING_VELOCITY && nextPositionValue != 0) {
            mSnapIntoValue = true;
            scrollIntoSlot(nextPositionValue);
            mSnapIntoValue = false;
        } else {
            // Offsetting by one makes mLastScrollX - mScrollX nonzero, with a sign set by
            // velocityX, for the direction checks in getNextSnapValue and scrollIntoSlot.
            mLastScrollX = velocityX < 0 ? (mScrollX - 1) : (mScrollX + 1);
            mFlingRunnable.startUsingVelocity((int) -velocityX);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Dragging is handled in onTouchEvent from raw MOVE events, so this callback reports the event
     * as not handled.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views, and rulers narrower than the view, swallow every touch without
        // scrolling.
        if (mIsDisabled) return true;
        if(getWidth()>mGraphWidth){ // <- Disabled scroll gallery
            return true;
        }
        boolean retValue = mGestureDetector.onTouchEvent(event);
        // An unconsumed MOVE drags the ruler by the finger's x change since the last event, and
        // the sum is truncated to an int. Example: mScrollX -100, previous x 300, new x 280 gives
        // -120.
        if (!retValue) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mLastScrollX = mScrollX;
                mScrollX += event.getX() - mPosition;

                // The clamp keeps the first tick from moving right of the center and the last tick
                // from moving left of it.
                if (mScrollX > 0) {
                    mScrollX = 0;
                } else if ( mScrollX < - (mGraphWidth-getWidth())) {
                    mScrollX = - (int) (mGraphWidth-getWidth());
                }

                mPosition = event.getX();
                invalidate();

                if (mListener != null) {
                    mListener.onPositionChanged(getPositionFromOffset());
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPosition = event.getX();
            }
        }
        // This runs whether or not GestureDetector consumed the event, so the UP that ends a fling
        // also reaches onUp.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                this.onUp();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mIsMoving = true;
                mFlingLeft = false;
                mFlingRight = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.onCancel();
                break;
        }
        return retValue;
    }

    public void addSnappedPosition(Integer snappedPosition) {
        // Accepts 0 through mPositions inclusive and keeps duplicates. getNextSnapValue never
        // returns 0 or mPositions, so those entries never become targets.
        if (snappedPosition != null && snappedPosition >= 0 && snappedPosition <= mPositions) {
            if (mSnappedPositions == null) {
                mSnappedPositions = new ArrayList<Integer>();
            }
            mSnappedPositions.add(snappedPosition);
        }
    }

    /**
     * Empties the snapped list, creating it if missing, so the list is non-null afterward.
     */
    public void clear() {
        if (mSnappedPositions == null) {
            mSnappedPositions = new ArrayList<>();
        } else {
            mSnappedPositions.clear();
        }
    }

    public int getPositions() {
        return mPositions;
    }

    public int getSelectedPosition() {
        return getPositionFromOffset();
    }

    /**
     * Steps to the position one lower. Setting mLastScrollX one below mScrollX makes
     * scrollIntoSlot see scrollRight as false, so a far target is approached from 5 positions
     * below it.
     */
    public void goToNextPosition() {
        int nextPosition = getPositionFromOffset();
        this.mLastScrollX = mScrollX - 1;
        this.scrollIntoSlot(nextPosition - 1);
    }

    /**
     * Steps to the position one higher. The +1 makes scrollRight true, so a far target is
     * approached from 5 positions above it.
     */
    public void goToPrevPosition() {
        int nextPosition = getPositionFromOffset();
        this.mLastScrollX = mScrollX + 1;
        this.scrollIntoSlot(nextPosition + 1);
    }

    /**
     * mGraphWidth, and with it the scroll range, is recomputed only in onMeasure.
     */
    public void setPositions(int positions) {
        this.mPositions = positions;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.mListener = listener;
    }

    public void setPosition(int position) {
        setPosition(position, true);
    }

    /**
     * Out-of-range positions are ignored, and any running fling stops first. Positions use the
     * same numbering as getSelectedPosition.
     */
    public void setPosition(int position, boolean smooth) {
        if (position >= 0 && position < mPositions) {
            mFlingRunnable.stop();
            mIsMoving = false;
            mFlingLeft = false;
            mFlingRight = false;

            if (mGraphWidth == 0) {
                this.mSelectionPosition = position;
                invalidate();
            } else if (!smooth) {
                // Example: with 100 positions and spacing 80 px, position 97 is tick 2, so
                // mScrollX becomes -160.
                this.mScrollX = -getScrollX(getInvertPosition(position));
                invalidate();
                if (mListener != null) {
                    mListener.onPositionChanged(getPositionFromOffset());
                }
            } else {
                scrollIntoSlot(position);
            }
        }
    }

    /**
     * Copies the collection in order and replaces any earlier entries; a null collection leaves
     * the list unchanged. Unlike addSnappedPosition, no range check is applied.
     */
    public void setSnappedPositions(Collection<Integer> positions) {
        if (positions != null) {
            if (mSnappedPositions == null) {
                mSnappedPositions = new ArrayList<>();
            } else {
                mSnappedPositions.clear();
            }
            for (Integer position : positions) {
                mSnappedPositions.add(position);
            }
        }
    }

    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    /**
     * Negative values become -1 and values of mPositions or more become mPositions. The result is
     * stored as a tick index: unchanged when positions are not inverted, mirrored by
     * getInvertPosition when they are.
     */
    public void setWarningPosition(int warningPosition) {
        if (warningPosition < 0) warningPosition = -1;
        this.mWarningPosition = getPosition(mPositions <= warningPosition ? mPositions : warningPosition);
        invalidate();
    }

    /**
     * In both modes this is true when the tick under the center line is at or below
     * mWarningPosition, which puts the center on the drawn warning segment. Example, not inverted:
     * with 100 positions and a warning of 30, it is true for positions 69 and up.
     */
    public boolean isOverWarningLimit() {
        if (mWarningPosition >= 0 && mWarningPosition < mPositions) {
            return mInvertedPosition ? getPosition() <= mWarningPosition : getPosition() >= getInvertPosition(mWarningPosition);
        }
        return false;
    }

    /**
     * Integer division truncates toward the tick nearer offset 0. Example: 100 positions, spacing
     * 80, mScrollX -250 gives -3, minus 1 is -4, so the result is 96, which is tick 3.
     */
    private int getPositionFromOffset() {
        return (mPositions - Math.abs((mScrollX / mPositionSpacing) - (IGNORE_POSITION_ROUNDING ? 1 : 0)));
    }

    /**
     * If a fling or snap animation is still running, its own ending handles alignment; otherwise
     * the offset is snapped here.
     */
    void onUp() {
        if (this.mFlingRunnable.mScroller.isFinished()) {
            scrollIntoSlot();
        }
        mIsMoving = false;
    }

    void onCancel() {
        onUp();
    }

    /**
     * Shared by drags and scroller frames. It records the previous offset for the direction
     * checks, applies and clamps the delta, notifies the listener on every step, and redraws.
     */
    void trackMotionScroll(int deltaX) {
        mLastScrollX = mScrollX;
        mScrollX += deltaX;

        if (mScrollX > 0) {
            mScrollX = 0;
        } else if ( mScrollX < - (mGraphWidth-getWidth())) {
            mScrollX = - (int) (mGraphWidth-getWidth());
        }

        if (mListener != null) {
            mListener.onPositionChanged(getPositionFromOffset());
        }
        invalidate();
    }

    private int getScrollX(int position) {
        return position * mPositionSpacing;
    }

    /**
     * Returns the largest snapped position, or 0 when there is no list. scrollIntoSlot uses it to
     * skip the one-tick push when the current position is already there.
     */
    private int getLastSnapValue() {
        int lastPosition = 0;

        if (hasSnappedPositions()) {
            for (Integer position : mSnappedPositions) {
                if (lastPosition < position) {
                    lastPosition = position;
                }
            }
            return lastPosition;
        } else {
            return lastPosition;
        }
    }

    private int getNextSnapValue() {
        return getNextSnapValue(getPositionFromOffset());
    }

    /**
     * Returns 0 when there is no target. If mScrollX grew, it picks the smallest snapped value
     * above position; if mScrollX shrank, the largest below it. Example: with snapped {10, 30,
     * 60}, position 25 and a growing mScrollX, the result is 30.
     */
    private int getNextSnapValue(int position) {
        int snapValue = 0;

        if (this.hasSnappedPositions()) {

            if (position == -1) {
                position = getPositionFromOffset();
            }

            int deltaScrollX = mLastScrollX - mScrollX;
            int nextPosition = 0;

            boolean isScrollToRight = deltaScrollX < 0;
            boolean isScrollToLeft = deltaScrollX > 0;
            // Both starting values fall outside the accepted range, so a nearestSnap that never
            // changes is rejected below, as is a result when mScrollX did not move.
            int nearestSnap = isScrollToRight ? mPositions : 0;

            for (int snappedPosition : mSnappedPositions) {
                if (isScrollToRight) {
                    if (snappedPosition > position && snappedPosition < nearestSnap) {
                        nearestSnap = snappedPosition;
                        continue;
                    }
                    continue;
                }

                if (isScrollToLeft) {
                    if (snappedPosition < position && snappedPosition > nearestSnap) {
                        nearestSnap = snappedPosition;
                        continue;
                    }
                }
            }

            if (nearestSnap != position && nearestSnap != 0 && nearestSnap != mPositions) {

                boolean scrollRight = (isScrollToRight && position < nearestSnap);
                boolean scrollLeft = (isScrollToLeft && position > nearestSnap);

                if (scrollRight || scrollLeft) {
                    nextPosition = nearestSnap;
                    // Finding a target uses up the touch-down position.
                    mPositionTouchDown = -1;
                }
            } else {
                nextPosition = 0;
            }

            snapValue = nextPosition;
        }

        return snapValue;
    }

    /**
     * Converts between positions and tick indexes in either direction; applying it twice returns
     * the input.
     */
    private int getInvertPosition(int position) {
        return (mPositions - 1) - position;
    }

    public void setInvertedPosition(boolean inverted) {
        this.mInvertedPosition = inverted;
    }

    /**
     * When not inverted this equals getSelectedPosition; when inverted it is the tick index under
     * the center line.
     */
    public int getPosition() {
        return getPosition(getPositionFromOffset());
    }

    private int getPosition(int position) {
        return mInvertedPosition ? getInvertPosition(position) : position;
    }

    /**
     * Targets the current position, which enables the direction branch and the snap-list branch of
     * the general method.
     */
    private void scrollIntoSlot() {
        scrollIntoSlot(getPositionFromOffset());
    }

    /**
     * @param scrollToPosition - the position where the list should scroll to
     */
    private void scrollIntoSlot(final int scrollToPosition) {

        // Brings mScrollX to -getScrollX of the chosen tick index. It jumps when the remaining
        // distance exceeds convertDpToPixels(MAX_SCROLLER_OFFSET) and animates otherwise. Every
        // path clears mPositionTouchDown and mSnapIntoValue.
        final int currentPosition = getPositionFromOffset();
        int lastSnapValue = getLastSnapValue();

        // True when the last change lowered mScrollX, which is movement toward lower positions.
        boolean scrollRight = mLastScrollX - mScrollX > 0;

        // From here on, position holds a tick index.
        int position = getInvertPosition(currentPosition);

        if (currentPosition != scrollToPosition && scrollToPosition >= 0 && scrollToPosition < mPositions) {
            position = getInvertPosition(scrollToPosition);
            int targetOffset = getScrollX(position);
            // Example: moving toward lower positions with a far target of 20, the view jumps to
            // position 25 and only the last five ticks animate.
            if (Math.abs(targetOffset + mScrollX) > Util.convertDpToPixels(MAX_SCROLLER_OFFSET)) {
                // Too far away: jump next to the target so only the last part is animated
                int repositionOffset = scrollRight ? (scrollToPosition + 5) : (scrollToPosition - 5);
                if (repositionOffset < 0) {
                    repositionOffset = 0;
                } else if (repositionOffset >= mPositions) {
                    repositionOffset = mPositions - 1;
                }
                repositionOffset = getScrollX(getInvertPosition(repositionOffset));

                this.mScrollX = -repositionOffset;
                invalidate();
                if (mListener != null) {
                    mListener.onPositionChanged(getPositionFromOffset());
                }
                mPositionTouchDown = -1;
                this.mSnapIntoValue = false;
            }
        } else if (mSnappedPositions != null && currentPosition != 0 && currentPosition != this.mPositions - 1 && useSnapIntoValue()) {
            int nextValue = getNextSnapValue();
            if (nextValue != 0) {
                position = this.getInvertPosition(nextValue);
            }
        } else if (!mInvertedPosition && scrollRight && lastSnapValue != currentPosition && currentPosition == scrollToPosition) {
            position++;
        }

        // nextPosition is the remaining distance in pixels. Example: tick 3 at spacing 80 with
        // mScrollX -250 gives 240 - 250 = -10, animated as a 10 px move to -240.
        int newScrollOffset = getScrollX(position);
        int nextPosition = newScrollOffset + this.mScrollX;
        if (nextPosition != 0) {

            if (Math.abs(nextPosition) > Util.convertDpToPixels(MAX_SCROLLER_OFFSET)) {
                this.mScrollX = -newScrollOffset;
                invalidate();
                if (mListener != null) {
                    mListener.onPositionChanged(getPositionFromOffset());
                }
            } else {
                this.mFlingRunnable.startUsingDistance( - nextPosition);
            }
        }

        mPositionTouchDown = -1;
        this.mSnapIntoValue = false;

    }

    /**
     * True during a velocity fling and while onFling's fast snap runs.
     */
    private boolean useSnapIntoValue() {
        return mFlingRunnable.isUsingVelocity() || mSnapIntoValue;
    }

    private boolean hasSnappedPositions() {
        return mSnappedPositions != null && !mSnappedPositions.isEmpty();
    }

    public void setDisabled(boolean disabled) {
        this.mIsDisabled = disabled;
    }

    private int getPositionOnTouchDown() {
        return mPositionTouchDown;
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    /**
     * Runs velocity flings and fixed-distance snaps with one Scroller. It re-posts itself each
     * frame and turns changes in the scroller's x into trackMotionScroll deltas.
     */
    private class FlingRunnable implements Runnable {

        /**
         * Speed in pixels per second below which a velocity fling that has a snap target ahead
         * stops early.
         */
        private static final float MAX_SLOWING_VELOCITY = 400f;

        /**
         * The largest drop in velocity between frames that still allows that early stop.
         */
        private static final float MAX_SLOWING_DELTA_VELOCITY = 35;

        /**
         * Duration in milliseconds of distance animations.
         */
        private static final int SCROLL_DURATION = 300;

        private int mLastFlingX;

        private Scroller mScroller;

        private boolean mUsingDistance;

        private boolean mUsingVelocity;

        private float mLastVelocity;

        private boolean mCanUseVelocity;

        public FlingRunnable() {
            mScroller = new Scroller(getContext());
            // Velocity is read only when this is true; otherwise it stays 0 and the early stop
            // never applies.
            mCanUseVelocity = Build.VERSION.SDK_INT >= 14;
        }

        private void startCommon() {
            // Remove any pending flings
            removeCallbacks(this);
        }

        private boolean isUsingDistance() {
            return mUsingDistance;
        }

        private boolean isUsingVelocity() {
            return mUsingVelocity;
        }

        /**
         * Moves mScrollX by distance pixels over SCROLL_DURATION, still limited by the clamp in
         * trackMotionScroll. The scroller runs to -distance because run() negates each x change.
         */
        public void startUsingDistance(int distance) {
            if (distance == 0) return;

            startCommon();

            mLastFlingX = 0;
            mUsingDistance = true;
            mScroller.startScroll(0, 0, -distance, 0, SCROLL_DURATION);
            post(this);
        }

        public void startUsingVelocity(int initialVelocity) {
            if (initialVelocity == 0) return;

            startCommon();

            // A negative velocity starts at Integer.MAX_VALUE and counts down, so the scroller,
            // bounded to 0..MAX_VALUE, has room to move either way. run() turns a falling x into
            // positive deltas.
            int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;

            mLastFlingX = initialX;
            mScroller.fling(initialX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            mUsingVelocity = true;
            post(this);
        }

        private void endFling() {
            endFling(false);
        }

        private void endFling(boolean scrollIntoSlots) {
            /*
             * Force the scroller's status to finished (without setting its
             * position to the end)
             */
            mScroller.forceFinished(true);

            // The snap runs before the mode flags are cleared, so scrollIntoSlot still sees a
            // velocity fling and can pick a snapped position.
            if (scrollIntoSlots) {
                scrollIntoSlot();
            }

            mUsingDistance = false;
            mUsingVelocity = false;
        }

        public void stop() {
            // Drops any pending frame and ends the scroller without snapping.
            removeCallbacks(this);
            endFling();
        }

        @Override
        public void run() {
            final Scroller scroller = mScroller;

            boolean more = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();
            float velocity = 0;
            if (mCanUseVelocity) {
                velocity = scroller.getCurrVelocity();
            }

            // Positive when the fling slowed since the previous frame.
            float deltaVelocity = mLastVelocity - velocity;

            // Flip sign to convert the scroller's movement to the scroll offset direction
            int delta = mLastFlingX - x;

            // Pretend that each frame of a fling scroll is a touch scroll
            if (delta > 0) {
                // Don't fling more than 1 screen
                delta = Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - 1, delta);
            } else {
                // Don't fling more than 1 screen
                delta = Math.max(-(getWidth() - getPaddingRight() - getPaddingLeft() - 1), delta);
            }

            // True while a snapped position still lies ahead in the direction of movement.
            boolean atEnd = hasSnappedPositions() && getNextSnapValue() > 0;

            // When a velocity fling slows gently near such a target, the scroller stops here and
            // the snap in endFling takes over.
            if (atEnd && !isUsingDistance() && mCanUseVelocity && velocity < MAX_SLOWING_VELOCITY && deltaVelocity < MAX_SLOWING_DELTA_VELOCITY) {
                more = false;
                mPositionTouchDown = -1;
            }

            trackMotionScroll(delta);
            if (more) {
                mLastFlingX = x;
                mLastVelocity = velocity;
                post(this);
            } else {
                // Velocity flings end with a snap to a tick; distance animations already end on
                // one, so they do not snap again.
                endFling(!isUsingDistance());
            }
        }

    }

}
