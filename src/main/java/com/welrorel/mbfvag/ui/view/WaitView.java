/*
 * Draws a spinning busy indicator of 12 grey spokes around the view's center, shading from darker
 * to lighter. An ObjectAnimator drives the startPos property from 0 to 11 through setStartPos,
 * which redraws. onDraw turns the whole wheel by startPos times 30 degrees, so the shading steps
 * around one spoke at a time. The animation is cancelled on detach and restarted on attach.
 */
package com.welrorel.mbfvag.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaitView extends View {

    private int startPos = 0;
    private Paint paint = new Paint();
    private int startColor;
    private int devideColor;
    private ObjectAnimator anim;

    public int getStartPos() {
        return startPos;
    }

    /**
     * The animator calls this through the "startPos" property name, so renaming it stops the
     * animation; each call redraws.
     */
    public void setStartPos(int startPos) {
        this.startPos = startPos;
        invalidate();
    }

    public WaitView(Context context) {
        this(context, null);
    }

    public WaitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        startColor = 0xff808080;
        // Added once per spoke; its alpha byte is 0, so only the grey rises, from 0x808080 at
        // spoke 0 to 0xD8D8D8 at spoke 11 with no carry between channels.
        devideColor = 0x00080808;
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            // Values 0 to 11 over 500 ms, repeated forever, give about one full turn every half
            // second.
            anim = ObjectAnimator.ofInt(this, "startPos", new int[]{0, 11});
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(500);
            anim.setRepeatMode(ValueAnimator.RESTART);
            anim.setRepeatCount(ValueAnimator.INFINITE);//无限次
            anim.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the animation again after a detach cancelled it, for example when the view is
        // attached again.
        if (anim != null && !anim.isStarted()) {
            anim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (anim != null) {
            anim.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For an 80 px wide view the radius is 40 - 10 = 30 and the stroke 30 / 7 = 4 px, so
        // spokes run from 15 to 30 px out from the center.
        int radius = getWidth() / 2 - getWidth() / 8;

        //将原点移到中间
        canvas.translate(getWidth() / 2, getHeight() / 2);
        paint.setStrokeWidth(radius / 7);//画笔宽度

        //首先做旋转，第二次画的时候，画布已经旋转了
        canvas.rotate(startPos * 30);

        for (int i = 0; i < 12; i++) {
            paint.setColor(startColor+i*devideColor);
            canvas.drawLine(0, radius / 2, 0, radius, paint);
            // Twelve turns of 30 degrees add up to 360, so the loop ends at the same startPos
            // rotation it began from.
            canvas.rotate(30);
        }
    }
}
