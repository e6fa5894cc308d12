/*
 * Draws one text string over and over in a tilted grid that covers the drawable's bounds. Each
 * constructor stores its settings and builds a TextPaint. draw skips empty text; otherwise it
 * re-applies the color and size, measures one text cell, and shifts the canvas and rotates it
 * about the bounds' centre. It then stamps the text outward from that centre in four directions
 * and reverses both transforms, so the canvas is left as it was found.
 */
package com.jaltanex.aframework.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * 在画布上倾斜平铺水印文字的Drawable
 */

public class WatermarkDrawable extends Drawable{
    /**
     * 倾斜的角度------------角度不易过大
     */
    private float angle = -30f;

    /**
     * 字体颜色
     */
    private int textColor = Color.parseColor("#EEEEEE");
    /**
     * 字体大小
     */
    private int textSize = 30;
    /**
     * 水印间距
     */
    private int horizontalSpace = 30;
    /**
     * Extra gap added below each line of text, on top of the text's measured height, to give the
     * row pitch.
     */
    private int verticalSpace = 30;
    /**
     * 画笔
     */
    private TextPaint textPaint;


    /**
     * 水印文字
     */
    private String drawText = null;



    /**
     * Sets every option; the two shorter constructors below keep the field defaults for whatever
     * they do not take.
     */
    public WatermarkDrawable(float angle, int textColor, int textSize,
                             int horizontalSpace, int verticalSpace ,String drawText) {
        this.angle = angle;
        this.textColor = textColor;
        this.textSize = textSize;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.drawText = drawText;
        initView();
    }

    public WatermarkDrawable(float angle, String drawText) {
        this.angle = angle;
        this.drawText = drawText;
        initView();
    }
    public WatermarkDrawable( String drawText) {
        this.drawText = drawText;
        initView();
    }

    /**
     * Builds the paint once; drawWatermarkText sets color and size again on every draw, so it
     * never depends on this setup alone.
     */
    private void initView() {
        // 初始化画笔
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

    }


    /**
     * 开始绘画水印文字
     */
    private void drawWatermarkText(Canvas canvas) {
        // The right and bottom edges serve as width and height, so the sizes are measured from the
        // canvas origin.
        int width = getBounds().right;
        int height = getBounds().bottom;
        DebugLog.d(getClass().getName(),"DebugLog drawWatermarkText:" + height);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        //重设字体大小
        textPaint.setTextSize(textSize);
        // Twice the longer side, halved again when counting cells. For example, bounds of
        // 1080×1920 give 3840, so cols = 1920 / cell width, and a 200 px text with 30 spacing
        // gives 1920/230 = 8 columns per direction.
        int staticStrokeWidth =   Math.max(width,height) * 2;

        // 画笔旋转角度需先算出drawText的width height
        // 然后在画布上画出 N * M 个 drawText
        Rect drawTextRect = new Rect();
        textPaint.getTextBounds(drawText, 0, drawText.length(), drawTextRect);
        // The cell width uses the advance from measureText plus horizontalSpace. The cell height
        // uses the tight glyph bounds plus verticalSpace.
        int drawTextWidth = (int) (textPaint.measureText(drawText) + horizontalSpace);
        int drawTextHeight = drawTextRect.height() + verticalSpace;
        //位移
        canvas.translate(-width / 4,-height/4);

        // Rotates about the centre of the bounds, which is also where the four stamping loops
        // start.
        canvas.rotate(angle,width/2,height/2);

        int cols =  staticStrokeWidth / 2 / drawTextWidth;
        int rows =  staticStrokeWidth / 2 / drawTextHeight;
        int startX = width / 2;
        int startY = height / 2;
        //自动铺满画幅，旋转仍在正中央
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                canvas.drawText(drawText, i * drawTextWidth + startX, j * drawTextHeight + startY, textPaint);
            }
        }
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                canvas.drawText(drawText, i * drawTextWidth + startX, startY - j * drawTextHeight, textPaint);
            }
        }
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                canvas.drawText(drawText,  startX - i * drawTextWidth, j * drawTextHeight + startY , textPaint);
            }
        }
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                canvas.drawText(drawText,  startX - i * drawTextWidth, startY - j * drawTextHeight, textPaint);
            }
        }
        // Undoes the rotation and translation so later drawing on the same canvas is not tilted or shifted.
        canvas.rotate(-angle,width/2,height/2);
        canvas.translate(width / 4,height/4);
    }



    @Override
    public void draw(@NonNull Canvas canvas) {
        // TextUtils.isEmpty also treats null as empty, so neither null nor "" reaches the
        // measuring code.
        if (!TextUtils.isEmpty(drawText)){
            drawWatermarkText(canvas);
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Returns 0, which is the value of PixelFormat.UNKNOWN.
        return 0;
    }


}
