package com.jaltanex.aframework.vcimanage;

import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;

import org.junit.Test;

import standin.SnServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WriteVciSnTaskTest extends VciTestBase {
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
