/*
 * Draws a chart of float arrays against six evenly spaced value labels, with a red line at zero
 * and a row of numbered tappable buttons under the columns. addDataList keeps timestamped arrays
 * and asks for a redraw. onDraw then plots the newest array in blue and draws the previous one in
 * grey into an off-screen bitmap, so earlier readings build up as a trail until clearHistory or
 * setYTexts wipes it. drawAxis recomputes the pixel positions in yAxis, xAxis and rectFs that
 * drawData and touch handling read. Because onDraw calls drawData first, each frame's lines use
 * the positions from the previous draw.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GUIPowerBalanceTable extends View {
    private static final String TAG = "GUIPowerBalanceTable";

    private Paint textPaint;
    private Paint linePaint;
    private Paint axisPaint;
    private Paint btnPaint;
    private Path path;
    /**
     * Hit areas of the buttons, one per x index; setXIndexes creates them and drawAxis positions
     * them on each draw.
     */
    private RectF[] rectFs;
    /**
     * Pixel x of each column centre, halfway between two vertical grid lines.
     */
    private float[] xAxis;
    /**
     * Pixel y of each label's tick, from top (max) to bottom (min); sized to yTexts, which always
     * has six entries.
     */
    private float[] yAxis;
    private String[] yTexts = {"50.00", "25.00", "0.00", "-25.00", "-50.00", "-75.00",};
    private int textSize;
    private int[] btnColor = {0xff4abf8e, 0xff17925e};
    /**
     * Index of the button under a held touch, or -1 when none is held; it picks the darker button
     * colour.
     */
    private int pressIndex = -1;// -1not Down
    private int[] xIndexes;
    private VatClickListener vatClickListener;
    /**
     * Values that getYAxis maps to the top and bottom ticks.
     */
    private float max = 50;
    private float min = -75;

    private List<PowerBalanceData> dataList;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    /**
     * One reading: the column values and the wall-clock time it was added, used for the 15 second
     * pruning.
     */
    private static class PowerBalanceData {
        private float[] data;
        private long time;
    }


    public GUIPowerBalanceTable(Context context) {
        this(context, null);
    }

    public GUIPowerBalanceTable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GUIPowerBalanceTable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        yAxis = new float[yTexts.length];
        dataList = new ArrayList<>();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff0000ff);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        axisPaint = new Paint();
        axisPaint.setStrokeWidth(2f);
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        path = new Path();
        btnPaint = new Paint();
        btnPaint.setStyle(Paint.Style.FILL);
        btnPaint.setAntiAlias(true);
        btnPaint.setColor(btnColor[0]);
        // Layout preview only: sets a text size, four columns and sample readings so the editor
        // has something to draw.
        if (isInEditMode()) {
            textSize = 38;
            setXIndexes(new int[]{1, 2, 3, 4});
            addDataList(new float[]{25, 0, 10, -10});
            addDataList(new float[]{15, -20, -10, 10});
            addDataList(new float[]{10, -25, -15, 15});
            addDataList(new float[]{-15, -10, 0, 20});
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap cannot be created with a zero dimension, so zero sizes are skipped.
        if (w == 0 || h == 0) {
            return;
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        } else {
            // Scaling the old bitmap keeps the grey trail, stretched to the new size, instead of
            // discarding it.
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
            bitmapCanvas = new Canvas(bitmap);
        }
    }

    public interface VatClickListener {
        void vatOnClick(int position);
    }

    public void setVatClickListener(VatClickListener vatClickListener) {
        this.vatClickListener = vatClickListener;
    }

    public void clearHistory() {
        if (bitmap != null) {
            // A blank bitmap of the same size erases the grey trail; before the first size change
            // there is nothing to clear.
            bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            invalidate();
        }
    }

    public void setTextSize(int size) {
        textSize = size;
        invalidate();
    }

    public void addDataList(float[] data) {
        PowerBalanceData powerBalanceData = new PowerBalanceData();
        powerBalanceData.data = data;
        powerBalanceData.time = System.currentTimeMillis();
        long cur = System.currentTimeMillis();
        // drop entries older than 15 seconds
        for (int i = 0; i < dataList.size(); i++) {
            PowerBalanceData pointData = dataList.get(i);
            // The age is measured at this call, so pruning happens only when new data arrives; an
            // idle chart keeps its old entries.
            if (cur - pointData.time > 15 * 1000) {
                dataList.remove(i);
                i--;
            }
        }
        dataList.add(powerBalanceData);
        invalidate();
    }

    public void setYTexts(float max, float min) {
        Log.d(TAG, "setYTexts: " + max + " " + min);
        this.max = max;
        this.min = min;
        // Step between the six labels: max 50 and min -75 give 25, so the labels read 50, 25, 0,
        // -25, -50, -75 in the default locale's number format.
        float dur = (max - min) / 5;
        yTexts[0] = String.format(Locale.getDefault(), "%.2f", max);
        yTexts[1] = String.format(Locale.getDefault(), "%.2f", max - dur);
        yTexts[2] = String.format(Locale.getDefault(), "%.2f", max - dur - dur);
        yTexts[3] = String.format(Locale.getDefault(), "%.2f", min + dur + dur);
        yTexts[4] = String.format(Locale.getDefault(), "%.2f", min + dur);
        yTexts[5] = String.format(Locale.getDefault(), "%.2f", min);
        Log.d(TAG, "setYTexts: " + Arrays.toString(yTexts));
        // Trails drawn at the old scale would no longer match the labels, so they are wiped.
        clearHistory();
    }

    public void setXIndexes(int[] indexes) {
        // A null array leaves the previous xAxis and rectFs in place.
        this.xIndexes = indexes;
        if (xIndexes != null) {
            xAxis = new float[xIndexes.length];
            rectFs = new RectF[xAxis.length];
            for (int i = 0; i < rectFs.length; i++) {
                rectFs[i] = new RectF();
            }
            invalidate();
        }
    }

    private void drawAxis(Canvas canvas) {
        path.reset();
        textPaint.setTextSize(textSize);
        // Width reserved for the right-aligned labels, measured on a wide sample label.
        float w = (int) textPaint.measureText("-00.00");
        // Height left for the label rows after reserving 3.2 text sizes for the top margin and the
        // button row below the axis.
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - textSize * 3.2f;
        float yDur = h / (yTexts.length - 1);
        axisPaint.setColor(0xff0000ff);
        textPaint.setColor(0xff0000ff);
        for (int i = 0; i < yTexts.length; i++) {
            float x = getPaddingLeft() + w + textSize;
            float y = textSize + getPaddingTop() + i * yDur;
            canvas.drawText(yTexts[i], x, y, textPaint);
            // Moving up half a text size puts the tick near the vertical middle of the label
            // rather than on its baseline.
            float lineY = y - textSize / 2;
            yAxis[i] = lineY;
            path.moveTo(textSize + x, lineY);
            path.lineTo(textSize + x + 20, lineY);
        }
        // The vertical axis sits where the ticks end: label right edge, a one text size gap, then
        // the 20 px tick.
        float x = getPaddingLeft() + w + textSize + textSize + 20;
        path.moveTo(x, textSize / 2 + getPaddingTop());
        path.lineTo(x, yAxis[yAxis.length - 1]);
        path.moveTo(x, yAxis[yAxis.length - 1]);
        path.lineTo(getWidth() - getPaddingRight() - textSize, yAxis[yAxis.length - 1]);
        canvas.drawPath(path, axisPaint);
        axisPaint.setColor(0xffff0000);
        // Red reference line at value 0, placed through the same mapping the data uses.
        canvas.drawLine(x, getYAxis(0), getWidth() - getPaddingRight() - textSize, getYAxis(0), axisPaint);
        if (xIndexes != null) {
            path.reset();
            // Columns split the width into n+1 parts. For example, an axis at 100, width 620,
            // textSize 20 and four indexes give xDur 100, grid lines at 200 to 500 and centres at
            // 150, 250, 350, 450.
            float xDur = (getWidth() - x - textSize) / (xIndexes.length + 1);
            textPaint.setColor(0xffffffff);
            for (int i = 0; i < xIndexes.length; i++) {
                float lineX = x + (i + 1) * xDur;
                path.moveTo(lineX, yAxis[0]);
                path.lineTo(lineX, yAxis[yAxis.length - 1]);
                xAxis[i] = lineX - xDur / 2;
                String text = "" + xIndexes[i];
                float textWidth = textPaint.measureText(text);
                // textPaint is right-aligned, so drawing at the centre plus half the width centres
                // the number on its column.
                float txtR = xAxis[i] + textWidth / 2;
                float txtB = yAxis[yAxis.length - 1] + textSize + textSize;
                // Each button is 64 px wide around the column centre and 36 px plus a sixth of the
                // text size tall around the label.
                rectFs[i].left = xAxis[i] - 32;
                rectFs[i].right = xAxis[i] + 32;
                rectFs[i].top = txtB - textSize / 2 - 18;
                rectFs[i].bottom = rectFs[i].top + 36 + textSize / 6;
                btnPaint.setColor(pressIndex == i ? btnColor[1] : btnColor[0]);
                canvas.drawRect(rectFs[i], btnPaint);
                canvas.drawText(text, txtR, txtB, textPaint);
            }
            axisPaint.setColor(0xff888888);
            canvas.drawPath(path, axisPaint);
        }
    }


    private void drawData(Canvas canvas) {
        if (dataList.size() == 0) {
            return;
        }
        path.reset();
        linePaint.setStyle(Paint.Style.STROKE);
        // The second-newest reading is drawn into the bitmap, so each reading joins the trail once
        // its successor arrives. The bitmap is then copied to the screen under the newest line.
        if (dataList.size() > 1) {
            float[] data = dataList.get(dataList.size() - 2).data;
            drawDataLineInPath(data, path);
            linePaint.setColor(0xffcccccc);
            bitmapCanvas.drawPath(path, linePaint);
            canvas.drawBitmap(bitmap, 0, 0, linePaint);
        }

        path.reset();
        linePaint.setColor(0xff0000ff);
        float[] data = dataList.get(dataList.size() - 1).data;
        drawDataLineInPath(data, path);
        canvas.drawPath(path, linePaint);
    }

    /**
     * Builds the line for one reading. It starts half a column left of the first centre and ends
     * half a column right of the last, both at the mean height of the first and last values. It
     * passes through each value at its column centre. It needs at least two columns and no more
     * values than columns.
     */
    private void drawDataLineInPath(float[] data, Path path) {
        float y = (getYAxis(data[0]) + getYAxis(data[data.length - 1])) / 2;
        float halfStep = (xAxis[1] - xAxis[0]) / 2;
        path.moveTo(xAxis[0] - halfStep, y);
        for (int j = 0; j < data.length; j++) {
            path.lineTo(xAxis[j], getYAxis(data[j]));
        }
        path.lineTo(xAxis[data.length - 1] + halfStep, y);
    }

    /**
     * Maps a value linearly to a pixel: max lands on yAxis[0] and min on the last tick. With max
     * 50, min -75 and ticks at 100 and 600, the value 0 gives (0-50)*500/(-125)+100 = 300; the
     * result is truncated to int.
     */
    private int getYAxis(float data) {
        float value = (data - max) * (yAxis[yAxis.length - 1] - yAxis[0])
                / (min - max) + yAxis[0];
        return (int) value;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data is drawn first so the axes, labels and buttons paint over it.
        drawData(canvas);
        drawAxis(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = getPressIndex(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (index != -1) {
                    pressIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE: //-1表示没有按下序列，比如上次按下的时候没有发现行
                // Moving off every button releases the press; moving from one button onto another
                // keeps the original index.
                if (index == -1 && index != pressIndex) {
                    pressIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only when the touch ends on the button where it started; the case
                // then falls through to reset the press.
                if (pressIndex != -1 && index == pressIndex) {
                    if (vatClickListener != null)
                        vatClickListener.vatOnClick(pressIndex);
                }
            case MotionEvent.ACTION_CANCEL:
                pressIndex = -1;
                invalidate();
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    private int getPressIndex(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int index = -1;
        if (rectFs == null) {
            return index;
        }
        // The first rectangle that matches wins; the rectangles hold positions from the last draw.
        for (int i = 0; i < rectFs.length; i++) {
            if (rectFs[i].contains(x, y)) {
                index = i;
                break;
            }
        }
        return index;
    }

}
