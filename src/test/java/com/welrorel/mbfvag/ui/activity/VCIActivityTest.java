package com.welrorel.mbfvag.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.jaltanex.aframework.vcimanage.LinkManager;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.VciStandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VCIActivityTest {
    private static final String SERIAL = "FV01234567890123";
    private final VciStandIn vci = new VciStandIn(SERIAL);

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
