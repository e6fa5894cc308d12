/*
 * Drives a VCI upgrade panel from state codes: status text, a progress bar with a percent label,
 * and the upgrade button. The caller passes in the views and the current VciInfo, may swap the
 * VciInfo later, and calls release to freeze the panel. With no VciInfo, the panel is reset
 * whatever the state.
 */
package com.welrorel.mbfvag.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.aframework.vcimanage.VciInfo;
import com.welrorel.mbfvag.R;

import java.util.Locale;

/**
 * VCI升级UI实现
 */
public class VciUpgradeViewUtil {
    private static final String TAG = "VCI_UPGRADE";
    /**
     * Once release sets this, it never goes back to false, so every later updateView call is
     * ignored.
     */
    private boolean released = false;
    /**
     * Null makes updateView blank the text, disable the button and hide progress instead of
     * reading the state.
     */
    private VciInfo currentVciInfo;
    private TextView stateText;
    private ProgressBar progressBar;
    private TextView progressText;
    private Button upgradeBtn;


    VciUpgradeViewUtil(VciInfo currentVciInfo, TextView stateText, ProgressBar progressBar, TextView progressText, Button upgradeBtn) {
        this.currentVciInfo = currentVciInfo;
        this.stateText = stateText;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.upgradeBtn = upgradeBtn;
    }

    public void setCurrentVciInfo(VciInfo currentVciInfo) {
        this.currentVciInfo = currentVciInfo;
    }

    /**
     * Maps one state code to a look for all three views. For example, state 9 with progress 40
     * disables the button with the downloading label, shows targetVer, and shows the bar at 40
     * with "40%". msg is not read, and unlisted codes leave the views unchanged.
     */
    void updateView(int state, String msg, int progress, String targetVer) {
        if (!released) {
            if (currentVciInfo == null) {
                stateText.setText("");
                updateBtn(false, R.string.setting_item_Update);
                updateProgress(false, 0);
            } else {
                switch (state) {
                    case 0://无需升级
                        updateStatus(R.string.update_activity_dialog_no_new_ver);
                        updateBtn(false, R.string.setting_item_Update);
                        updateProgress(false, 0);
                        break;
                    // This is the only state that enables the button; progress is passed on, but
                    // the bar stays hidden.
                    case 2://待升级
                        updateBtn(true, R.string.setting_item_Update);
                        updateStatus(targetVer);
                        updateProgress(false, progress);
                        break;
                    case 9://下载中
                        updateBtn(false, R.string.update_activity_dialog_msg_downloading);
                        updateStatus(targetVer);
                        updateProgress(true, progress);
                        break;
                    case 10://安装中
                        updateBtn(false, R.string.update_activity_dialog_msg_installing);
                        updateStatus(targetVer);
                        updateProgress(true, progress);
                        break;
                    // Looks like the waiting state, except that the button stays disabled and
                    // progress is zeroed.
                    case 13:
                        updateBtn(false, R.string.setting_item_Update);
                        updateStatus(targetVer);
                        updateProgress(false, 0);
                        break;
                    case 15:
                        updateStatus(R.string.update_activity_dialog_no_new_ver);
                        updateBtn(false, R.string.setting_item_Update);
                        updateProgress(false, 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private void updateStatus(String status) {
        stateText.setText(status);
    }

    private void updateStatus(int status) {
        stateText.setText(status);
    }

    private void updateBtn(boolean enable, String text) {
        upgradeBtn.setEnabled(enable);
        upgradeBtn.setText(text);
    }

    /**
     * Resolves the string through the button's own context, so no separate context is kept.
     */
    private void updateBtn(boolean enable, int id) {
        updateBtn(enable, upgradeBtn.getContext().getString(id));
    }

    /**
     * GONE removes the bar and label from layout entirely. The percent text is formatted with the
     * default locale.
     */
    private void updateProgress(boolean show, int progress) {
        if (!show) {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            progressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
        }
    }

    /**
     * Nothing resets the flag, so a new instance is needed to drive the views again.
     */
    void release() {
        released = true;
    }
}
