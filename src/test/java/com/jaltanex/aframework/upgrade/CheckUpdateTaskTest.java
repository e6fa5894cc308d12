package com.jaltanex.aframework.upgrade;

import android.os.Looper;

import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.TestSupport;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.FrameworkServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTaskTest {
    private static final String SERIAL = "FV01234567890123";
    private static File root;

    @BeforeClass
    public static void layOutData() throws Exception {
        root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "ducati");
        TestSupport.write(new File(root, "cardb/cars/ducati/v1.00/data.en"), "data");
    }

    @Test
    public void checkListsTheNewerCarVersionWhosePackIsFetchedAndUnpackedUpToTheDataCheck() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        File folder = Files.createTempDirectory("framework-server").toFile();
        TestSupport.write(new File(folder, "serials.txt"), SERIAL + "\n");
        TestSupport.writeConfig(folder, "en", "ducati");
        TestSupport.write(new File(folder, "res/F7S/f7sfaq_en"), "<faq><ver name=\"1.0\"/></faq>");
        TestSupport.write(new File(folder, "user.xml"), "<user sn=\"" + SERIAL + "\"/>");
        TestSupport.write(new File(folder, "expansion/1.7z"), "pack");
        // Un7zTools writes the entry names in lower case, so the car path and versions are given so.
        File pack = new File(folder, "res/program/cars/ducati/v1.01/data.en.7z");
        pack.getParentFile().mkdirs();
        try (SevenZOutputFile out = new SevenZOutputFile(pack)) {
            for (String name : new String[]{"libprogram.so", "libprogram_f7s.so", "data.en", "license.en"}) {
                out.putArchiveEntry(out.createArchiveEntry(pack, "cardb/cars/ducati/v1.01/" + name));
                out.write(name.getBytes("UTF-8"));
                out.closeArchiveEntry();
            }
        }
        try (FrameworkServerStandIn server = new FrameworkServerStandIn(folder)) {
            server.pointAppHere();
            final List<Integer> states = new CopyOnWriteArrayList<>();
            new CheckUpdateTask((state, msg) -> states.add(state)).startTask();
            TestSupport.waitUntil(() -> states.contains(17));
            TestSupport.waitUntil(() -> states.contains(15));

            List<CarUpdateItem> items = CarUpdateTaskManager.getAllCarUpdateItems();
            assertEquals(1, items.size());
            assertEquals("v1.01", items.get(0).getNewVerName());
            CarUpdateTaskManager.addToUpdateQueue(items.get(0));
            // The pack is fetched and unpacked; its data check, VersionDirCheck, can't load its
            // native libraries (their names are hidden), and the install stops there.
            try {
                TestSupport.waitUntil(() -> false);
                fail();
            } catch (UnsatisfiedLinkError stop) {
                assertTrue(Arrays.toString(stop.getStackTrace()).contains("VersionDirCheck.<clinit>"));
            }
            assertEquals("data.en", new String(Files.readAllBytes(
                    new File(root, "cardb/cars/ducati/v1.01/data.en").toPath()), "UTF-8"));
        }
    }

    @Test
    public void eachStateReachesTheListenerWithItsOwnMessage() throws Exception {
        final List<String> seen = new CopyOnWriteArrayList<>();
        CheckUpdateTask task = new CheckUpdateTask((state, msg) -> seen.add(state + " " + msg));
        task.updateTaskListener(4, "0");
        task.updateTaskListener(13, "MSG_NetErr");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("4 0", "13 MSG_NetErr"), seen);
    }
}
