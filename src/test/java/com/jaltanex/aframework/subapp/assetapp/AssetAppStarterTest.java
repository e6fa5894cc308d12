package com.jaltanex.aframework.subapp.assetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.jaltanex.aframework.common.install.InstallReceiver;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssetAppStarterTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.newDataRoot();
    }

    @Test
    public void companionAppFromAssetsIsInstalledThroughThePackageInstallerThenStarted() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AssetAppStarter(activity, new FM120App(), null) {
            @Override
            protected String getFileProvider() {
                return "com.welrorel.mbfvag.fileProvider";
            }

            @Override
            protected Dialog createProgressDialog(Context context) {
                return new Dialog(context);
            }
        }.request();

        // Not installed: the user is asked first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The APK from the assets goes into an install session, whose result comes to InstallReceiver.
        final ShadowActivity shadow = shadowOf(activity);
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent result = shadow.getNextStartedActivity();
        assertEquals(InstallReceiver.class.getName(), result.getComponent().getClassName());
        // Robolectric's session succeeds at commit but sends no extras; the platform adds the status.
        Robolectric.buildActivity(InstallReceiver.class,
                result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)).setup();

        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        assertEquals(FM120App.PACKAGE_NAME + ".ui.activity.ProducerActivity",
                shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
