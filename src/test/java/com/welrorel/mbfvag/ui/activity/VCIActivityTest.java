package com.welrorel.mbfvag.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.jaltanex.aframework.vcimanage.LinkManager;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class VCIActivityTest extends VciTestBase {
    @Test
    public void tappingThePairedVciConnectsIt() throws Exception {
        vci.pairBluetooth("00:11:22:33:44:66");
        VCIActivity activity = Robolectric.buildActivity(VCIActivity.class).setup().get();
        // row 0 is the "paired" heading
        TestSupport.clickRow((RecyclerView) activity.findViewById(R.id.layoutRecyclerView), 1);
        TestSupport.waitUntil(() -> LinkManager.get().getLinkMode() == LinkManager.MODE_BLUE
                && LinkManager.get().getVciInfo() != null && !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(SERIAL, LinkManager.get().getVciInfo().getVciSN());
    }
}
