package com.jaltanex.aframework.upgrade;

/**
 * 菜单数据库文件转换器
 * 
 */
public interface MenuDbConverter {
	
	
	/**
	 * 将在线更新接口获取到的历史菜单版本文件转成菜单文件
	 */
	boolean convert(String verPath, String dbPath);
	
	/**
	 * 获取菜单版本文件保存路径
	 */
	String getVerPath(String historyVer);
	
	/**
	 * 获取解压后的菜单数据库路径
	 */
	String getDbFileName(String carId);
	
	/**
	 * 获取车型保存路径
	 */
	String getCarPath();
	
	/**
	 * 是否是菜单的数据库文件
	 */
	boolean isMenuDbFile(String fileName);

}
