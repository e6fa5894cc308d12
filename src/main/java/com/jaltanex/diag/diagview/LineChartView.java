/*
 * Plots a scrolling line of numbers parsed from the value text, newest on the left, in a square
 * grid with value labels down the left and second marks along the bottom. setValStr throttles,
 * checks and parses each update, pushes it onto the front of datas, and recomputes the range and
 * the label format. onDraw lays out the text rows and grid, trims datas to what fits across the
 * grid, and draws the line. numStr and nameStr are drawn only as header text.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltanex.diag.R;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class LineChartView extends View {
    Paint paint;
    RectF rect;
    Rect drawRect;
    TextPaint textPaint;

    float max;
    float min;

    String nameStr;
    String valStr;
    String numStr;
    LinkedList<Float> datas;

    float interval;
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Minimum gap in milliseconds between two accepted samples.
     */
    private final int MIN_DELAY = 500;
    private long lastSetTime = 0;


    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setColor(Color.DKGRAY);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        rect = new RectF();
        drawRect = new Rect();

        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size));

        // Left margin keeps room for the value labels, which are drawn right-aligned just left of
        // the grid.
        rect.left = textPaint.measureText("0000000");
        // Top margin leaves two text lines, one for the number and name and one for the value,
        // plus 15 px.
        rect.top = 2 * (textPaint.getFontMetrics().bottom -
                textPaint.getFontMetrics().top) + 15;

        datas = new LinkedList<>();

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setNumStr(String numStr) {
        this.numStr = numStr;
        invalidate();
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
        invalidate();
    }

    public void setValStr(String valStr) {
        // The text is stored before any check, so it shows at the next redraw even when the sample
        // is throttled or rejected.
        this.valStr = valStr;

        if (System.currentTimeMillis() - lastSetTime < MIN_DELAY) {
            return;
        } else {
            // The timestamp moves even if the value is then rejected, so a bad reading still uses
            // up the 500 ms window.
            lastSetTime = System.currentTimeMillis();
        }

        if (valStr == null || valStr.trim().length() > 25 || valStr.trim().length() == 0) {
            return;
        }

        if (valStr.trim().charAt(0) != '+' && valStr.trim().charAt(0) != '-'
                && !Character.isDigit(valStr.trim().charAt(0))) {
            return;
        }

        // Keeps only minus signs, dots and digits, so units are stripped; a leading plus is
        // dropped too, which leaves a positive value.
        String floatStr = valStr.replaceAll("[^-.0-9]", "");

        if (floatStr.isEmpty()) {
            return;
        }

        Float val = 0F;
        try {
            val = Float.valueOf(floatStr);
        } catch (NumberFormatException e) {
            return;
        }
        datas.addFirst(val);

        max = datas.getFirst();
        min = datas.getFirst();

        for (Float d : datas) {
            max = Math.max(max, d);
            min = Math.min(min, d);
        }

        // A flat series is widened by 4 on each side so the range used in drawing is never zero.
        if (max == min) {
            max += 4f;
            min -= 4f;
        }

        // Nine labels split the range into eight steps.
        interval = (max - min) / 8;
        // number of digits after the decimal point
        int pos = 0;
        // The loop stops before index 0, so a dot at the start is not counted. For example,
        // "12.345" finds the dot at 2 and gives pos 3, so the labels show three decimals.
        for (int i = floatStr.length() - 1; i > 0; i--) {
            if (floatStr.charAt(i) == '.') {
                pos = i;
                break;
            }
        }
        if (pos != 0) pos = floatStr.length() - 1 - pos;
        df.setMinimumFractionDigits(pos);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getDrawingRect(drawRect);

        int textSize = getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size);

        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);

        if (numStr != null) {
            canvas.drawText(numStr, 5,
                    (-textPaint.getFontMetrics().top) + getResources().getDimensionPixelSize(R.dimen.diag_linechart_padding_top),
                    textPaint);
        }

        if (nameStr != null) {
            // Shrinks the name one pixel at a time until it fits right of the grid's left edge,
            // but not below 10 px.
            while (textPaint.measureText(nameStr) > (drawRect.right - rect.left) && textSize > 10) {
                textSize--;
                textPaint.setTextSize(textSize);
            }

            canvas.drawText(nameStr, rect.left,
                    (-textPaint.getFontMetrics().top) + getResources().getDimensionPixelSize(R.dimen.diag_linechart_padding_top),
                    textPaint);
        }

        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size));

        if (valStr != null) {
            canvas.drawText(valStr, rect.left, rect.top - textPaint.getFontMetrics().bottom, textPaint);
        }

        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_axis_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);

        // Leaves one axis-text line under the grid for the second marks; the font top is negative.
        rect.bottom = drawRect.bottom - textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top;

        // Eight equal rows, and columns use the same size, so the cells are square.
        float gridSize = (rect.bottom - rect.top) / 8;
        float x = rect.left + gridSize;
        int seconds = 1;
        int counter = 0;

        while (x < drawRect.right - 2 * gridSize) {
            canvas.drawLine(x, rect.top, x, rect.bottom, paint);
            if (seconds % 2 == 0) {
                canvas.drawText(seconds + "S", x, drawRect.bottom - textPaint.getFontMetrics().bottom, textPaint);
            }

            x += gridSize;
            seconds++;
            counter++;
        }

        rect.right = x;
        // Keeps at most counter+2 samples and drops the oldest from the end. That many points make
        // counter+1 segments, which reach exactly to rect.right.
        int widthValCount = datas.size() - counter - 2;
        for (int i = 0; i < widthValCount; i++) {
            datas.removeLast();
        }

        float y = rect.top + gridSize;

        while (y < rect.bottom) {
            canvas.drawLine(rect.left, y, rect.right, y, paint);
            y += gridSize;
        }

        canvas.drawRect(rect, paint);

        if (datas.isEmpty()) {
            return;
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);
        float curVal = max;
        // Half the font ascent centres each label on its grid line.
        y = rect.top - textPaint.getFontMetrics().top / 2;

        for (int i = 0; i < 9; i++) {
            canvas.drawText(df.format(curVal), rect.left - 2, y, textPaint);
            y += gridSize;
            curVal -= interval;
        }


        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        x = rect.left;
        for (int i = 0; i < datas.size() - 1; i++) {
            float startX = x;
            // Maps max to the grid top and min to the bottom: max 10, min 2, top 60 and height 400
            // put the value 6 at 260.
            float startY = (max - datas.get(i)) / (max - min) * (rect.bottom - rect.top) + rect.top;
            x += gridSize;
            float stopX = x;
            float stopY = (max - datas.get(i + 1)) / (max - min) * (rect.bottom - rect.top) + rect.top;
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }

        // The shared paint goes back to the grid style for the next draw.
        paint.setAntiAlias(false);
        paint.setColor(Color.DKGRAY);
    }
}
