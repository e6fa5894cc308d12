/*
 * Draws a vertical strip of 27 index cells, A to Z then #, and reports which cell a finger is on.
 * The view's height is split evenly into square cells, and onMeasure makes the width equal to one
 * cell's height. Each touch event updates touchIndex, tells the ISideBarListener the cell's
 * string, and redraws, so the touched cell gets a filled circle behind white text. Lifting the
 * finger clears the highlight and calls onTouchUp.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrorel.mbfvag.R;

public class SideBarView extends View {
    private String[] sideString = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means no cell is highlighted; otherwise it is the index into sideString of the last
     * touched cell.
     */
    private int touchIndex = -1;
    private TextPaint textPaint;
    private Paint mPaint;
    private int charItemHeight;
    private int charItemWidth;
    private ISideBarListener iSideBarListener;

    public SideBarView(Context context) {
        super(context);
        init(context, null);
    }

    public SideBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SideBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);

        // TextPaint copies mPaint's settings, antialiasing included, at this point; later color
        // changes on either paint do not reach the other.
        textPaint = new TextPaint(mPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        //文字大小设置读xml取值
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sideBarTextSize));
    }

    /**
     * 计算每个item高度宽度
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a 550 px height gives 20 px cells, leaving 10 px unused below "#".
        charItemHeight = h / sideString.length;
        charItemWidth = charItemHeight;
    }

    /**
     * 宽度设为单个字符项的高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        charItemHeight = height / sideString.length;
        // The width becomes one cell height and keeps the parent's width mode; e.g. a 540 px tall
        // bar is 20 px wide.
        super.onMeasure(MeasureSpec.makeMeasureSpec(charItemHeight, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        for (int i = 0; i < sideString.length; i++) {
            if (i == touchIndex) {
                // This color replaces the blue set in init; mPaint is used only for the highlight
                // circle.
                mPaint.setColor(getResources().getColor(R.color.colorBtBgPressed));
                textPaint.setColor(Color.WHITE);
                //绘制背景圆
                canvas.drawCircle(charItemWidth / 2, charItemHeight / 2 + charItemHeight * i, charItemHeight / 2, mPaint);
            } else {
                textPaint.setColor(getResources().getColor(R.color.colorBtBgPressed));
            }

            //计算文字位置,由此算baseline,
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int offset = charItemHeight * i;
            int bottom = offset + charItemHeight;
            // Centers the glyph box in the cell, with top negative; a 20 px cell with top -15 and
            // bottom 4 gives offset + (20 - 19) / 2 + 15, which truncates to offset + 15.
            int baseLine = (int) ((offset + (bottom - offset - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top));

            canvas.drawText(sideString[i], charItemWidth / 2, baseLine, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {//手指抬起
            touchIndex = -1;
            if (iSideBarListener != null) {
                iSideBarListener.onTouchUp();
            }
            invalidate();
        } else {
            // Every action other than UP, DOWN, MOVE and CANCEL included, recomputes the cell, so
            // a drag reports the same letter again for each event while it stays in one cell.
            float y = event.getY();
            touchIndex = (int) (y / charItemHeight);
            if (iSideBarListener != null) {
                try {
                    // y below the last cell (545 in a 550 px bar gives 27) or more than one cell
                    // above the top gives an index outside sideString; the exception is caught and
                    // printed, and touchIndex keeps that value, so no cell is highlighted.
                    iSideBarListener.onIndexChangedListener(sideString[touchIndex]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        invalidate();
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    public interface ISideBarListener {
        void onIndexChangedListener(String string);

        void onTouchUp();
    }

    public ISideBarListener getiSideBarListener() {
        return iSideBarListener;
    }

    public SideBarView setiSideBarListener(ISideBarListener iSideBarListener) {
        // Returns this so calls can be chained.
        this.iSideBarListener = iSideBarListener;
        return this;
    }
}
