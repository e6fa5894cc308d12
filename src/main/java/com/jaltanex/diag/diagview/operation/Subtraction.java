/*
 * Operation whose calc returns val1 minus val2.
 */
package com.jaltanex.diag.diagview.operation;

public class Subtraction extends Operation {

	@Override
	public float calc(float val1, float val2) {
		return val1 - val2;
	}

}
