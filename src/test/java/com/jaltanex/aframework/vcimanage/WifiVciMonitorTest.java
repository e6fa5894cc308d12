package com.jaltanex.aframework.vcimanage;

import android.widget.ImageView;
import android.widget.TextView;

import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;
import com.welrorel.mbfvag.ui.activity.VciConnectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WifiVciMonitorTest extends VciTestBase {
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
