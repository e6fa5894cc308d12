/*
 * Image view that handles pan, pinch zoom and double-tap reset through its own image Matrix. Each
 * layout calls resetView, which shrinks the drawable to fit if needed, centres it, and records
 * that scale as the lowest zoom allowed. onTouchEvent sends one-pointer events to singleTap, which
 * handles drags and double taps, and two-pointer events to zoomImage for pinching. These paths
 * share the matrix, the last touch point and the last finger distance. When the view is detached,
 * it releases its image.
 */
package com.jaltanex.aframework.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.jaltanex.aframework.common.FcarCommon;

/**
 * 支持手势缩放的自定义ImageView
 * <p>
 * 主要功能：
 * 1.图像的初始显示。（缩放到合适的大小。居中显示）
 * 2.图像的平移。（单点拖动。当图像拖动到边角时，不要与控件边界贴合）
 * 3.图像的缩放。（双点拖动）
 * 4.双击复位
 */
public class ZoomImageView extends AppCompatImageView {
    /**
     * 控件最大放大倍数
     */
    private static final float maxScaleValue = 8f;

    /**
     * 初始化时,缩放的计数。当图片长/宽大于 view 的长/宽时，进行缩小
     */
    private float initScaleValue;

    /**
     * 两点按下时的距离
     */
    private float perDistance;

    /**
     * 移动时上次落点，已知横坐标
     */
    private float perXPosition;

    /**
     * 移动时上次落点，已知纵坐标
     */
    private float perYPosition;

    /**
     * 双指距离小于该值时不进行缩放
     */
    private int touchSlop;


    /**
     * 双击控制临时变量
     */
    private long lastTapTime;

    /**
     * 双击时间。在200 ms内按下两次视为双击
     */
    private static final int doubleTapTimeOut = 200;

    /**
     * 单点拖动图片中为true，抬起时复位为false
     */
    private boolean oneTap = false;


    /**
     * The one transform for the image; every change to it is followed by setImageMatrix so the
     * view redraws with it.
     */
    private Matrix matrix = new Matrix();


    private void init(Context context) {
        // The MATRIX scale type is needed, or the view would ignore setImageMatrix and apply its
        // own scaling.
        setScaleType(ImageView.ScaleType.MATRIX);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Here the touch slop is used as the smallest finger distance at which pinch scaling is
        // applied.
        touchSlop = configuration.getScaledTouchSlop();
    }

