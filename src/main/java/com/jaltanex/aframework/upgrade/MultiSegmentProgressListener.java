/*
 * Adds progress deltas from several segments into one running count and reports it against a
 * single total through onProgress.
 */
package com.jaltanex.aframework.upgrade;

/**
 * 多段进度监听器
 * 
 */
public abstract class MultiSegmentProgressListener implements ProgressListener {
	
	private long total = 0;
	private long current = 0;
	
	public MultiSegmentProgressListener(){
		this(0L);
	}
	
	public MultiSegmentProgressListener(long total){
		setTotal(total);
	}
	
	public MultiSegmentProgressListener setTotal(long total){
		this.total = total;
		return this;
	}
	
	public MultiSegmentProgressListener setCurrent(long current){
		this.current = current;
		return this;
	}
	
	public void reset(long total){
		setTotal(total);
		setCurrent(0);
	}

	/**
	 * Reports only when total is positive; current is not clamped, so it can pass total, and reset
	 * must be called to start a new run from zero.
	 */
	public final void addProgress(long progress){
		current += progress;
		if (total > 0){
			onProgress(current, total);
		}
	}
}
