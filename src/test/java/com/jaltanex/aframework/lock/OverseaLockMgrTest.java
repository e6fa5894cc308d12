package com.jaltanex.aframework.lock;

import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.FrameworkServerStandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OverseaLockMgrTest {
    private static final String SERIAL = "FV01234567890123";
    private static final long HOUR = 3600 * 1000;

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @Test
    public void locksWhenTheServersLockTimeIsPastAndNotWhileItIsAhead() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        File folder = Files.createTempDirectory("lock-server").toFile();
        TestSupport.write(new File(folder, "serials.txt"), SERIAL + "\n");
        TestSupport.write(new File(folder, "locks.txt"), SERIAL + " " + (System.currentTimeMillis() - HOUR) + "\n");
        try (FrameworkServerStandIn server = new FrameworkServerStandIn(folder)) {
            server.pointAppHere();
            final int[] locked = {0};
            OverseaLockMgr.get().start(new ILockUI() {
                @Override
                public void showLockedUi() {
                    locked[0]++;
                }

                @Override
                public void showRequestNetWorkUi() {
                }

                @Override
                public void closeRequestNetWorkUi() {
                }
            });
            TestSupport.waitUntil(() -> locked[0] == 1);

            // The server moves the lock time an hour ahead: the next query reports no lock.
            TestSupport.write(new File(folder, "locks.txt"), SERIAL + " " + (System.currentTimeMillis() + HOUR) + "\n");
            LockMgr.getMgr().startQuery();
            TestSupport.waitUntil(() -> !LockMgr.getMgr().isExpired());
            assertEquals(1, locked[0]);
            OverseaLockMgr.get().destroy();
        }
    }
}
