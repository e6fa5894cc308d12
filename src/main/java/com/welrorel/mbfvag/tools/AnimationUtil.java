/*
 * Static factories for Android view animations: slides measured in the view's own size, staggered
 * layout animations for lists and grids, rotations, scales, a fade and a horizontal shake. Each
 * call builds a new, unstarted Animation or LayoutAnimationController for the caller to apply.
 * Most slides use the shared 200 ms duration and take a start offset, so callers can stagger
 * several views.
 */
package com.welrorel.mbfvag.tools;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Duration in milliseconds of every slide here except RightOut.
     */
    private static final long DURATION = 200;


    /**
     * TranslateAnimation takes from-X, to-X, from-Y and to-Y, each with a type. A RELATIVE_TO_SELF
     * value of -1.0 starts the view one full width of its own to the left. It then slides into
     * place over 200 ms once startOffset has passed.
     */
    public static Animation LeftIn(long startOffset) {
        Animation lefttinAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        lefttinAnimation.setDuration(DURATION);
        lefttinAnimation.setStartOffset(startOffset);
        return lefttinAnimation;
    }

    /**
     * Mirror of LeftIn: the view moves from its place to one own width left.
     */
    public static Animation LeftOut(long startOffset) {
        Animation leftoutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        leftoutAnimation.setDuration(DURATION);
        leftoutAnimation.setStartOffset(startOffset);
        return leftoutAnimation;
    }

    public static Animation RightIn(long startOffset) {
        Animation righttinAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        righttinAnimation.setDuration(DURATION);
        righttinAnimation.setStartOffset(startOffset);
        return righttinAnimation;
    }

    /**
     * Unlike the other slides, this runs 1000 ms. setFillAfter keeps its end position, so the view
     * stays one width to the right after it ends.
     */
    public static Animation RightOut(long startOffset) {
        Animation rightoutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        rightoutAnimation.setDuration(1000);
        rightoutAnimation.setFillAfter(true);
        rightoutAnimation.setStartOffset(startOffset);
        return rightoutAnimation;
    }

    /**
     * Y goes from -1.0, one own height above, to 0, so the view drops into place.
     */
    public static Animation TopIn(long startOffset) {
        Animation topinAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        topinAnimation.setDuration(DURATION);
        topinAnimation.setStartOffset(startOffset);
        return topinAnimation;
    }

    public static Animation TopOut(long roffset) {
        Animation topoutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        topoutAnimation.setDuration(DURATION);
        topoutAnimation.setStartOffset(roffset);
        return topoutAnimation;
    }

    /**
     * Starts one own height below and rises into place. ButtonOut reverses this, ending one height
     * down.
     */
    public static Animation ButtonIn(long stoffset) {
        Animation leftoutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        leftoutAnimation.setDuration(DURATION);
        leftoutAnimation.setStartOffset(stoffset);
        return leftoutAnimation;
    }

    public static Animation ButtonOut(long stoffset) {
        Animation leftoutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        leftoutAnimation.setDuration(DURATION);
        leftoutAnimation.setStartOffset(stoffset);
        return leftoutAnimation;
    }

    /**
     * startOffset is used as the duration, not as an offset. Distances are RELATIVE_TO_PARENT, so
     * each child starts one full parent width to the right. The 0.2 delay is a fraction of that
     * duration: with 500 ms, each child starts 100 ms after the one before, in order.
     */
    public static LayoutAnimationController ListIn(long startOffset)  {

        TranslateAnimation translateAnimation = new TranslateAnimation(

                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,

                Animation.RELATIVE_TO_PARENT,  0.0f );

        translateAnimation.setDuration( startOffset);

        LayoutAnimationController  layoutAnimation  =  new  LayoutAnimationController(translateAnimation);

        layoutAnimation.setDelay( 0.2f);

        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);

        return  layoutAnimation;

    }

    /**
     * Each child grows from zero size at its center over 700 ms. The 0.2 delay staggers the starts
     * by 140 ms each, handed out in random order.
     */
    public static LayoutAnimationController gridIn(){
        Animation scaleToMax = AnimationUtil.scaleToMax(0, 700);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(scaleToMax);
        layoutAnimationController.setDelay( 0.2f);

        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_RANDOM);

        return  layoutAnimationController;
    }

    /**
     * 不断旋转，达到加载效果
     */
    public static Animation rotate2Self() {
        // Spins from 359 to 0 degrees about the center, which is counter-clockwise, once per
        // second. A repeat count of -1 repeats without end, and the linear interpolator keeps the
        // speed even.
        Animation animation = new RotateAnimation(359, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(-1);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        return animation;
    }
    /**
     * 不断旋转，达到加载效果
     */
    public static Animation rotate2Self(long duration) {
        // Same endless spin turned clockwise, from 0 to 359, with a period in milliseconds chosen
        // by the caller.
        Animation animation = new RotateAnimation(0f, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(-1);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        return animation;
    }

    /**
     * 根据起始角度旋转
     */
    public static  Animation rotate(float from, float to,int time) {
       // Turns about the center from from to to degrees and keeps the end angle through
       // setFillAfter. A decelerate factor of 0.8 slows toward the end a little less sharply than
       // the default of 1.
       Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(time);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator(0.8f));
        return animation;
    }
    /**
     * 自身先放大再缩回
     */
    public static Animation zoom2Self() {
        // The second scale starts at 500 ms, just as the first ends, so the set runs 1000 ms.
        // Passing false lets each child keep its own interpolator.
        AnimationSet set = new AnimationSet(false);
        Animation animation = new ScaleAnimation(1 , 1.2f, 1 , 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        Animation animation2 = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(500);
        animation2.setStartOffset(500);
        set.addAnimation(animation);
        set.addAnimation(animation2);
        return set;
    }
    /**
     * 放大动画
     */
    public static Animation scaleToMax(int offset,int time) {
        // Grows from nothing to full size about the center, slowing toward the end.
        Animation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new DecelerateInterpolator(0.9f));
        scale.setStartOffset(offset);
        scale.setDuration(time);
        return scale;
    }
    /**
     * 缩小动画
     */
    public static Animation sacleToMin(int offset,int time) {
        Animation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setStartOffset(offset);
        scale.setDuration(time);
        return scale;
    }

    /**
     * 渐显动画，透明度固定从0.3到1（from、to未使用）
     */
    public static Animation getAlpha(float from, float to, int offset, int time) {
        Animation anim = new AlphaAnimation(0.3f, 1f);
        anim.setStartOffset(offset);
        anim.setDuration(time);
        return anim;
    }

    /**
     * view横向放开动画，以右下角为轴心
     */
    public static Animation getOpenAnimation(long time) {
        // Only X scales, from 0 to 1, with the pivot on the right edge. The view widens leftward
        // from that edge while its height stays full.
        Animation scale = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        scale.setDuration(time);
        return scale;
    }

    /**
     * view横向关闭动画，以右下角为轴心
     */
    public static Animation getCloseAnimation(long time) {
        // Reverse of getOpenAnimation: the width shrinks to zero toward the right edge.
        Animation scale = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        scale.setDuration(time);
        return scale;
    }

    public static Animation getErrorAnimation(long duration, int repeatCount) {
        // Moves from 2% of its own width left to 2% right, and REVERSE sends each repeat back the
        // other way. Each pass takes duration, and repeatCount + 1 passes play in all. Example:
        // duration 50 with repeatCount 5 shakes for 300 ms.
        Animation mShakeAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.02f,
                Animation.RELATIVE_TO_SELF, 0.02f, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0);
        mShakeAnim.setRepeatMode(Animation.REVERSE);
        mShakeAnim.setRepeatCount(repeatCount);
        mShakeAnim.setDuration(duration);

        return mShakeAnim;
    }
}
