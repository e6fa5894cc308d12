package com.jaltanex.aframework.service;

import com.jaltanex.aframework.carmenu.CarMenuInterface;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vehicle.CarMenu;
import com.jaltanex.aframework.vehicle.CarMenuDb;
import com.jaltanex.aframework.vehicle.EcuBrushCar;
import com.jaltanex.aframework.vehicle.EcuBrushGroup;
import com.jaltanex.aframework.vehicle.EcuBrushMenuDb;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CarMenuServiceTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @Test
    public void aBoundCallerAuthorisesTheMenusPutInPlaceForALanguage() throws Exception {
        CarMenuDb.reInsertCarMenu(CarMenu.parseMenuFromJsonStr("{\"code\":0,\"data\":{}}"), "en");
        EcuBrushMenuDb.reInsertMenu(Collections.singletonList(new EcuBrushGroup().setType("ecu")
                .setCars(Collections.singletonList(new EcuBrushCar().setName("ME17").setType("ecu")))), null, "en");
        // the menus of another language, put in place by another app
        for (String db : new String[]{"CarMenu.db", "EcuBrushMenu.db"}) {
            new File(GlobalVer.getSysPath(), "de").mkdirs();
            Files.copy(new File(GlobalVer.getSysPath(), "en/" + db).toPath(), new File(GlobalVer.getSysPath(), "de/" + db).toPath());
        }
        assertNull(CarMenuDb.readVehicleMenu("de"));

        CarMenuInterface.Stub.asInterface(TestSupport.bind(CarMenuService.class)).updateCarMenuAuth("de");

        assertNotNull(CarMenuDb.readVehicleMenu("de"));
        assertEquals("ME17", EcuBrushMenuDb.readMenu("de").get(0).getCars().get(0).getName());
    }
}
