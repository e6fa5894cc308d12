/*
 * Decides whether a companion app must be installed or updated before it is launched, then
 * launches it. request looks up the installed package, consults the ISubApp policies and
 * hasNewVersion, and then asks, installs or opens. An install hands InstallTask to ThreadManager
 * behind a progress dialog, then posts ReleaseResourceDoneTask through MainHandle's handler. That
 * task opens the app on success, or passes the file to the system installer when verLessR is true
 * and no plugin is used. In that case a BroadcastReceiver waits for the installer's broadcasts and
 * then opens the app. Subclasses supply the APK file, file provider, dialog, version check and
 * install source.
 */
package com.jaltanex.aframework.subapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.jaltanex.aframework.R;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.install.ApkInstaller;
import com.jaltanex.aframework.common.su.AppSuperMgr;
import com.jaltanex.aframework.manager.ThreadManager;
import com.morgoo.droidplugin.pm.PluginManager;
import com.welrorel.f7s.service.MainHandle;

import java.io.Closeable;
import java.io.IOException;

public abstract class SubAppStarter {
    /**
     * Installer broadcast actions; InstallBroadReceiver and exitSystemInstaller tie them to this
     * app through the package extra below.
     */
    private static final String BROADCAST_LAUNCH_PRESSED = "com.android.packageinstaller.LAUNCH_PRESSED";
    private static final String BROADCAST_DONE_PRESSED = "com.android.packageinstaller.DONE_PRESSED";

    private static final String EXTRA_KEY_PACKAGE = "package";
    private static final String BROADCAST_INSTALLER_EXIT = "com.android.packageinstaller.ACTION_INSTALLER_EXIT";
    private static final String NEW_APP_ADDED = "NEW_APP_ADDED";

    protected Context context;
    protected ISubApp subApp;
    /**
     * Created lazily once per starter and reused across installs.
     */
    private Dialog progressDialog;
    /**
     * Non-null only between startSystemInstaller and the first matching broadcast, so a second
     * install does not register a second receiver.
     */
    private InstallBroadReceiver mReceiver;
    /**
     * May be null, in which case every launch is accepted.
     */
    private StartConfirmer mStartConfirmer;

    public SubAppStarter(Context context, ISubApp subApp, StartConfirmer confirmer) {
        this.context = context;
        this.subApp = subApp;
        mStartConfirmer = confirmer;
    }

    protected abstract String getFileResource();
    protected abstract String getFileProvider();
    protected abstract Dialog createProgressDialog(Context context);
    protected abstract boolean hasNewVersion(PackageInfo pkgInfo);
    protected abstract boolean installFromAsset();

    /**
     * Not installed: any actionAtNone other than ASK, including IGNORE, installs straight away.
     * Installed with a newer bundled version: ASK shows the dialog and UPDATE installs. IGNORE or
     * any other value falls through to opening the installed copy, as does an installed app with
     * no newer version.
     */
    public void request() {
        PackageInfo pkgInfo = getPkgInfo();
        if (pkgInfo == null) {
            if (subApp.actionAtNone() == ActionAtNew.ASK) {
                installAskAtNone();
            } else {
                installApp();
            }
        } else {
            if (hasNewVersion(pkgInfo)) {
                switch (subApp.actionAtNew()) {
                    case ActionAtNew.ASK:
                        installAskAtNew();
                        return;
                    case ActionAtNew.UPDATE:
                        installApp();
                        return;
                }
            }
            checkOpenApp();
        }
    }

    /**
     * The dialog is shown before the task starts and is dismissed by ReleaseResourceDoneTask,
     * whatever the outcome.
     */
    private void installApp() {
        initProgressDialog();
        showProgressDialog();
        ThreadManager.getInstance().execute(new InstallTask());
    }

