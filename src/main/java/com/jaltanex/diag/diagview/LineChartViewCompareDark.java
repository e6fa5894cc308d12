/*
 * Draws a dark-themed line chart that compares two numeric streams on one shared grid. setData
 * reads the value strings of the first two items, pushes each value onto the front of its own
 * history list, recomputes a shared min/max and the step between Y labels, then invalidates.
 * onDraw lays out square grid cells, trims each history to the columns that fit, and draws the Y
 * labels from max down to min. It then draws one polyline per series, with index 0 at the left
 * edge. setData and onDraw share datas, min, max, interval and df, so labels and lines follow the
 * last accepted sample.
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
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Plots two series on one shared grid with the newest sample at the left edge. Series 0 is drawn
 * in lineColor1 and series 1 in lineColor2.
 */
public class LineChartViewCompareDark extends View{
	
	
	/**
	 * Y-axis label format. setData only ever raises its minimum fraction digits to the longest
	 * decimal part seen so far, so after "1.234" the labels keep three decimals.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	Paint paint;
	TextPaint textPaint;
	RectF rect;
	Rect drawRect;
	/**
	 * Used twice: as the gap above the plot and as the gap below the seconds labels at the bottom.
	 */
	private int padding = getResources().getDimensionPixelSize(R.dimen.diag_linechart_padding_top);
	
	/**
	 * Two histories with the newest value first. Index 0 is drawn in lineColor1 and index 1 in
	 * lineColor2. Each accepted setData adds one value to both lists, and onDraw trims them.
	 */
	List<LinkedList<Float>> datas;
	private float lineWidth;
	
	float min,max;
	float interval;
	
	/**
	 * lastSetTime is stamped before parsing, so a call that later fails to parse still starts a
	 * new 500 ms window.
	 */
	private final int MIN_DELAY = 500;
	private long  lastSetTime = 0;
	
	/**
	 * Number of horizontal bands; gridSize is the plot height divided by this, and the vertical
	 * columns reuse that spacing.
	 */
	private int yGridNum = 10;
	
	private final int textColor = Color.parseColor("#FF949494");
	private final int gridColor = Color.parseColor("#FF2F2F2F");
	
	private final int lineColor1 = Color.parseColor("#FFF80000");
	private final int lineColor2 = Color.parseColor("#FF5DB448");

	public LineChartViewCompareDark(Context context) {
		super(context);
		init();
	}

