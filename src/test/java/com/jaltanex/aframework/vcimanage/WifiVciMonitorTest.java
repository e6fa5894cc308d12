package com.jaltanex.aframework.vcimanage;

import android.widget.ImageView;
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

import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiVciMonitorTest {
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
    public void joiningTheVciWifiConnectsTheLocalTcpLink() throws Exception {
        VciConnectActivity activity = Robolectric.buildActivity(VciConnectActivity.class).setup().get();
        TestSupport.tap(activity.findViewById(R.id.button_wifi));
        vci.joinWifi();
        TestSupport.waitUntil(() -> LinkManager.get().getLinkMode() == LinkManager.MODE_LOCAL_TCP
                && LinkManager.get().getVciInfo() != null);

        assertEquals(SERIAL, LinkManager.get().getVciInfo().getVciSN());
        assertEquals(activity.getString(R.string.connected),
                ((TextView) activity.findViewById(R.id.activityVCIBtConnect)).getText().toString());
        ImageView icon = (ImageView) activity.findViewById(R.id.titleBleState);
        assertEquals(R.mipmap.vci_state_wifi_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