    /**
     * When verHigherR is true the package is stopped through AppSuperMgr; otherwise only
     * plugin-hosted apps are stopped, and plugin errors are logged and ignored.
     */
    private void forceStopApp() {
        if (FcarCommon.verHigherR()) {
            AppSuperMgr.get().superStopApp(subApp.getPackageName());
        } else if (usePlugin()) {
            try {
                PluginManager.getInstance().forceStopPackage(subApp.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The receiver is registered before the installer starts, so its completion broadcasts can be
     * caught.
     */
    private void startSystemInstaller(String filePath) {
        initInstallReceiver();

        FcarCommon.installApk(filePath, getFileProvider());
    }

    /**
     * Runs through the handler after InstallTask; openApp carries the install result, so a
     * successful silent install opens the app directly.
     */
    private class ReleaseResourceDoneTask implements Runnable {
        private boolean openApp;
        private String filePath;

        private ReleaseResourceDoneTask(String filePath,boolean openApp) {
            this.filePath = filePath;
            this.openApp = openApp;
        }

        @Override
        public void run() {
            dissProgressDialog();
            if (openApp) {
                checkOpenApp();
            } else if (filePath != null){
                // Install failed or was not attempted but a file exists: below R without the
                // plugin, the APK goes to the system installer. Any other failure only closes the
                // dialog.
                if (FcarCommon.verLessR() && !usePlugin()) {
                    startSystemInstaller(filePath);
                }
            }
        }
    }


    /**
     * Fetches the APK path, which may copy assets to disk. It installs silently through
     * ApkInstaller when verHigherR is true, or through the plugin manager. Otherwise result stays
     * false, so the system installer path can take over.
     */
    private class InstallTask implements Runnable {

        @Override
        public void run() {
            String filePath = getFileResource();
            boolean result = false;
            if (filePath != null) {
                if (FcarCommon.verHigherR()) {
                    result = new ApkInstaller(filePath, installFromAsset(), subApp.getPackageName()).execSync();
                } else if (usePlugin()) {
                    try {
                        // Only a return value of 1 counts as success; an exception leaves result
                        // false.
                        result = PluginManager.getInstance().installPackage(filePath, 0x2) == 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posted even when filePath is null, so the progress dialog is dismissed on every
            // outcome.
            MainHandle.getInstance().getHandler().post(new ReleaseResourceDoneTask(filePath, result));
        }
    }

    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(context);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    protected void dissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }



    private void installAskAtNone() {
        installAsk(false);
    }

    private void installAskAtNew() {
        installAsk(true);
    }

    /**
     * hasNew picks the message and the negative action. For a missing app, declining only closes
     * the dialog; for an outdated one it still opens the installed copy. Accepting installs in
     * both cases.
     */
    private void installAsk(boolean hasNew) {
        new InstallAskDialog.Builder(getContext())
            .setTitle(R.string.apk_install_ask_title)
            .setMessage(hasNew ? R.string.apk_install_ask_found_new : R.string.apk_install_ask_app_not_installed)
            .setNegativeButton(R.string.apk_install_ask_negative, !hasNew ? null : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkOpenApp();
                }
            })
            .setPositiveButton(R.string.apk_install_ask_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    installApp();
                }
            })
            .show();
    }

    /**
     * Defaults to no plugin; AssetAppStarter defers to the ISubApp instead.
     */
    protected boolean usePlugin() {
        return false;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Returns null when the package is not installed, because the lookup exception is caught and
     * logged.
     */
    private PackageInfo getPkgInfo() {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(subApp.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgInfo;
    }

    /**
     * The confirmer can veto the launch. A running instance is stopped first, except for
     * plugin-hosted apps when verHigherR is false.
     */
    private void checkOpenApp() {
        if (startAccept()) {
            if (!usePlugin() || FcarCommon.verHigherR()) {
                forceStopApp();
            }
            openApp();
        }
    }

    /**
     * Any launch exception is logged and swallowed.
     */
    private void openApp() {
        try {
            context.startActivity(subApp.createStartIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean startAccept() {
        return mStartConfirmer == null || mStartConfirmer.accept(subApp);
    }

    /**
     * Listens for NEW_APP_ADDED and the installer's done and launch actions.
     */
    private void initInstallReceiver() {
        if (mReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NEW_APP_ADDED);
            intentFilter.addAction(BROADCAST_DONE_PRESSED);
            intentFilter.addAction(BROADCAST_LAUNCH_PRESSED);

            context.registerReceiver(mReceiver = new InstallBroadReceiver(), intentFilter);
        }
    }

    private void releaseInstallReceiver() {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Broadcasts for other packages are ignored. On a match it unregisters first so later
     * broadcasts do not launch again, then closes the installer and opens the app.
     */
    private class InstallBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (subApp.getPackageName().equals(intent.getStringExtra(EXTRA_KEY_PACKAGE))) {
                releaseInstallReceiver();
                exitSystemInstaller();
                checkOpenApp();
            }
        }

    }

    /**
     * Uses the same package extra key that the receiver reads.
     */
    private void exitSystemInstaller() {
        Intent intent = new Intent(BROADCAST_INSTALLER_EXIT);
        intent.putExtra(EXTRA_KEY_PACKAGE, subApp.getPackageName());
        getContext().sendBroadcast(intent);
    }

    /**
     * Null-safe close that logs and swallows IOException, meant for finally blocks in subclasses.
     */
    protected static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning false skips both the force stop and the start.
     */
    public interface StartConfirmer {
        boolean accept(ISubApp subApp);
    }
}
