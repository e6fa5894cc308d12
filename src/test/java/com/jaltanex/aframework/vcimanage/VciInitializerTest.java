package com.jaltanex.aframework.vcimanage;

import android.app.Dialog;
import android.widget.TextView;

import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.ui.activity.VciConnectActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class VciInitializerTest {
    /** 16 characters, but the prefix of another product's VCIs, which the default rule refuses */
    private final VciStandIn vci = new VciStandIn("SY01234567890123");

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @After
    public void unplug() {
        LinkManager.get().getLink().close();
        vci.close();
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
