package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.ui.FcarApplication;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VehicleHistoryTest {
    private static File root;

    @BeforeClass
    public static void layOutData() throws Exception {
        root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati", "Yamaha");
        TestSupport.write(new File(root, "cardb/cars/Ducati/data.cn"), "data");
        TestSupport.write(new File(root, "cardb/cars/Yamaha/data.cn"), "data");
    }

    @Test
    public void twoSessionsAreListedNewestFirstWithTheirLogsAndPdfs() throws Exception {
        // One session per car of the start-up's menu: history, session log and PDF record.
        for (VehicleCar car : CarSearcher.match("", FcarApplication.carMenu)) {
            VehicleHelper.addHistory(car.getNativeVersionListLanguage().get(0));
            File log = new File(root, car.getCarName() + ".log");
            TestSupport.write(log, "session of " + car.getCarName());
            String copy = DiagLogDb.saveRecord(car.getCarId(), car.getCarName(), "V1.00", "diag", log.getPath());
            assertTrue(new File(copy).isFile());
            DiagPdfDb.saveRecord(new TabPdfInfo().setModel(car.getCarName()).setTime(System.currentTimeMillis()));
            Thread.sleep(5);
        }

        List<VehicleHistory> history = VehicleHelper.getAllHistory();
        assertEquals(2, history.size());
        assertEquals("Yamaha", history.get(0).getCarName());
        assertEquals("Ducati", history.get(1).getCarName());
        List<TabPdfInfo> pdfs = DiagPdfDb.getAllList();
        assertEquals(2, pdfs.size());
        assertEquals("Yamaha", pdfs.get(0).getModel());
    }
}