	public LineChartViewCompareDark(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineChartViewCompareDark(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init(){
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);//空心
		// Two density-independent pixels; data lines use the full width and grid lines use half.
		lineWidth = getResources().getDisplayMetrics().density*2;
		paint.setStrokeWidth(lineWidth/2);
		paint.setColor(gridColor);
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);//抗锯齿
		
		rect = new RectF();
		drawRect = new Rect();

		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_text_size));
		// Reserves room for Y labels about seven digits wide at this text size. onDraw later
		// switches to the axis text size but keeps this left edge.
		rect.left = textPaint.measureText("0000000");//Y轴数字的最大长度
		rect.top = padding + 5;
		
		datas = new ArrayList<>();
		datas.add(new LinkedList<Float>());
		datas.add(new LinkedList<Float>());
		
		//setting overscroll mode never
		setOverScrollMode(OVER_SCROLL_NEVER);
		
	}
	
	public void setData(List<DiagDataStreamItem> data){
		// Only items 0 and 1 are read; any further items are ignored.
		if(data==null||data.size()<2){
			return;
		}
		if(System.currentTimeMillis()-lastSetTime<MIN_DELAY){
			return;
		}
		lastSetTime = System.currentTimeMillis();
		Float[] fvals = new Float[datas.size()];
		// Any item that is null, longer than 25 characters after trimming, blank, not starting
		// with a sign or digit, or unparsable aborts the whole call, so neither list gets a point
		// and both stay the same length.
		for(int i=0;i<datas.size();i++){
			
			if(data.get(i).getValue()==null){
				return;
			}
			if(data.get(i).getValue().trim().length()>25){
				return;
			}
			if(data.get(i).getValue().trim().isEmpty()){
				return;
			}
			char firstChar = data.get(i).getValue().trim().charAt(0);
			if(firstChar!='+'&&firstChar!='-'&&!Character.isDigit(firstChar)){
				return;
			}
			// Strips everything but '-', '.' and digits, so "12.5 V" becomes "12.5". A leftover
			// like "1-2" fails Float.valueOf and the call returns.
			String floatStr = data.get(i).getValue().replaceAll("[^-.0-9]", "");
			if(floatStr.isEmpty()){
				return;
			}
			Float fval = 0f;
			try{
				fval = Float.valueOf(floatStr);
			}catch(NumberFormatException ne){
				return;
			}
			int pos = 0;
			// Finds the last dot from the end; for "12.50" the dot is at index 2, giving 5-1-2 = 2
			// decimals. A dot at index 0 is not reached by the loop, so ".5" counts as 0 decimals.
			for(int j=floatStr.length()-1;j>0;j--){
				if(floatStr.charAt(j)=='.'){
					pos = j;
					break;
				}
			}
			if(pos!=0){
				pos = floatStr.length()-1 - pos;//获取浮点数小数点后位数
			}
			if(df.getMinimumFractionDigits()<pos){
				df.setMinimumFractionDigits(pos);
			}
			
			fvals[i] = fval;
			
		}
		
		for(int i=0;i<datas.size();i++){
			datas.get(i).addFirst(fvals[i]);
		}
		// Seeds the range with the newest value of series 0, then scans every stored value of both
		// series. Points trimmed by onDraw no longer count.
		max = datas.get(0).getFirst();
		min = datas.get(0).getFirst();
		
		for(LinkedList<Float> datal: datas){
			for(Float f:datal){
				max = Math.max(max, f);
				min = Math.min(min, f);
			}
		}
		
		
		
		// yGridNum/2 is integer 5, so all values at 3.0 give max 8 and min -2, and the interval
		// becomes 1.0.
		if(max==min){//widen the range when all values are equal
			max += yGridNum/2;
			min -= yGridNum/2;
		}
		interval = (max-min)/yGridNum;//average interval
		invalidate();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		getDrawingRect(drawRect);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth/2);
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.diag_linechart_axis_text_size));
		textPaint.setTextAlign(Paint.Align.CENTER);//文字方向朝中心
		textPaint.setColor(textColor);
		
		// Leaves one text line height (font bottom minus top) plus padding under the plot for the
		// seconds labels.
		rect.bottom = drawRect.bottom - textPaint.getFontMetrics().bottom + textPaint.getFontMetrics().top - padding;
		
		float gridSize = (rect.bottom-rect.top)/yGridNum;
		
		int gridNum = 0;//calculate the number of grid
		int i=1;
		float fi = rect.left+gridSize;
		// Adds vertical lines one cell apart while two cells of room remain on the right. With
		// gridSize 20, left 100 and right 400, lines fall at 120 through 340 (12 lines), and every
		// second line gets a label such as "2S".
		while(fi<(drawRect.right-2*gridSize)){//leave two grid of space on the right
			canvas.drawLine(fi,rect.top,fi,rect.bottom,paint);
			if(i%2==0){
				canvas.drawText(i+"S", fi, rect.bottom - textPaint.getFontMetrics().top, textPaint);
			}
			i++;
			gridNum++;
			fi += gridSize;
		}
		// fi is one cell past the last vertical line, so the frame closes the final column.
		rect.right = fi;
		
		//calculate the number of points
		for(int k=0;k<datas.size();k++){
			// Keeps at most gridNum+2 points. With 12 columns, 14 points span 13 cells and the
			// oldest point lands exactly on rect.right. Because this trim depends on the view
			// width, a narrow view drops history for good.
			int difference = datas.get(k).size()-gridNum-2;
			for(i=0;i<difference;i++){//if the data is large,slough off the last value
				datas.get(k).removeLast();
			}
		}
		
		fi = rect.top + gridSize;
		while(fi<rect.bottom){
			canvas.drawLine(rect.left, fi, rect.right, fi, paint);
			fi += gridSize;
		}
		canvas.drawRect(rect, paint);
		
		// Until both series have at least one point, only the empty grid is drawn.
		if(datas.isEmpty()){
			return;
		}
		for(i=0;i<datas.size();i++){
			if(datas.get(i).isEmpty()){
				return;
			}
		}
		
		textPaint.setTextAlign(Paint.Align.RIGHT);
		
		float v = max;
		// Moves the baseline down by half the ascent so each label sits roughly centred on its
		// grid line.
		float y =  rect.top - textPaint.getFontMetrics().top / 2.0f;
		for(i=0;i<=yGridNum;i++){
			canvas.drawText(df.format(v), rect.left-2, y, textPaint);
			y += gridSize;
			v -= interval;
		}
		
		paint.setStrokeWidth(lineWidth);
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		int j=0;
		for(j=0;j<datas.size();j++){
			if(j==0){
				paint.setColor(lineColor1);
			}if(j==1){
				paint.setColor(lineColor2);
			}
			fi = rect.left;
			for(i=0;i<datas.get(j).size()-1;i++){
				float startX = fi;
				// Maps max to rect.top and min to rect.bottom linearly; with max 8, min -2 and a
				// height of 200, the value 3 lands 100 px below the top.
				float startY = rect.top + (max-datas.get(j).get(i))/(max-min)*(rect.bottom-rect.top);
				fi += gridSize;
				float stopX = fi;
				float stopY = rect.top+(max-datas.get(j).get(i+1))/(max-min)*(rect.bottom-rect.top);
				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}
		}
		// paint is shared with the grid lines, so the grid colour is restored for the next frame.
		paint.setColor(gridColor);
	}
}
