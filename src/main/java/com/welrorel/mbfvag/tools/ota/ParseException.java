/*
 * Checked exception for malformed responses; BaseRequest.onResponse reports it as BLE_PARSE_ERROR.
 */
package com.welrorel.mbfvag.tools.ota;

public class ParseException extends Exception {

	private ParseException() { }
	
	public ParseException(String detailMessage) {
		super(detailMessage);
	}

}
