package com.jaltanex.aframework.common.install;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Target of every install and uninstall PendingIntent. onNewIntent covers results that arrive
 * while it is already open.
 */
public class InstallReceiver extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBroadReceived(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        onBroadReceived(intent);
    }

    private void onBroadReceived(Intent data) {
        Bundle extras = data.getExtras();
        int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
        // Confirmation is started here and not forwarded; the final status arrives later as a new
        // intent.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The user has to confirm the action.
            Intent confirmIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
            startActivity(confirmIntent);
        } else {
            Installer.handleResult(data);
        }
        // Always finishes, so this activity never stays on screen.
        finish();
    }
}
