/*
 * Drives one request as a command-response exchange. getCommand asks the subclass for the next
 * command given the last frame received (null at the start) and remembers it, so isMyMessage can
 * match incoming frames by command ID. onResponse stores each frame and passes it to
 * onResponseCatchException, turning a ParseException into a BLE_PARSE_ERROR failure. The
 * callCallback methods forward to an optional callback, and each outcome is followed by onEnd.
 */
package com.welrorel.mbfvag.tools.ota;

import android.support.annotation.Nullable;
import android.util.Log;

public abstract class BaseRequest<T extends BaseResult> implements RequestInterface {

	private static final String TAG = BaseRequest.class.getSimpleName();
	
	public static final int NO_TIME_OUT = -1;
	public static final int DEFAULT_TIME_OUT = 5000;

	protected BLECommand lastSendCommand;

	protected RequestCallback<T> callBack;

	protected BLECommand lastReceivedCommand;
	
	public interface RequestCallback<T2 extends BaseResult> {

		void onStart(BaseRequest request);

		void onSuccess(BaseRequest request, T2 result);

		void onFail(BaseRequest request, int error, String msg, @Nullable  BaseResult result);

		void onEnd();
		
	}

	/**
	 * No-op callback, so users override only the methods they need.
	 */
	public static class SimpleRequestCallBack<T2 extends BaseResult> implements RequestCallback<T2> {

		@Override
		public void onStart(BaseRequest request) {
		}

		@Override
		public void onSuccess(BaseRequest request, T2 result) {

		}

		@Override
		public void onFail(BaseRequest request, int error, String msg, @Nullable BaseResult result) {
		}

		@Override
		public void onEnd() {

		}

	}

	@Override
	public long getTimeOut() {
		// 5000 ms while a response is awaited, otherwise NO_TIME_OUT (-1).
		return this.hasResponse() ? DEFAULT_TIME_OUT : NO_TIME_OUT;
	};
	
	@Override
	public boolean isMyMessage(Object message) {
		// Matches on command ID alone, so any frame carrying the ID of the last command sent
		// counts. Nothing matches before a command has been produced.
		if (this.lastSendCommand == null) {
			return false;
		} else {
			BLECommand command = (BLECommand) message;
			return this.lastSendCommand.isSameCommandID(command);
		}
	};

	@Override
	public Object getCommand(Object responseCommand) {
		BLECommand command = (BLECommand) responseCommand;
		BLECommand messageBase = this.getCommandProtected(command);
		// A null command keeps the previous lastSendCommand, so matching continues against it.
		if (messageBase != null) {
			this.lastSendCommand = messageBase;
		}
		return messageBase;
	};

	protected abstract BLECommand getCommandProtected(BLECommand lastReceivedCommand);

	public BLECommand getLastReceivedCommand() {
		return this.lastReceivedCommand;
	}

	public BLECommand getLastRequestMessage() {
		return this.lastSendCommand;
	}

	@Override
	public boolean hasResponse() {
		return true;
	}

	@Override
	public void onStart() {
		Log.v(TAG, "onStart " + this.getClass().getSimpleName());
		this.callCallbackStart();
	};

	@Override
	public void onWrite(Object message) {
	};

	@Override
	public boolean onResponse(Object commandResponse) {
		BLECommand response = (BLECommand) commandResponse;
		lastReceivedCommand = response;
		// The value stays true if parsing throws, so a failed parse also ends the exchange.
		boolean ret = true;
		try {
			ret = onResponseCatchException(response);
		} catch (ParseException e) {
			e.printStackTrace();
			onFail(BLE_PARSE_ERROR, e.getMessage());
		}
		return ret;
	};

	public abstract boolean onResponseCatchException(BLECommand response) throws ParseException;

	@Override
	public void onFail(int error, String msg) {
		Log.v(TAG, "Request Fail   error:" + String.valueOf(error) + " msg:" + msg);
		this.callCallbackFail(this, error, msg, null);
	};
	
	protected void callCallbackStart() {
		if (this.callBack != null) {
			this.callBack.onStart(this);
			// With no response expected, neither success nor fail will follow, so onEnd comes
			// right after onStart.
			if (!this.hasResponse()) {
				this.callBack.onEnd();
			}
		}
	}

	protected void callCallbackSuccess(T result) {
		if (this.callBack != null) {
			this.callBack.onSuccess(this, result);
			this.callBack.onEnd();
		}
		Log.v(TAG, "onSuccess " + this.getClass().getSimpleName());
	}

	protected void callCallbackFail(BaseRequest request, int error, String msg, @Nullable  BaseResult result) {
		if (this.callBack != null) {
			this.callBack.onFail(request, error, msg, result);
			this.callBack.onEnd();
		}
		Log.v(TAG, "onSendFail " + this.getClass().getSimpleName());
	}

	public void setCallBack(RequestCallback<T> callBack) {
		this.callBack = callBack;
	}

}
