package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.upgrade.Http;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.FrameworkServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TryoutMenuMgrTest {
    private static final String SERIAL = "FV01234567890123";

    @BeforeClass
    public static void layOutData() throws Exception {
        File root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati");
        TestSupport.write(new File(root, "cardb/cars/Yamaha/V1.00/data.en"), "data");
    }

    @Test
    public void tryoutCarCountsDownFiftyUsesAndIsRefusedAtZero() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        File folder = Files.createTempDirectory("tryout-server").toFile();
        TestSupport.write(new File(folder, "serials.txt"), SERIAL + "\n");
        TestSupport.writeConfig(new File(folder, "tryout"), "en", "Yamaha");
        try (FrameworkServerStandIn server = new FrameworkServerStandIn(folder)) {
            server.pointAppHere();
            assertNotNull(Http.getTryOutCarMenu());
        }
        TryoutMenuMgr.get().loadMenu();
        VehicleCar car = VehicleHelper.collectCarList(true).get(0);
        assertEquals("Yamaha", car.getCarName());
        VehicleVersion version = car.getVersionList().get(0);
        for (int use = 0; use < 50; use++) {
            assertTrue(TryoutMenuMgr.get().hasRemainTimes(version));
            TryoutMenuMgr.get().decRemainTimes(version);
        }
        assertFalse(TryoutMenuMgr.get().hasRemainTimes(version));
    }

    @Test
    public void aTryoutCarMergedWithTheCompatibleMenuKeepsItsClassicName() throws Exception {
        String menu = "{\"code\":0,\"data\":{\"carClasss\":[{\"id\":\"1\",\"name\":\"Motorcycles\","
                + "\"carGroup\":[{\"id\":\"11\",\"name\":\"Sport\",\"carKind\":[{\"carId\":\"101\"}]}]}]}}";
        TryoutCarMenuDb.reInsertCarMenu(CarMenu.parseMenuFromJsonStr(menu), "xa");
        TryoutCarMenuDb.reInsertCarMenu(CarMenu.parseMenuFromJsonStr(menu), "xb");
        VehicleCar car = TryoutCarMenuDb.readSupportVehicleMenu("xa", "xb").getCarClassicList().get(0)
                .getGroupList().get(0).getCarList().get(0);
        assertEquals("Motorcycles", car.getClassicName());
    }
}
