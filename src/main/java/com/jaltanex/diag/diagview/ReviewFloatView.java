/*
 * Shows a small floating overlay with a stop button and a running-time label, added straight to
 * the WindowManager rather than to a layout. show adds this view once and records it in the static
 * mFloatView. Later show calls on any instance do nothing until dismiss removes the recorded view
 * and clears the field. A tap on the stop button goes to the listener set through
 * setClicklistener, if one is set.
 */
package com.jaltanex.diag.diagview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.diag.R;

public class ReviewFloatView extends LinearLayout {
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private ImageView stopBtn;
	private TextView mTimeTextView;
	/**
	 * Static and shared by all instances, so at most one overlay is added at a time.
	 */
	private static ReviewFloatView mFloatView;
	private float mTouchX;
	private float mTouchY;
	private float mStartX;
	private float mStartY;
	private float x;
	private float y;
	private long time;
	private ReviewFloatView.OnBtnClickListener clickListener;

	public ReviewFloatView(Context context) {
		super(context);
		this.init();
	}

	private void init() {
		// Inflated with no parent and then added as this layout's only child.
		View view = View.inflate(this.getContext(), R.layout.review_float_view, null);
		this.stopBtn = (ImageView)view.findViewById(R.id.m_stop_button);
		this.stopBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// A tap before a listener is set does nothing.
				if(ReviewFloatView.this.clickListener != null) {
					ReviewFloatView.this.clickListener.doStop();
				}

			}
		});
		this.mTimeTextView = (TextView)view.findViewById(R.id.running_time);
		this.addView(view);
	}

	public void setRunningTime(String time) {
		if(this.mTimeTextView != null) {
			this.mTimeTextView.setText(time);
		}

	}

	public void setRunningTextColor(int c) {
		if(this.mTimeTextView != null) {
			this.mTimeTextView.setTextColor(c);
		}

	}

	public void show() {
		if(mFloatView == null) {
			this.windowManager = (WindowManager)this.getContext().getSystemService("window");
			this.windowManagerParams = new WindowManager.LayoutParams();
			this.windowManagerParams.type = 1000;
			this.windowManagerParams.format = 1;
			this.windowManagerParams.flags = 40;
			this.windowManagerParams.gravity = 51;
			// x comes from the start margin, and y sits the bottom margin above the bottom of this
			// view's visible display frame.
			Rect frame = new Rect();
			this.getWindowVisibleDisplayFrame(frame);
			this.windowManagerParams.x = this.getResources().getDimensionPixelSize(R.dimen.diag_stream_float_view_margin_start);
			this.windowManagerParams.y = frame.bottom - this.getResources().getDimensionPixelSize(R.dimen.diag_stream_float_view_margin_bottom);
			this.windowManagerParams.width = -2;
			this.windowManagerParams.height = -2;
			this.windowManager.addView(this, this.windowManagerParams);
			mFloatView = this;
		}

	}

	public void dismiss() {
		// Removes the recorded overlay through its own windowManager, even when called on another
		// instance. Clearing the field afterwards lets show add a view again.
		if(mFloatView != null) {
			mFloatView.windowManager.removeView(mFloatView);
		}

		mFloatView = null;
	}

	private void updateViewPosition() {
		this.windowManagerParams.x = (int)(this.x - this.mTouchX);
		this.windowManagerParams.y = (int)(this.y - this.mTouchY);
		this.windowManager.updateViewLayout(this, this.windowManagerParams);
	}

	public void setClicklistener(ReviewFloatView.OnBtnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * doStop is empty, so callers override only what they need.
	 */
	public static class OnBtnClickListener {
		public OnBtnClickListener() {
		}

		public void doStop() {
		}
	}
}
