/*
 * Scrolls a TextView's content vertically by hand. Every touch goes through a GestureDetector:
 * drags move the scroll position, and flings animate ScrollY toward a clamped target. On release,
 * a position past either end is animated back inside. getMaxScrollY bounds all of this; when the
 * text fits in the view it is zero or less, and no scrolling starts. A new touch first cancels any
 * running animation.
 */
package com.jaltanex.diag.diagview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ScrollTextView extends TextView implements View.OnTouchListener {
	
	private ObjectAnimator flingAnimator;
	private GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			int maxScrollY = getMaxScrollY();
			if(maxScrollY>0){
				// Not clamped here, so a drag can move past either end; the ACTION_UP handling
				// animates it back.
				scrollBy(0, (int) distanceY);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int maxScrollY = getMaxScrollY();
			if(maxScrollY>0){
				int y = getScrollY();
				int target;
				// Uses a tenth of the velocity: scrollY 100 with velocityY -2000 gives 300, which
				// is then clamped to the range 0 to maxScrollY.
				target = (int) (y-velocityY/10);
				if(target<0){
					target = 0;
				}else{
					if(target>maxScrollY){
						target = maxScrollY;
					}
				}
				startFling(y, target);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	});
	public ScrollTextView(Context context) {
		this(context,null);
	}
	
	public ScrollTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}
	
	private int getTextHeight(){
		return getLayout().getLineBottom(getLineCount()-1);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stops any running animation so the finger takes over from the current position.
		if(flingAnimator!=null){
			flingAnimator.cancel();
			flingAnimator = null;
		}
		detector.onTouchEvent(event);
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int maxScrollY = getMaxScrollY();
			// flingAnimator is non-null only if onFling started one for this same event; that
			// fling is left to finish instead of snapping back.
			if(maxScrollY>0&&flingAnimator==null){
				int y = getScrollY();
				if(y<0){
					startFling(y, 0);
				}else if(y>getMaxScrollY()){
					startFling(y, getMaxScrollY());
				}
			}
			break;
		}
		// Consuming every event keeps TextView's own touch handling from running.
		return true;
	}
	
	private void startFling(int start,int end){
		// ObjectAnimator drives setScrollY from start to end over 500 ms.
		flingAnimator = ObjectAnimator.ofInt(this, "ScrollY", new int[]{start,end});
		flingAnimator.setDuration(500);
		flingAnimator.start();
	}
	
	private int getMaxScrollY(){
		int vh = getHeight();
		int th = getTextHeight();
		int tp = getPaddingTop();
		int bp = getPaddingBottom();
		// Text height minus the view height plus both paddings: text 900, view 400 and paddings
		// 10+10 give 520.
		return th-vh+tp+bp;
	}
}
