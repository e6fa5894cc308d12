package com.welrorel.mbfvag.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.callback.VciInstallListener;
import com.jaltanex.aframework.vcimanage.callback.VciInstallMonitor;
import com.jaltanex.aframework.vcimanage.install.VciFwInfo;
import com.welrorel.mbfvag.R;

/**
 * Opened when a VCI init ends with -102 (the VCI answers in its loader mode, its firmware is
 * damaged). Offers to restore it: LinkManager re-installs the firmware image bundled in the
 * assets (a VciFwInfo without bin file), then re-initialises the link.
 */
public class AutoRestoreActivity extends BackBaseActivity implements VciInstallListener {
    private static final String EXTRA_VCI_INFO = "vciInfo";

    private VciInfo vciInfo;
    private boolean restoring = false;
    private TextView messageText;
    private ProgressBar progressBar;
    private Button startBt;
    private Button cancelBt;

    /**
     * Called with the application context, so the screen opens in a new task.
     */
    public static void start(Context context, VciInfo vciInfo) {
        Intent intent = new Intent(context, AutoRestoreActivity.class);
        intent.putExtra(EXTRA_VCI_INFO, vciInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_restore);
        setTitle((TextView) findViewById(R.id.titleText), R.string.vci_restore_title);
        setBackImg(findViewById(R.id.titleIcon));

        messageText = (TextView) findViewById(R.id.autoRestoreMessage);
        progressBar = (ProgressBar) findViewById(R.id.autoRestoreProgress);
        startBt = (Button) findViewById(R.id.autoRestoreStart);
        cancelBt = (Button) findViewById(R.id.autoRestoreCancel);
        startBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRestore();
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The application may supply a view that shows how to keep the VCI ready for the restore.
        View restoreView = FcarApplication.getInstence().getVciRestoreView();
        if (restoreView != null && restoreView.getParent() == null) {
            ((ViewGroup) findViewById(R.id.autoRestoreViewContainer)).addView(restoreView);
        }

        VciInstallMonitor.get().addListener(this);
        vciInfo = (VciInfo) getIntent().getSerializableExtra(EXTRA_VCI_INFO);
        if (vciInfo == null) {
            finish();
            return;
        }
        showAsk();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new -102 report while no restore is running replaces the VCI shown.
        VciInfo info = (VciInfo) intent.getSerializableExtra(EXTRA_VCI_INFO);
        if (!restoring && info != null) {
            vciInfo = info;
            showAsk();
        }
    }

    private void showAsk() {
        progressBar.setVisibility(View.GONE);
        cancelBt.setText(R.string.cancel);
        if (FcarApplication.getChannelInfo().supportVciRestore()) {
            messageText.setText(getString(R.string.vci_restore_message, vciInfo.getVciStyleName()));
            startBt.setVisibility(View.VISIBLE);
            startBt.setEnabled(true);
        } else {
            messageText.setText(R.string.not_support);
            startBt.setVisibility(View.GONE);
        }
    }

    private void startRestore() {
        restoring = true;
        startBt.setEnabled(false);
        cancelBt.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        messageText.setText(R.string.vci_restore_running);
        // An install already running ignores this request; its end is reported here all the same.
        if (!LinkManager.get().isVciFwInstalling()) {
            LinkManager.get().requestFwInstall(new VciFwInfo(vciInfo));
        }
    }

    @Override
    public void onVciFwInstallProgress(VciInfo vciInfo, String targetVer, boolean isRestore, long current, long total) {
        if (restoring && total > 0) {
            progressBar.setProgress((int) (current * 100 / total));
        }
    }

    @Override
    public void onVciFwInstallEnd(int error, VciInfo vciInfo, String targetVer, boolean isRestore) {
        if (!restoring) {
            return;
        }
        restoring = false;
        progressBar.setVisibility(View.GONE);
        cancelBt.setEnabled(true);
        if (error == 0) {
            messageText.setText(R.string.vci_restore_success);
            startBt.setVisibility(View.GONE);
            cancelBt.setText(R.string.sure);
        } else {
            messageText.setText(getString(R.string.vci_restore_failed, error));
            startBt.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The firmware is being written; the screen stays until the restore has ended.
        if (!restoring) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        VciInstallMonitor.get().removeListener(this);
        super.onDestroy();
    }
}
