/*
 * Draws a scrolling line chart of one data stream's numeric values, with its number, name and
 * current value as header text above a square grid. setData receives each new reading and keeps it
 * in a newest-first history, accepting at most one reading of the same stream per 500 ms. It also
 * works out the y range, the label step and how many decimals the axis labels show. onDraw lays
 * out the grid from the view size, trims the history to what fits, then plots the optional base
 * and compare lines, the axis labels and the red value line. A change of stream id wipes the
 * history.
 */
package com.jaltanex.diag.diagview.datastream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltanex.diag.R;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class LineChartView extends View {

    StreamItem data;
    String numStr;
    String nameStr;
    String valStr;
    Paint paint;
    TextPaint textPaint;
    RectF rect;
    Rect drawRect;
    LinkedList<Float> datas;
    /**
     * -1 means no stream yet, so the first setData always starts with an empty history.
     */
    int streamId = -1;
    float max;
    float min;
    /**
     * The value step between neighbouring horizontal grid lines: (max - min) / 8.
     */
    float interval;
    /**
     * After setData, the minimum fraction digits match the decimals in the last value, so "12.345"
     * gives 3; a value with no decimal point still shows up to 2.
     */
    DecimalFormat df = new DecimalFormat("0.00");// 格式化设置
    private float lineWidth;
    private int padding = getResources().getDimensionPixelSize(R.dimen.diag_linechart_padding_top) ;
    /**
     * Minimum gap in milliseconds between two accepted readings of the same stream.
     */
    private final int MIN_DELAY = 500;
    private long lastSetTime = 0;
    private final int axisColor = Color.DKGRAY;
    private final int gridColor = Color.parseColor("#ffAAAAAA");


    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChartView(Context context) {
        super(context);
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // lineWidth is two density-independent pixels; the grid and frame use half of it, and the
        // value, base and compare lines use the full width.
        lineWidth = getResources().getDisplayMetrics().density * 2;
        paint.setStrokeWidth(lineWidth/2);
        paint.setColor(axisColor);
        paint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        rect = new RectF();
        drawRect = new Rect();

        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size));
        // The left margin is wide enough for seven digits at the header text size, leaving room
        // for the y-axis labels; the name and value text align to it.
        rect.left = textPaint.measureText("0000000");
        // The top margin holds two text lines (name, then value) plus padding and 5 px.
        rect.top = (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) * 2 + padding + 5;
        datas = new LinkedList<Float>();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    public void setData(StreamItem item) {
        numStr = String.valueOf(item.id + 1);
        nameStr = item.name;
        valStr = item.value + " " + item.unit;
        data = item;

        // The labels are updated before the throttle check, but a throttled call returns without
        // invalidate, so the new text appears only at the next redraw.
        if (streamId != item.id) {
            datas.clear();
        } else {
            if (System.currentTimeMillis() - lastSetTime < MIN_DELAY) {
                return;
            }
        }
        // The timestamp is taken even if the value turns out to be non-numeric below.
        lastSetTime = System.currentTimeMillis();

        streamId = item.id;

        // Only values starting with '+', '-' or a digit are plotted; text such as "OFF" updates
        // the labels but adds no point.
        if (item.value == null || item.value.trim().isEmpty() || (item.value.trim().charAt(0) != '+' &&
                item.value.trim().charAt(0) != '-' && !Character.isDigit(item.value.trim().charAt(0)))) {

            return;
        }

        Float f = 0.0f;
        try {
            f = Float.valueOf(item.value.trim());
        } catch (NumberFormatException e) {
            return;
        }

        // Newest first: index 0 is drawn at the left edge of the plot.
        datas.addFirst(f);

        max = datas.getFirst();
        min = datas.getFirst();

        for (Float data : datas) {
            max = Math.max(max, data);
            min = Math.min(min, data);
        }

        // When rangeVisible is set, the declared min and max can only widen the range; a value
        // that fails to parse is logged and stops the widening at that point.
        try {
            if (item.rangeVisible) {
                if (item.valueMax != null && Float.valueOf(item.valueMax) > max) {
                    max = Float.valueOf(item.valueMax);
                }
                if (item.valueMin != null && Float.valueOf(item.valueMin) < min) {
                    min = Float.valueOf(item.valueMin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Equal max and min would divide by zero in the y mapping; for example, a lone reading of
        // 12.5 gives a range of 8.5 to 16.5 and an interval of 1.
        if (max == min) {
            max += 4;
            min -= 4;
        }
        interval = (max - min) / 8;

        // Counts the digits after the last '.' found at index 1 or later, so "3.14" gives 2; the
        // value is scanned untrimmed.
        int pos = 0;
        for (int i = item.value.length() - 1; i > 0; i--) {
            if (item.value.charAt(i) == '.') {
                pos = i;
                break;
            }
        }

        if(pos != 0) {
            pos = item.value.length() - 1 - pos;
        }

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
            canvas.drawText(numStr, 5, padding - textPaint.getFontMetrics().top, textPaint);
        }
        if (nameStr != null) {
            // Shrinks the name one pixel size at a time until it fits between the left margin and
            // the right edge, but never below size 10.
            while (textPaint.measureText(nameStr) > drawRect.right - rect.left && textSize > 10) {
                textSize--;
                textPaint.setTextSize(textSize);
            }
            canvas.drawText(nameStr, rect.left, padding - textPaint.getFontMetrics().top, textPaint);
        }
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size));
        if (valStr != null) {
            canvas.drawText(valStr, rect.left, rect.top -  textPaint.getFontMetrics().bottom - 5, textPaint);
        }

        paint.setStrokeWidth(lineWidth/2);

        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_axis_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(axisColor);
        // The plot's bottom leaves one line of axis text for the time labels.
        rect.bottom = drawRect.bottom - textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top;
        // The plot has eight equal rows, and the same gridSize spaces the columns, so the cells
        // are square.
        float gridSize = (rect.bottom - rect.top) / 8;
        float deltaX = rect.left + gridSize;
        int i = 0;
        paint.setColor(gridColor);
        // Vertical lines start one cell right of the left margin and stop two cells before the
        // view edge; every second line is labelled by its count, as "2S", "4S" and so on.
        while (deltaX < drawRect.right - gridSize * 2) {
            canvas.drawLine(deltaX, rect.top, deltaX, rect.bottom, paint);
            if((i+1) % 2 == 0) {
                canvas.drawText((i+1) + "S", deltaX, rect.bottom - textPaint.getFontMetrics().top, textPaint);
            }
            deltaX += gridSize;
            i++;
        }
        // The frame ends one cell past the last vertical line, so with i lines the plot is i+1
        // cells wide and holds i+2 samples.
        rect.right = deltaX;

        // keep only as many samples as there are vertical grid lines, plus two
        int overCount = datas.size() - i - 2;
        // For example, with 10 vertical lines and 15 samples, overCount is 3 and the three oldest
        // readings are dropped from the end.
        for (i = 0; i < overCount; i++) {
            datas.removeLast();
        }
        float deltaY = rect.top + gridSize;
        while (deltaY < rect.bottom) {
            canvas.drawLine(rect.left, deltaY, rect.right, deltaY, paint);
            deltaY += gridSize;
        }

        canvas.drawRect(rect, paint);
        paint.setStrokeWidth(lineWidth);

        // The base and compare lines are skipped until setData has been called.
        if (data != null && data.valueBase != null && data.baseVisible) {
            try {
                // The base line is drawn only when it lies strictly inside the current range; it
                // is dashed in raw pixels, about 8 to 9 on and 5 off, and the final lineTo carries
                // the last dash to the right edge.
                if (Float.valueOf(data.valueBase) > min && Float.valueOf(data.valueBase) < max) {
                    paint.setColor(axisColor);
                    float base = Float.valueOf(data.valueBase);
                    float posY = rect.top + (max - base) / (max - min) * (rect.bottom - rect.top);
                    float posX = rect.left;
                    Path pathDesh = new Path();
                    pathDesh.moveTo(posX, posY);

                    while (posX < rect.right) {
                        posX += 8;
                        if (posX > rect.right) {
                            break;
                        }
                        pathDesh.lineTo(posX, posY);
                        posX += 5;
                        if (posX > rect.right) {
                            break;
                        }
                        pathDesh.moveTo(posX, posY);
                        posX += 1;
                    }
                    pathDesh.lineTo(rect.right, posY);
                    canvas.drawPath(pathDesh, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (data != null && data.valueCompare != null && data.compareVisible) {
            try {
                // The compare value is clamped to the range, so its blue line stays on the plot's
                // border rather than outside it.
                float value = Float.valueOf(data.valueCompare);
                if (value > max) {
                    value = max;
                }else if(value < min) {
                    value = min;
                }
                float y = rect.top + (max - value) / (max - min) * (rect.bottom - rect.top);
                paint.setColor(Color.BLUE);
                canvas.drawLine(rect.left, y, rect.right, y, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!datas.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            float value = max;
            // Nine labels run from max down to min in steps of interval, one per horizontal grid
            // line; the baseline is shifted down by half the font ascent so each label sits near
            // its line.
            float posY = rect.top - textPaint.getFontMetrics().top / 2;
            for (i = 0; i < 9; i++) {
                canvas.drawText(df.format(value), rect.left - 2, posY, textPaint);
                posY += gridSize;
                value -= interval;
            }


            paint.setColor(Color.RED);
            float posX = rect.left;
            // Each segment joins a reading to the next older one, one cell to the right; y maps
            // max to rect.top and min to rect.bottom, so 12.5 in a range of 8.5 to 16.5 lands
            // halfway down.
            for (i = 0; i < datas.size() - 1; i++) {
                float startX = posX;
                float startY = rect.top + (max - datas.get(i)) / (max - min) * (rect.bottom - rect.top);
                posX += gridSize;
                float stopX = posX;

                float stopY = rect.top + (max - datas.get(i + 1)) / (max - min) * (rect.bottom - rect.top);

                canvas.drawLine(startX, startY, stopX, stopY, paint);
            }
            paint.setColor(gridColor);
        }
    }
}
