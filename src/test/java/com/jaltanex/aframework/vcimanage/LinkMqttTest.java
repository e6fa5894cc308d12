package com.jaltanex.aframework.vcimanage;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.user.FcarUser;
import com.jaltanex.aframework.user.KabaNetDevice;
import com.welrorel.mbfvag.TestSupport;

import org.eclipse.paho.android.service.MqttService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.MqttVciStandIn;
import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkMqttTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @Test
    public void theRemoteVciIsInitialisedThroughTheBroker() throws Exception {
        // ids of this run, as the broker is shared: the phone's serial is the MQTT client id
        String run = String.format("%014d", System.nanoTime() % 100000000000000L);
        GlobalVer.setSerialNumber("FV" + run);
        VciStandIn vci = new VciStandIn("FV01234567890123");
        TestSupport.write(new File(Environment.getExternalStorageDirectory(), "mqtt_server.txt"), "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.buildService(MqttService.class).create().get().onBind(new Intent()));

        try (MqttVciStandIn remote = new MqttVciStandIn("tcp://127.0.0.1:" + FcarUser.fcarMqttPort, "86" + run, vci)) {
            LinkManager.get().connectMqttDevice(new KabaNetDevice().setDeviceCoding("86" + run).setOrderBillNo("R1"),
                    FcarUser.createFcarMqtt());
            TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() != null);

            assertEquals(LinkManager.MODE_MQTT, LinkManager.get().getLinkMode());
            assertEquals("FV01234567890123", LinkManager.get().getVciInfo().getVciSN());
            LinkMqtt.get().connectCancel();
            vci.close();
        }
    }
}
