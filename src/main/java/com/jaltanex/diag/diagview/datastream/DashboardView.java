package com.jaltanex.diag.diagview.datastream;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Half-circle gauge for one data-stream value. The scale runs over the upper half circle, from
 * 180 degrees (left, minValue) clockwise to 360 degrees (right, maxValue), in Canvas angles.
 * Coloured stripes (HighlightCR) are drawn along the arc, the header title (the unit) above the
 * hub, the value under it, and, when visible, a red mark at the compare value.
 */
public class DashboardView extends View {
    private static final int SCALE_DIVISIONS = 10;
    private static final float START_ANGLE = 180f;
    private static final float SWEEP_ANGLE = 180f;

    /**
     * A coloured stripe of the arc: start angle and sweep in degrees (Canvas angles) and its
     * colour.
     */
    public static class HighlightCR {
        private int startAngle;
        private int sweepAngle;
        private int color;

        public HighlightCR(int startAngle, int sweepAngle, int color) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
            this.color = color;
        }

        public int getStartAngle() {
            return startAngle;
        }

        public int getSweepAngle() {
            return sweepAngle;
        }

        public int getColor() {
            return color;
        }
    }

    private String mHeaderTitle = "";
    private int mMinValue = 0;
    private int mMaxValue = 100;
    private float mRealTimeValue;
    /**
     * The value the pointer currently shows; it follows mRealTimeValue while animating.
     */
    private float mShownValue;
    private float mCmpValue = -1;
    private boolean mCmpVisible;
    private List<HighlightCR> mStripes = new ArrayList<>();
    private ValueAnimator mAnimator;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
    }

    public void setHeaderTitle(String title) {
        mHeaderTitle = title == null ? "" : title;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        invalidate();
    }

    public void setStripeHighlightColorAndRange(List<HighlightCR> stripes) {
        mStripes = stripes == null ? new ArrayList<HighlightCR>() : stripes;
        invalidate();
    }

    /**
     * The compare value; -1 means there is none.
     */
    public void setmCmpValue(float cmpValue) {
        mCmpValue = cmpValue;
        invalidate();
    }

    public void setCmpVisible(boolean visible) {
        mCmpVisible = visible;
        invalidate();
    }

    /**
     * Moves the pointer to value. With animation the pointer turns from where it stands, taking
     * speed milliseconds per degree of turn; without it jumps there at once.
     */
    public void setRealTimeValue(float value, boolean animation, int speed) {
        mRealTimeValue = value;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!animation) {
            mShownValue = value;
            invalidate();
            return;
        }
        long duration = (long) Math.abs(valueToAngle(value) - valueToAngle(mShownValue)) * speed;
        mAnimator = ValueAnimator.ofFloat(mShownValue, value);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Canvas angle of a value, clamped to the scale.
     */
    private float valueToAngle(float value) {
        if (mMaxValue <= mMinValue) {
            return START_ANGLE;
        }
        float ratio = (value - mMinValue) / (mMaxValue - mMinValue);
        ratio = Math.max(0f, Math.min(1f, ratio));
        return START_ANGLE + ratio * SWEEP_ANGLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
        int width = resolveSize(defWidth, widthMeasureSpec);
        int height = resolveSize(width * 3 / 4, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            mShownValue = mRealTimeValue;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;

        // The radius leaves a third of the height under the hub for the value text.
        float radius = Math.min(w / 2f, h * 2f / 3f) * 0.9f;
        float stripeWidth = radius * 0.1f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + stripeWidth + radius;
        float textSize = radius * 0.12f;
        mTextPaint.setTextSize(textSize);

        // Stripes, or one grey arc when none are set.
        float arcRadius = radius - stripeWidth / 2f;
        mArcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        mArcPaint.setStrokeWidth(stripeWidth);
        if (mStripes.isEmpty()) {
            mArcPaint.setColor(Color.LTGRAY);
            canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        } else {
            for (HighlightCR cr : mStripes) {
                mArcPaint.setColor(cr.getColor());
                canvas.drawArc(mArcRect, cr.getStartAngle(), cr.getSweepAngle(), false, mArcPaint);
            }
        }

        // Scale ticks inside the arc with their values.
        mLinePaint.setColor(Color.DKGRAY);
        mLinePaint.setStrokeWidth(Math.max(1f, stripeWidth / 4f));
        float tickOuter = radius - stripeWidth;
        float tickInner = tickOuter - stripeWidth;
        float labelRadius = tickInner - textSize;
        for (int i = 0; i <= SCALE_DIVISIONS; i++) {
            double rad = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / SCALE_DIVISIONS);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            canvas.drawLine(cx + tickOuter * cos, cy + tickOuter * sin,
                    cx + tickInner * cos, cy + tickInner * sin, mLinePaint);
            float label = mMinValue + (mMaxValue - mMinValue) * (float) i / SCALE_DIVISIONS;
            canvas.drawText(formatValue(label), cx + labelRadius * cos,
                    cy + labelRadius * sin + textSize / 3f, mTextPaint);
        }

        // Header title (unit) above the hub.
        canvas.drawText(mHeaderTitle, cx, cy - radius * 0.35f, mTextPaint);

        // Compare mark across the arc.
        if (mCmpVisible && mCmpValue != -1) {
            double rad = Math.toRadians(valueToAngle(mCmpValue));
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            mLinePaint.setColor(Color.RED);
            mLinePaint.setStrokeWidth(Math.max(2f, stripeWidth / 3f));
            canvas.drawLine(cx + (radius - stripeWidth * 1.5f) * cos, cy + (radius - stripeWidth * 1.5f) * sin,
                    cx + radius * cos, cy + radius * sin, mLinePaint);
        }

        // Pointer and hub.
        double rad = Math.toRadians(valueToAngle(mShownValue));
        float pointer = tickInner;
        mLinePaint.setColor(Color.BLACK);
        mLinePaint.setStrokeWidth(Math.max(2f, stripeWidth / 2f));
        canvas.drawLine(cx, cy, cx + pointer * (float) Math.cos(rad), cy + pointer * (float) Math.sin(rad), mLinePaint);
        mArcPaint.setColor(Color.BLACK);
        mArcPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, stripeWidth / 2f, mArcPaint);
        mArcPaint.setStyle(Paint.Style.STROKE);

        // Current value under the hub.
        float valueTextSize = textSize * 1.5f;
        mTextPaint.setTextSize(valueTextSize);
        canvas.drawText(formatValue(mRealTimeValue), cx, cy + stripeWidth + valueTextSize, mTextPaint);
    }

    /**
     * Whole numbers without decimals, others with one decimal.
     */
    private static String formatValue(float value) {
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