    //通过代码设置,无 AttributeSet 属性
    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }




    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, so any zoom or pan the user made is discarded whenever the view is
        // laid out again.
        resetView();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int pointCount = event.getPointerCount();
        if (pointCount == 1) {
            return singleTap(event);
        } else if (pointCount == 2) {
            return zoomImage(event);
        } else {
            // Three or more pointers fall through to the default handling.
            return super.onTouchEvent(event);
        }
    }


    /**
     * 单点击操作。
     * 1.点击事件（双击复位屏幕）
     * 2.图片移动
     *
     * @param event 事件
     * @return 是否中断事件。
     */
    private boolean singleTap(MotionEvent event) {

        boolean haveEvent = false;
        switch (event.getAction()) {
            // Records the drag start point and checks for a double tap. lastTapTime starts at 0,
            // so the first tap can never count as a second tap.
            case MotionEvent.ACTION_DOWN:
                perXPosition = event.getX();
                perYPosition = event.getY();

                //本次按下与上一次按下间隔小于 doubleTapTimeOut 视为双击
                long tapTime = System.currentTimeMillis();
                // For example, two presses 150 ms apart are under the 200 ms limit and reset the
                // view; presses 250 ms apart are not.
                if (tapTime - lastTapTime < doubleTapTimeOut) {
                    doubleTap();
                }

                //记录本次按下时间
                lastTapTime = System.currentTimeMillis();

                // Consuming ACTION_DOWN makes the later MOVE and UP events of this gesture arrive
                // here.
                haveEvent = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                haveEvent = moveImage(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Ends the drag state, so the next move is judged by the fits-in-view rule again.
                oneTap = false;
                break;
            default:
                break;
        }

        return haveEvent;
    }


    /**
     * 计算两点间的距离
     *
     * @param x1 点1的X
     * @param y1 点1的Y
     * @param x2 点2的X
     * @param y2 点2的Y
     * @return 两点间的距离
     */
    private float get2PointDistance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance between the two points.
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }


    //双击事件
    private void doubleTap() {
        resetView();
    }


    /**
     * 复位 view 到 fitCenter
     */
    private void resetView() {

        Drawable drawable = getDrawable();

        DebugLog.d(getClass().getName(),"DebugLog resetView:" + drawable);
        if (drawable != null) {

            float dWidth = drawable.getBounds().width();
            float dHeight = drawable.getBounds().height();
            DebugLog.d(getClass().getName(),"DebugLog resetView drawable w h:" + dWidth + " " + dHeight);

            // A zero-size drawable is skipped, since the scale below divides by its width and
            // height.
            if (dWidth != 0 && dHeight != 0) {
                float viewWidth = getWidth();
                float viewHeight = getHeight();
                DebugLog.d(getClass().getName(),"DebugLog resetView view w hF:" + viewWidth + " " + viewHeight);

                float scale = 1f;
                // Only shrinks, never enlarges. For example, a 2000×1000 image in a 1000×1000 view
                // gives min(0.5, 1.0) = 0.5, while an image smaller than the view stays at 1.
                if (dWidth > viewWidth || dHeight > viewHeight) {
                    scale = Math.min(viewWidth / dWidth, viewHeight / dHeight);
                }
                DebugLog.d(getClass().getName(),"DebugLog resetView:" + scale);

                // The scale is 0 when the view has no size yet, for example before its first
                // layout. In that case the matrix is left untouched.
                if (scale != 0.0f) {

                    // Pinch zoom keeps the scale strictly above this value.
                    initScaleValue = scale;

                    matrix.reset();
                    //设置移动位置使drawable居中
                    matrix.setTranslate((viewWidth - dWidth * scale) / 2f, (viewHeight - dHeight * scale) / 2f);


                    setImageMatrix(matrix);
                    // 缩放
                    matrix.preScale(scale, scale);
                    setImageMatrix(matrix);
                }
            }
        }
    }


    /**
     * 移动图像。图片完全在view范围内且未开始拖动，或拖动到边界时，按各边界情况决定是否中断事件
     * 利用 Action_down 的 perXPosition,perYPosition 与当前点x,y 的差值平移图像
     *
     * @param x 单点移动后x坐标
     * @param y 单点移动后y坐标
     * @return 是否中断事件
     */
    private boolean moveImage(float x, float y) {

        if (getDrawable() == null) {
            return false;
        }

        //获取当前图片长宽
        float[] value = new float[9];
        // Only translate and scale are ever applied, so value[0] is the scale and value[2] and
        // value[5] are the image's left and top in view coordinates.
        matrix.getValues(value);

        float nowScale = value[0];
        float viewW = getDrawable().getBounds().width() * nowScale;
        float viewH = getDrawable().getBounds().height() * nowScale;

        // 当前 View左上 坐标（由view左上为坐标原点）
        float locationX = value[2] + (x - perXPosition);
        float locationY = value[5] + (y - perYPosition);

        //四个角坐标
        RectF rectF = new RectF(locationX, locationY,
                locationX + viewW, locationY + viewH);


        //View 范围
        RectF rectFImageView = new RectF(-10, -10, getWidth() + 10, getHeight() + 10);

        int[] viewPoints = new int[2];


        getLocationInWindow(viewPoints);


        boolean hasEvent = false;
        //未开始拖动且图片完全在view范围内时不处理
        if (!oneTap && rectFImageView.contains(rectF)) {
            hasEvent = false;
        } else {


            //左图片头可见，右侧不可见
            if (rectF.left > getWidth() - 0.5f * viewW) {
                hasEvent = false;

            }
            //右图片尾部可见，左侧不可见
            else if (rectF.right < 0.55f * viewW) {
                hasEvent = true;

            }
            //图片在上侧不可见
            else if (rectF.top > getHeight() - 0.1f * viewH) {
                hasEvent = true;

            }
            //图片在下不见
            else if (rectF.bottom < 0.1f * viewH) {
                hasEvent = true;
            } else {
                // The move is accepted. The parent is told not to take over the gesture, the delta
                // is applied, and the new point becomes the reference for the next move.
                oneTap = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                matrix.postTranslate(x - perXPosition, y - perYPosition);
                setImageMatrix(matrix);
                perXPosition = x;
                perYPosition = y;
                hasEvent = true;
            }
        }
        return hasEvent;
    }


    /**
     * 缩放图像。超出缩放极限时不处理
     * 缩放图片 正在双指缩放中
     *
     * @param scaleValue 手指移动产生的缩放因子
     */
    private void scaleImageView(float scaleValue) {
        if (getDrawable() == null) {
            return;
        }
        float[] value = new float[9];
        matrix.getValues(value);

        //需要控制缩放极限
        float nowScale = value[0];
        // Refuses factors that would take the scale above 8 or down to the initial scale or below.
        // For example, with an initial scale of 0.5, a factor of 0.9 gives 0.45 and is refused,
        // while 1.1 gives 0.55 and is applied.
        if ((nowScale * scaleValue > maxScaleValue) || nowScale * scaleValue <= initScaleValue) {
        } else {


            getParent().requestDisallowInterceptTouchEvent(true);

            float viewW = getDrawable().getBounds().width() * nowScale;
            float viewH = getDrawable().getBounds().height() * nowScale;

            // 当前 View左上 坐标（由view左上为坐标原点）
            float locationX = value[2];
            float locationY = value[5];


            // Scales about the image's current centre, so the image grows or shrinks around itself
            // rather than around a corner.
            matrix.postScale(scaleValue,
                    scaleValue,
                    locationX + viewW / 2,
                    locationY + viewH / 2);
            setImageMatrix(matrix);
        }

    }

    /**
     * 双指操作。
     * 1，双指缩放
     *
     * @param event MotionEvent
     * @return 是否中断事件
     */
    private boolean zoomImage(MotionEvent event) {
        boolean hasEvent = false;
        //获取触摸点个数。也就是手指个数
        if (event.getPointerCount() == 2) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    //记录初始两指距离
                    float perPoint1X = event.getX(0);
                    float perPoint1Y = event.getY(0);
                    float perPoint2X = event.getX(1);
                    float perPoint2Y = event.getY(1);
                    // The finger distance when the second finger lands is the baseline for the
                    // first scaling step.
                    perDistance = get2PointDistance(perPoint1X, perPoint1Y, perPoint2X, perPoint2Y);
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    //抬起一指时，以剩余手指的位置作为单点拖动的起点
                    int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                    perXPosition = event.getX(keepIndex);
                    perYPosition = event.getY(keepIndex);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    float point1X = event.getX(0);
                    float point1Y = event.getY(0);
                    float point2X = event.getX(1);
                    float point2Y = event.getY(1);

                    float distance = get2PointDistance(point1X, point1Y, point2X, point2Y);

                    //两指距离不小于 touchSlop 时进行缩放
                    if (distance >= touchSlop) {
                        // The ratio to the previous distance, applied step by step. For example,
                        // going from 200 to 220 px scales by 1.1.
                        float dt = distance / perDistance;
                        scaleImageView(dt);
                    }
                    // The baseline is updated even when scaling was skipped, so the next ratio is
                    // measured from the latest distance.
                    perDistance = distance;
                    hasEvent = true;
                }
                break;
                default:
                    break;
            }

        }

        return hasEvent;
    }


    /**
     * 从窗口移除时释放图片资源
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FcarCommon.releaseImageViewResource(this);//必须放在前面，也即先释放
        System.gc();

        DebugLog.d(getClass().getName(),"DebugLog onDetachedFromWindow:");
    }


}
