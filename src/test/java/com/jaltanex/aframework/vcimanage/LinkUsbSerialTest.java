package com.jaltanex.aframework.vcimanage;

import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LinkUsbSerialTest extends VciTestBase {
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

    @Test
    public void pluggingTheVciInConnectsTheUsbLink() throws Exception {
        vci.attachUsb();
        TestSupport.waitUntil(() -> LinkManager.get().getLinkMode() == LinkManager.MODE_USB
                && LinkManager.get().getVciInfo() != null);

        assertEquals(SERIAL, LinkManager.get().getVciInfo().getVciSN());
    }
}
