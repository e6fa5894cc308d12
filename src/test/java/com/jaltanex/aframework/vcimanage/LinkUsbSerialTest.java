package com.jaltanex.aframework.vcimanage;

import com.welrorel.mbfvag.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkUsbSerialTest {
    private static final String SERIAL = "FV01234567890123";
    private final VciStandIn vci = new VciStandIn(SERIAL);

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    /**
     * The USB receiver registers once per process, at the first LinkManager.init. Robolectric
     * starts a new application for every test in the same process, so it is registered with this
     * one as at a process start.
     */
    @Before
    public void registerUsbReceiverWithThisApp() {
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getBroadcastReceiver() instanceof UsbStateChangedReceiver) {
                return;
            }
        }
        ReflectionHelpers.setStaticField(UsbStateChangedReceiver.class, "instance", null);
        LinkManager.get().registerUsbReceiver(RuntimeEnvironment.getApplication());
    }

    @After
    public void unplug() {
        LinkManager.get().getLink().close();
        vci.close();
    }

    @Test
    public void pluggingTheVciInConnectsTheUsbLink() throws Exception {
        vci.attachUsb();
        TestSupport.waitUntil(() -> LinkManager.get().getLinkMode() == LinkManager.MODE_USB
                && LinkManager.get().getVciInfo() != null);

        assertEquals(SERIAL, LinkManager.get().getVciInfo().getVciSN());
    }
}
