package com.jaltanex.aframework.vcimanage;

import android.os.Message;

import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LinkAIDLServiceTest extends VciTestBase {
    private static final String APP = "com.example.scope";

    @Test
    public void aBoundAppTakesTheVciAndReadsItsObdVoltageFrame() throws Exception {
        vci.joinWifi();
        TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() != null);
        AidlLink link = AidlLink.Stub.asInterface(TestSupport.bind(LinkAIDLService.class));
        link.registerCB(APP, new IVciLinkCallback.Stub() {
            @Override
            public void onMessage(Message msg) {
            }

            @Override
            public boolean isAlive() {
                return true;
            }
        });
        assertTrue(link.vciAcquire(APP));
        assertFalse(link.vciAcquire("com.example.other"));

        byte[] frame = Hex.parse("a5 a5 00 02 fc 10 00");
        frame[6] = Hex.GenCRC(frame, frame.length);
        link.cleanInputByTag(APP);
        link.sendByTag(APP, frame);
        byte[] answer = new byte[64];
        int len = link.recvFrameByTag(APP, answer, answer.length, 2000);

        assertEquals("a5 a5 00 04 fc 10 00 7d ", Hex.toString(answer, len - 1));
        assertTrue(link.vciRelease(APP));
    }
}
