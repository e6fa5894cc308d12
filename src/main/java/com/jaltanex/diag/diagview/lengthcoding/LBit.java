/*
 * Holds one bit field of a byte, given by its start bit id and width len, together with its
 * extracted value and the caller's type, times and text.
 */
package com.jaltanex.diag.diagview.lengthcoding;

import java.io.Serializable;

public class LBit implements Serializable {
	public int  id = 0;
	public int  value = 0;
	public int  type = 0;
	public int  len = 1;
	public String text = "";
	public int times = 1;

	public LBit(int id, byte value, int times, int type, int len, String text) {
		this.id = id;
		this.value = getValueFromByte(id, len, value);
		this.type = type;
		this.len = len;
		this.text = text;
		this.times = times;
	}
    //获取指定位串值
    public int getValueFromByte(int start, int len, byte byteValue){
		//构造从start开始、长度为len的位掩码
		int m = ((1 << (start + len)) - (1 << start));
		int value = byteValue & m;
		//右移到起始位置(start)
		return (value >> start) & 0xFF;
	}
}
