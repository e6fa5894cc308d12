package com.jaltanex.aframework.ui;

/**
 * Element type of FcarApplication.allFragmentList. onBackPressed returning true consumes back.
 */
public interface IFragment {
	/**
	 * 刷新按钮项
	 */
	public void onFloatMenuCreate();
	
	/**
	 * 是否可添加到回退栈
	 * @return
	 */
	public boolean addToBackList();
	
	/**
	 * 如果此方法返回{@code true}代表本方法已处理返回键事件.
	 * 
	 * @return
	 */
	public boolean onBackPressed();
}
