/*
 * Draws a single-series dark line chart under a small header: a number at the top left, a name
 * beside it, and the latest raw value string just above the plot. setValStr stores the string and,
 * when it parses and 500 ms have passed, pushes the value onto the front of datas. It then
 * recomputes min, max, the 8-band interval and the label decimals before invalidating. setNumStr
 * and setNameStr only store their text and redraw. onDraw draws the header, the grid, trims the
 * history to the columns that fit, and draws the Y labels and a red polyline with the newest value
 * at the left.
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

public class LineChartViewDark extends View{
	/**
	 * Replaced on every accepted value with that value's decimal count, so the labels follow the
	 * latest sample.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	Paint paint;
	TextPaint textPaint;
	RectF rect;
	Rect drawRect;
	private int padding = getResources().getDimensionPixelSize(R.dimen.diag_linechart_padding_top);
	
	LinkedList<Float> datas;
	private float lineWidth;
	
	float min,max;
	float interval;
	/**
	 * valStr is stored even when throttled or not numeric. The header therefore shows the latest
	 * string while the line advances only on accepted samples.
	 */
	String numStr,nameStr,valStr;
	
	private final int MIN_DELAY = 500;
	private long  lastSetTime = 0;
	
	private final int textColor = Color.parseColor("#FF949494");
	private final int gridColor = Color.parseColor("#FF2F2F2F");

	public LineChartViewDark(Context context) {
		super(context);
		init();
	}

	public LineChartViewDark(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineChartViewDark(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);//空心
		lineWidth = getResources().getDisplayMetrics().density*2;
		paint.setColor(gridColor);
		paint.setAntiAlias(true);
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		
		rect = new RectF();
		drawRect = new Rect();
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size));
		rect.left = textPaint.measureText("0000000");
		// Leaves room above the plot for two text lines (the num/name row and the value row), plus
		// padding and 5 px.
		rect.top = padding + (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top)*2 + 5;
		datas = new LinkedList<>();
		
		//setting overscroll mode never
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
	
	public void setNumStr(String numStr){
		this.numStr = numStr;
		invalidate();
	}
	
	public void setNameStr(String nameStr){
		this.nameStr = nameStr;
		invalidate();
	}
	
	public void setValStr(String valStr){
		this.valStr = valStr;
		// Both the stored text and the timestamp are updated before validation, so a rejected
		// string still starts a new 500 ms window.
		if(System.currentTimeMillis()-lastSetTime<MIN_DELAY){
			return;
		}
		lastSetTime = System.currentTimeMillis();
		if(valStr==null){
			return;
		}
		if(valStr.trim().length()>25){
			return;
		}
		if(valStr.trim().length()==0){
			return;
		}
		char firstChar = valStr.trim().charAt(0);
		if(firstChar!='+'&&firstChar!='-'&&!Character.isDigit(firstChar)){//is not numeric data
			return;
		}
		
		// Keeps only '-', '.' and digits; "12.5 V" becomes "12.5".
		String floatStr = valStr.replaceAll("[^-.0-9]", "");
		if(floatStr.isEmpty()){
			return;
		}
		Float fval = 0f;
		try{
			fval = Float.valueOf(floatStr);//is form of valid float
		}catch(NumberFormatException e){
			return;
		}
		
		datas.addFirst(fval);
		max = datas.getFirst();
		min = datas.getFirst(); 
		
		for(Float f:datas){
			max = Math.max(max, f);
			min = Math.min(min, f);
		}
		// Widening by 4 on each side gives eight bands of 1.0: all values at 5 give max 9 and min
		// 1.
		if(max==min){//widen the range when all values are equal
			max+=4;
			min-=4;
		}
		interval = (max-min)/8f;//average interval
		
		int pos = 0;
		// Counts the digits after the last dot; for "3.125" that is 3. A dot at index 0 is not
		// reached by the loop.
		for(int i=floatStr.length()-1;i>0;i--){
			if(floatStr.charAt(i)=='.'){
				pos = i;
				break;
			}
		}
		if(pos!=0){
			pos = floatStr.length()-1 - pos;
		}
		df.setMinimumFractionDigits(pos);
		invalidate();
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getDrawingRect(drawRect);//visible drawing bounds of the view
		int textSize = getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);//文字方向朝左
		textPaint.setColor(Color.WHITE);
		//draw num
		if(numStr!=null){
			// Subtracting the ascent (a negative top) puts the top of the text at padding.
			canvas.drawText(numStr, 5, -textPaint.getFontMetrics().top + padding, textPaint);
		}

		if(nameStr!=null){
			// Shrinks the name by 1 px at a time until it fits between rect.left and the right
			// edge. It stops at 10 px and draws the name at that size even if it is still too
			// wide.
			while(textPaint.measureText(nameStr)>drawRect.right - rect.left && textSize>10){
				textSize --;//reset font size,make it fit the view before set it
				textPaint.setTextSize(textSize);
			}
			//draw name
			canvas.drawText(nameStr,rect.left,-textPaint.getFontMetrics().top + padding,textPaint);
		}
		//set font size
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size));
		if(valStr!=null){
			//draw value
			canvas.drawText(valStr,rect.left,rect.top - textPaint.getFontMetrics().bottom - 5,textPaint);
		}

		//draw chart
		paint.setStrokeWidth(lineWidth/2);
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_axis_text_size));
		textPaint.setTextAlign(Paint.Align.CENTER);//文字方向朝中心
		textPaint.setColor(textColor);
		
		rect.bottom = drawRect.bottom - textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top - padding;
		
		// Eight bands here, matching the 9 labels and the ±4 widening in setValStr.
		float gridSize = (rect.bottom - rect.top)/8f;
		
		int gridNum = 0;//calculate the number of grid
		int i=1;
		float fi = rect.left + gridSize;
		// Adds columns one cell apart while two cells remain on the right; every second column is
		// labelled in seconds.
		while(fi < (drawRect.right - 2 * gridSize)){
			canvas.drawLine(fi, rect.top, fi, rect.bottom, paint);
			if(i%2 == 0){
				canvas.drawText(i + "S", fi, rect.bottom - textPaint.getFontMetrics().top, textPaint); 
			}
			i++;
			gridNum++;
			fi += gridSize;
		}
		rect.right = fi;
		
		//calculate the number of points
		int difference = datas.size()-gridNum-2;
		for(i=0;i<difference;i++){//if the data is large,slough off the last value
			datas.removeLast();
		}
		
		fi = rect.top + gridSize;
		while(fi<rect.bottom){
			canvas.drawLine(rect.left, fi, rect.right, fi, paint);
			fi += gridSize;
		}
		canvas.drawRect(rect, paint);
		
		if(datas.isEmpty()){
			return;
		}
		
		textPaint.setTextAlign(Paint.Align.RIGHT);
		
		float v = max;
		float y =  rect.top - textPaint.getFontMetrics().top / 2.0f;
		//draw y_value line
		for(i=0;i<9;i++){
			canvas.drawText(df.format(v), rect.left - 2, y, textPaint);
			y += gridSize;
			v -= interval;
		}
		
		paint.setStrokeWidth(lineWidth);
		paint.setColor(Color.RED);
		
		fi = rect.left;
		for(i=0;i<datas.size()-1;i++){
			float startX = fi;
			// Linear mapping from max at rect.top to min at rect.bottom, with index 0 (newest)
			// drawn at rect.left.
			float startY = rect.top + (max - datas.get(i))/ (max - min) * (rect.bottom - rect.top);
			
			fi += gridSize;
			
			float stopX = fi;
			float stopY = rect.top + (max - datas.get(i + 1))/(max -min) * (rect.bottom - rect.top);
			
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}
		paint.setColor(gridColor);
	}
}
