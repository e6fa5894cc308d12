/*
 * Adds a network-error callback that also carries an HTTP status code and message.
 */
package com.jaltanex.aframework.upgrade;

public interface HttpCallBackEx extends HttpCallBack{
    public void onNetErr(int httpCode, String msg);
}
