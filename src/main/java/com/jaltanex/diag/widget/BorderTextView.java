/*
 * Draws a TextView with optional lines on chosen edges, set through the ViewBorder attributes. The
 * lines attribute is a bit mask of LEFT 1, RIGHT 2, TOP 4 and BOTTOM 8. Color defaults to grey
 * 170,170,170 and width defaults to 0. The size is captured in onSizeChanged so onDraw can place
 * the right and bottom lines. The text is drawn first, then any selected edges on top of it.
 */
package com.jaltanex.diag.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltanex.diag.R;

public class BorderTextView extends TextView {
    private int lineColor;
    private float lineWidth;
    private int lines;

    private int width, height;

    private final static int LEFT = 1;
    private final static int RIGHT = 2;
    private final static int TOP = 4;
    private final static int BOTTOM = 8;

    private final Paint paint = new Paint();

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewBorder, defStyleAttr, 0);
        lineColor = typedArray.getColor(R.styleable.ViewBorder_lineColor, Color.rgb(170, 170, 170));
        lineWidth = typedArray.getDimension(R.styleable.ViewBorder_lineWidth, 0);
        lines = typedArray.getInt(R.styleable.ViewBorder_lines, 0);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The mask is tested bit by bit, so 6 (2 + 4) draws the right and top lines.
        if (lines != 0) {
            paint.setStrokeWidth(lineWidth);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.FILL);

            if ((lines & LEFT) != 0) {
                canvas.drawLine(0, 0, 0, height, paint);
            }

            if ((lines & RIGHT) != 0) {
                canvas.drawLine(width - lineWidth, 0, width - lineWidth, height, paint);
            }

            if ((lines & TOP) != 0) {
                canvas.drawLine(0, 0, width, 0, paint);
            }

            if ((lines & BOTTOM) != 0) {
                // Width and height stay 0 until the first size change, so a draw before layout
                // would put these lines at the origin.
                canvas.drawLine(0, height - lineWidth, width, height - lineWidth, paint);
            }
        }
    }



}
