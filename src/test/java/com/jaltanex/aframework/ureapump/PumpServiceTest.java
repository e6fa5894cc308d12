package com.jaltanex.aframework.ureapump;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.VciStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PumpServiceTest extends VciTestBase {
    @Test
    public void aBoundCallerReadsTheVciStateAndInstallsThePumpApk() throws Exception {
        vci.joinWifi();
        TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() != null);
        PumpInterface pump = PumpInterface.Stub.asInterface(TestSupport.bind(PumpService.class));

        assertTrue(pump.isConnected());
        assertEquals(VciStandIn.VERSION, pump.getHardVer());
        assertTrue(pump.isActived());
        assertFalse(pump.isPump());
        assertFalse(pump.isSupportPump());
        assertEquals(0, pump.activeMachine());

        File apk = new File(GlobalVer.getDataDirPath(), "pump.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        }
        assertEquals(0, pump.updatePumpApk(apk.getAbsolutePath()));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(GlobalVer.getPumpPath()).toPath()));
        TestSupport.write(apk, "not an apk");
        assertEquals(1, pump.updatePumpApk(apk.getAbsolutePath()));
    }
}
