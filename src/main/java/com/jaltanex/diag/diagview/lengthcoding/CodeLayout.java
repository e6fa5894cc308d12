package com.jaltanex.diag.diagview.lengthcoding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * pass the width.
 */
public class CodeLayout extends ViewGroup{

	public CodeLayout(Context context) {
		this(context, null);
	}
	public CodeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		this.measureChildren(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		
		// Without an exact width, all children are summed into one row, kept within an at-most
		// limit.
		if(widthMode!=MeasureSpec.EXACTLY){
			int sum = 0;
			for(int i=0; i<count;i++){
				View child = getChildAt(i);
				sum+=child.getMeasuredWidth();
			}
			widthSize = widthMode==MeasureSpec.AT_MOST ? Math.min(sum, widthSize) : sum;
		}
		
		if(heightMode!=MeasureSpec.EXACTLY){
			heightSize = 0;
			
			int h=0;
			int wTemp = 0;
			for(int i=0; i<count;i++){
				View child = getChildAt(i);
				wTemp +=child.getMeasuredWidth();
				// wrap to the next row unless the child already starts a row
				if(wTemp>widthSize && wTemp>child.getMeasuredWidth()){
					wTemp = 0;
					heightSize+=h;
					h = 0;
					// Stepping i back measures the same child again as the first one of the new
					// row.
					i--;
				}else{
					h = Math.max(h, child.getMeasuredHeight());
				}
			}
			heightSize+=h;
		}
		setMeasuredDimension(widthSize, heightSize);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed on every layout pass.
		{
			int w = getWidth();
			int count = getChildCount();
			int l2 = 0, t2 = 0;
			int h=0;
			for(int i=0; i<count; i++){
				View child = getChildAt(i);
				l = l2;
				t = t2;
				l2+=child.getMeasuredWidth();
				int cmH = child.getMeasuredHeight();
				r = l2;
				b = t2+cmH;
				// wrap to the next row unless the child already starts a row
				if(r>w && l>0){
					l2 = 0;
					t2 += h;
					h = 0;
					// The same child is laid out again at the start of the new row. The l>0 check
					// keeps a child wider than the view from wrapping forever.
					i--;
				}else{
					if(h<cmH){
						h = cmH;
					}
					child.layout(l, t, r, b);
				}
			}
		}
	}
}
