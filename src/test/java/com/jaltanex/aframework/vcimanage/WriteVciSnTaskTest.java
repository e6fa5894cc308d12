package com.jaltanex.aframework.vcimanage;

import com.welrorel.mbfvag.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SnServerStandIn;
import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WriteVciSnTaskTest {
    private final VciStandIn vci = new VciStandIn("FV01234567890123");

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
    public void theTaskRelaysTheServersFeatureCodeRequestToTheVciAndItsAnswerBack() throws Exception {
        vci.joinWifi();
        TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() != null);
        try (SnServerStandIn server = new SnServerStandIn()) {
            new WriteVciSnTask().run();

            assertEquals("CD01190532900152", server.serial);
            // the VCI's answer to the server's feature-code request, relayed by the task
            assertEquals(14, server.featureCodeAnswer.length);
            assertTrue(Hex.toString(server.featureCodeAnswer).startsWith("a5 a5 00 09 f3 "));
        }
    }
}
