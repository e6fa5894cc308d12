package com.welrorel.mbfvag.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.jaltanex.aframework.vcimanage.LinkBle;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.ble.blescan.FcarBleScanner;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.ui.activity.VciConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleVciFragmentTest {
    private static final String SERIAL = "FV01234567890123";
    private final VciStandIn vci = new VciStandIn(SERIAL);

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    /**
     * The scanner is made once per process, on the Bluetooth adapter of that time. Robolectric
     * starts a new application with a new adapter for every test in the same process, so it is
     * made again for this one as at a process start.
     */
    @Before
    public void scanWithThisAppsAdapter() {
        ReflectionHelpers.setStaticField(FcarBleScanner.class, "instance", null);
    }

    @After
    public void unplug() {
        LinkBle.getInstance().disconnect();
        vci.close();
    }

    @Test
    public void scanListsTheVciAndTappingItConnects() throws Exception {
        VciConnectActivity activity = Robolectric.buildActivity(VciConnectActivity.class).setup().get();
        TestSupport.tap(activity.findViewById(R.id.button_bt));
        vci.advertiseBle("00:11:22:33:44:55");
        TestSupport.tap(activity.findViewById(R.id.activityVCIBtScan));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.layoutRecyclerView);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);

        TestSupport.clickRow(list, 0);
        TestSupport.waitUntil(() -> LinkManager.get().getLinkMode() == LinkManager.MODE_BLE
                && LinkManager.get().getVciInfo() != null);

        assertEquals(SERIAL, LinkManager.get().getVciInfo().getVciSN());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ImageView icon = (ImageView) activity.findViewById(R.id.titleBleState);
        assertEquals(R.mipmap.vci_state_ble_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
