package com.jaltanex.aframework.vcimanage;

import android.app.Dialog;
import android.widget.TextView;

import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;
import com.welrorel.mbfvag.ui.activity.VciConnectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VciInitializerTest extends VciTestBase {
    /** 16 characters, but the prefix of another product's VCIs, which the default rule refuses */
    public VciInitializerTest() {
        super("SY01234567890123");
    }

    @Test
    public void aSerialTheRuleRejectsEndsInTheSnErrorDialog() throws Exception {
        VciConnectActivity activity = Robolectric.buildActivity(VciConnectActivity.class).setup().get();
        vci.joinWifi();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vci_sn_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(LinkManager.get().getVciInfo());
    }
}
