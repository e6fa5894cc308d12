/*
 * Extends the IFragment contract with one menu-refresh callback for pages that have sub-menus.
 */
package com.jaltanex.aframework.ui;

public interface IChildFragment extends IFragment {
	
	/**
	 * 切换子菜单，子菜单改变，当前页面应更具相应情况改变菜单显示。
	 * @return
	 */
	public boolean changeMenu();
	
}
