package com.welrorel.mbfvag.ui.activity;

import android.widget.TextView;

import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AutoRestoreActivityTest extends VciTestBase {
    @Test
    public void vciInLoaderModeIsRestoredWithTheBundledImage() throws Exception {
        // An FV100 that runs only its loader joins on Wi-Fi; the app's init finds it (-102) after
        // pauses that take longer than 10 s.
        vci.loader(0x46, 0x01);
        vci.joinWifi();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.waitUntil(40, () -> app.peekNextStartedActivity() != null);
        AutoRestoreActivity restore = Robolectric.buildActivity(AutoRestoreActivity.class,
                app.getNextStartedActivity()).setup().get();
        final TextView message = restore.findViewById(R.id.autoRestoreMessage);
        assertEquals(restore.getString(R.string.vci_restore_message, "FV100"), message.getText().toString());

        // Restore sends vcibin/_fv100.bin, an image of V1.10; after the installer's pause the app
        // connects the VCI it booted.
        TestSupport.tap(restore.findViewById(R.id.autoRestoreStart));
        final String success = restore.getString(R.string.vci_restore_success);
        TestSupport.waitUntil(40, () -> success.equals(message.getText().toString()));
        assertEquals(VciInfo.FV100, LinkManager.get().getVciInfo());
        assertEquals("V1.10", LinkManager.get().getVciInfo().getVciVersion());
    }
}
