/*
 * Draws up to three series of numbers as colored lines over a square grid with labelled axes.
 * setValStr parses a numeric string, pushes it onto the front of one series, rescans that series'
 * max and min, and asks for a redraw. onDraw fits the grid to the view, trims each series to the
 * points that fit, and scales all series to one shared range. The newest value sits at index 0 and
 * is drawn at the left edge, so older values move right. The field rect is shared layout state:
 * its left and top are fixed in init, and its right and bottom are recomputed on each draw.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

public class LineChartView extends View {
    Paint paint;

    TextPaint textPaint;

    RectF rect;

    Rect drawRect;

    RectF drawRectf;

    Path path;

    /**
     * Per-series extremes, indexed like dataArray; they only hold meaningful values once that
     * series has received a value.
     */
    float[] max;
    float[] min;
    float interval;

    /**
     * Three series, each holding its newest value first.
     */
    ArrayList<LinkedList<Float>> dataArray;

    String valStr;

    DecimalFormat df = new DecimalFormat("0.0");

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
        setWillNotDraw(false);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(1 * density);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        rect = new RectF();
        drawRect = new Rect();
        drawRectf = new RectF();
        textPaint.setTextSize(30f);
        // The left margin reserves room for axis labels as wide as "00000.00" at 30px text; the
        // top margin is two font line heights.
        rect.left = textPaint.measureText("00000.00");
        rect.top = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        rect.top *= 2;
        dataArray = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            dataArray.add(new LinkedList<Float>());
        }
        max = new float[3];
        min = new float[3];
        path = new Path();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void reset() {
        for (LinkedList<Float> datas : dataArray) {
            datas.clear();
        }
    }

    public void setValStr(String valStr, int index) {
        this.valStr = valStr;
        // valStr is stored even when it is null or the index is out of range; in that case no
        // series changes.
        if (valStr == null || index >= dataArray.size()) {
            return;
        }
        int flag = 1;
        // The sign comes only from a leading "-", and every character other than digits and dots
        // is then stripped; for example, "-12.5 km/h" becomes 12.5 × -1 = -12.5.
        if (valStr.startsWith("-")) {
            flag = -1;
        }
        String floatStr = valStr.replaceAll("[^.0-9]", "");
        if (!floatStr.isEmpty()) {
            LinkedList<Float> datas = dataArray.get(index);
            try {
                // A result such as "1.2.3" fails to parse, so nothing is added, the extremes are
                // left alone and no redraw happens.
                datas.addFirst(Float.valueOf(floatStr) * flag);
            } catch (NumberFormatException e) {
                return;
            }
            // The extremes are rescanned over the whole list, starting from the newest value.
            max[index] = datas.getFirst();
            min[index] = datas.getFirst();
            for (float val : datas) {
                max[index] = Math.max(max[index], val);
                min[index] = Math.min(min[index], val);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(getClass().getName(), "onDraw :");
        float density = getResources().getDisplayMetrics().density;
        getDrawingRect(drawRect);
        drawRectf.set(drawRect);

        paint.setStrokeWidth(1 * density);
        paint.setAntiAlias(false);
        paint.setColor(Color.DKGRAY);

        textPaint.setTextSize(24f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The plot bottom leaves one line of 24px text under the grid for the time labels.
        rect.bottom = drawRect.bottom - textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top;
        // Each grid cell is one eighth of the plot height, so the plot is always eight cells tall;
        // for example, a 400px plot gives 50px cells.
        float gridStep = (rect.bottom - rect.top) / 8F;

        int count = 0;
        int i = 1;
        float x = rect.left + gridStep;
        // Vertical lines are drawn every gridStep until less than a step is left before the view
        // edge. i starts at 1, so the 2nd, 4th, 6th lines are labelled "2S", "4S", "6S".
        for (; x < drawRect.right - gridStep; x += gridStep) {
            canvas.drawLine(x, rect.top, x, rect.bottom, paint);
            count++;
            if (i % 2 == 0) {
                canvas.drawText(i++ + "S", x, drawRect.bottom - textPaint.getFontMetrics().bottom, textPaint);
            } else {
                i++;
            }
        }
        // The frame's right edge lands on the position where the loop stopped, left + (count+1) ×
        // gridStep.
        rect.right = x;
        for (float y = rect.top + gridStep; y < rect.bottom; y += gridStep) {
            canvas.drawLine(rect.left, y, rect.right, y, paint);
        }

        for (LinkedList<Float> datas : dataArray) {
            // Points sit at left + j × gridStep for j = 0 to count+1, so count+2 values fit from
            // the left frame edge to the right one; older values are removed from the end.
            int size = count + 2;
            int removeCount = datas.size() - size;
            for (i = 0; i < removeCount; i++) {
                datas.removeLast();
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(rect, paint);

        // Series 0 always seeds the shared range, while series 1 and 2 only join it when they hold
        // data.
        float max = this.max[0];
        float min = this.min[0];
        for (i = 1; i < dataArray.size(); i++) {
            if (dataArray.get(i).size() > 0) {
                max = Math.max(max, this.max[i]);
                min = Math.min(min, this.min[i]);
            }
        }
        // A flat range is widened by 0.4 each way so the scaling below never divides by zero; for
        // example, all values at 5 give a range of 4.6 to 5.4 and an interval of 0.1.
        if (max == min) {
            max += 0.4;
            min -= 0.4;
        }
        interval = (max - min) / 8F;
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // getFontMetrics().top is negative, so this places the first baseline half an ascent below
        // the top line, centring the label on it.
        float y = rect.top - textPaint.getFontMetrics().top / 2;

        // The integer digits plus 3 estimate the label width; labels are squeezed horizontally
        // beyond 8, so a max of 123456 gives 9 and a scale of 8/9.
        float offX = String.valueOf((int) max).length() + 3;
        textPaint.setTextScaleX(Math.min(1F, 8F / offX));
        int j = 0;
        // Draws nine labels from max down to min, one on each horizontal grid line, including the
        // top and bottom edges.
        for (float val = max; j++ < 9; val -= interval) {
            canvas.drawText(df.format(val), rect.left - 2, y, textPaint);
            y += gridStep;
        }
        textPaint.setTextScaleX(1F);

        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        for (i = 0; i < dataArray.size(); i++) {
            path.reset();
            x = rect.left;
            for (j = 0; j < dataArray.get(i).size(); j++) {
                float x1 = x;
                // Maps a value linearly so that max lands on rect.top and min lands on
                // rect.bottom.
                float y1 = (max - dataArray.get(i).get(j)) / (max - min) * (rect.bottom - rect.top) + rect.top;
                if (j == 0) {
                    path.moveTo(x1, y1);
                } else {
                    path.lineTo(x1, y1);
                }
                x += gridStep;
            }
            // Series 0 is drawn white, series 1 red and series 2 green.
            switch (i) {
                case 0:
                    paint.setColor(Color.WHITE);
                    break;
                case 1:
                    paint.setColor(Color.RED);
                    break;
                case 2:
                    paint.setColor(Color.GREEN);
                    break;
            }
            canvas.drawPath(path, paint);
        }
    }
}
