/*
 * Screen that shows a password login until SuperAuthMgr reports a valid super auth, then shows the
 * function layout that runs the car version auth. Login sends the MD5 of the trimmed password to a
 * SuperAuthLogin task. Both tasks report through a CarAuthHandler to processMessage. Starting
 * either task first cancels any earlier one of the same kind. When auth completes, the screen
 * shows the count and seconds, re-enables the button and sends a broadcast.
 */
package com.jaltanex.aframework.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.aframework.R;
import com.jaltanex.aframework.process.Cancelable;
import com.jaltanex.aframework.vehicle.MD5Util;

import java.util.Locale;

public class CarVerAuthActivity extends Activity implements MessageProcessor {
    private EditText passwordInput;
    private View loginLayout;
    private View functionLayout;
    private TextView messageText;
    private Button authBtn;
    private CarAuthHandler authHandler;
    private ProgressDialog progressDialog;
    /**
     * Kept so that a new login or auth run can cancel the previous one before it starts.
     */
    private Cancelable loginTask = null;
    private Cancelable carAuthTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_auth_activity);
        // Created in onCreate, so the Handler binds to the main looper and processMessage can
        // touch views directly.
        authHandler = new CarAuthHandler(this);
        initView();
    }

    private void initView() {
        passwordInput = (EditText) findViewById(R.id.password_input);
        loginLayout = findViewById(R.id.login_layout);
        functionLayout = findViewById(R.id.function_layout);
        messageText = (TextView) findViewById(R.id.message_text);
        authBtn = (Button) findViewById(R.id.auth_button);
        initProgressDialog();
        // Sets the initial layout visibility from the stored auth state.
        checkSuperAuthExpired();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Exactly one of the two layouts is visible: login when the auth is not valid, functions when
     * it is.
     */
    private boolean checkSuperAuthExpired() {
        boolean validSuper = SuperAuthMgr.get().superAuthValid();
        loginLayout.setVisibility(validSuper ? View.GONE : View.VISIBLE);
        functionLayout.setVisibility(!validSuper ? View.GONE : View.VISIBLE);
        return validSuper;
    }

    public void onLoginClick(View view) {
        String pwd = passwordInput.getText().toString().trim();
        // A blank or whitespace-only entry shows a toast and starts no task.
        if (pwd.isEmpty()) {
            showToast("请输入密码!");
            return;
        }
        stopLoginTask();
        // Only the MD5 hash of the password is passed to the login task.
        startLoginTask(MD5Util.getMd5String(pwd));
    }

    private void stopLoginTask() {
        if (loginTask != null) {
            loginTask.cancel();
            loginTask = null;
        }
        dissProgress();
    }

    private void startLoginTask(String pwd) {
        showProgress("登录中...");
        loginTask = new SuperAuthLogin(authHandler, pwd).oStart();
    }

    public void onStartAuthClick(View view) {
        // Validity is checked again at click time, because the auth may have expired since the
        // layouts were last set.
        if (!checkSuperAuthExpired()) {
            showToast("登录已过有效期，请重新登录!");
        } else {
            stopCarVerAuth();
            startCarVerAuth();
        }
    }

    private void stopCarVerAuth() {
        if (carAuthTask != null) {
            carAuthTask.cancel();
            carAuthTask = null;
        }
    }

    private void startCarVerAuth() {
        // The button stays disabled until the completion message re-enables it in
        // processAuthResult.
        authBtn.setEnabled(false);
        messageText.setText("授权中...");
        authBtn.setText("授权中...");
        authBtn.setTextColor(Color.rgb(153, 153, 153));
        carAuthTask = new CarAuthTask(authHandler).oStart();
    }

    private void processLoginResult(boolean success, String msg) {
        dissProgress();
        // The text after the colon is whatever message object the login task posted.
        showToast(String.format(Locale.getDefault(), "登录%s：%s", success ? "成功" : "失败", msg));
        if (success) {
            // On success the stored auth is refreshed, and the re-check then swaps the login
            // layout for the function layout.
            SuperAuthMgr.get().updateSuperAuth();
            passwordInput.setText("");
            checkSuperAuthExpired();
        }
    }

    private void processAuthResult(int total, int second) {
        dissProgress();
        messageText.setText(String.format(Locale.getDefault(), "授权完成，共%d项，耗时%d秒", total, second));
        // Notifies other components in the app that the super auth run has finished.
        sendBroadcast(new Intent("com.jaltanex.super_auth_complete"));
        authBtn.setEnabled(true);
        authBtn.setText("开始授权");
        authBtn.setTextColor(Color.BLACK);
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case CarAuthHandler.SUPER_AUTH_LOGIN_RESULT:
                // A positive arg1 means the login succeeded.
                processLoginResult(msg.arg1 > 0, (String) msg.obj);
                break;
            case CarAuthHandler.MSG_CAR_AUTH_PROGRESS:
                // The message object is the version path that was just updated.
                messageText.setText(getString(R.string.auth_running_format, (String) msg.obj));
                break;
            case CarAuthHandler.MSG_CAR_AUTH_COMPLETE:
                // arg1 is the entry total and arg2 is the elapsed seconds, as sent by CarAuthTask.
                processAuthResult(msg.arg1, msg.arg2);
                break;
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showProgress(String msg) {
        // Dismissing first means a repeated call just replaces the message text.
        dissProgress();
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void dissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
