/*
 * Runs a login as a background task: it sends the password through Http.superAuthLogin, parses the
 * JSON reply into SuperAuthLoginRsp, and reports the outcome to the handler as message 10001. In
 * that message, arg 1 means success and arg 0 means failure, and the reply text is passed along
 * with it.
 */
package com.jaltanex.aframework.auth;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.upgrade.Http;
import com.jaltanex.aframework.vcimanage.SLog;
import com.jaltanex.aframework.vehicle.SuperAuthLoginRsp;

class SuperAuthLogin extends BaseHandlerTask {
    private String password;

    /**
     * Private, so every task is created with a password through the two-argument constructor.
     */
    private SuperAuthLogin(Handler handler) {
        super(handler);
    }

    SuperAuthLogin(Handler handler, String password) {
        this(handler);
        this.password = password;
    }

    @Override
    public void run() {
        boolean success = false;
        String msg = "";
        // Any exception, including an unparsable reply, leaves success false and the message
        // empty, so the handler still gets a failure result.
        try {
            String loginRspStr = Http.superAuthLogin(password);
            SuperAuthLoginRsp superAuthLoginRsp = JSON.parseObject(loginRspStr, SuperAuthLoginRsp.class);
            SLog.d("SuperAuthLoginRsp : " + superAuthLoginRsp);
            success = superAuthLoginRsp.authSuccess();
            msg = superAuthLoginRsp.getMsg();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is sent once the task has been cancelled.
        if (!isCancelled()) {
            sendMsg(10001, success ? 1 : 0, msg);
        }
    }
}
