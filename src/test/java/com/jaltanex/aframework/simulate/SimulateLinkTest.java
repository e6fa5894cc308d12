package com.jaltanex.aframework.simulate;

import com.jaltanex.aframework.vcimanage.Hex;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SimulateLinkTest {
    private static File root;

    @BeforeClass
    public static void layOutData() throws Exception {
        root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati");
    }

    @Test
    public void aScriptedRequestIsAnsweredWithTheRequestBytesCopiedIn() throws Exception {
        File script = new File(root, "simulate.xml");
        TestSupport.write(script, "<SIMULATE><COMM><ITEM_1>"
                + "<RECE>a5 a5 00 04 30 22 f1</RECE>"
                + "<SEND>a5 a5 00 06 30 62 00 00 56 31 00</SEND><Y6>R06</Y6><Y7>R07</Y7>"
                + "</ITEM_1></COMM></SIMULATE>");
        SimulateLink link = new SimulateLink(script.getAbsolutePath());

        link.write(Hex.parse("a5 a5 00 04 30 22 f1 90 00"));
        byte[] reply = new byte[64];
        int len = link.recvFrame(reply, reply.length, 2000);
        link.release();

        assertEquals("a5 a5 00 06 30 62 f1 90 56 31 ", Hex.toString(Arrays.copyOf(reply, len - 1)).toLowerCase());
    }
}
