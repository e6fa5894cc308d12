package com.welrorel.mbfvag.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.upgrade.NewDieselPkgUpdateTask;
import com.jaltanex.aframework.upgrade.NewDieselVersion;
import com.jaltanex.aframework.upgrade.VciUpdateTask;
import com.jaltanex.aframework.vcimanage.LinkBle;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.ble.blecommunicate.BufferCachePool;
import com.jaltanex.aframework.vcimanage.callback.BleStateMonitor;
import com.jaltanex.aframework.vehicle.VehicleHelper;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.tools.ota.BLECommand;
import com.welrorel.mbfvag.tools.ota.ByteUtil;
import com.welrorel.mbfvag.tools.ota.OTAFileReader;
import com.welrorel.mbfvag.tools.ota.OTARequest;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.UpdateServerStandIn;
import standin.VciStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private static final String SERIAL = "FV01234567890123";
    private static File root;

    @BeforeClass
    public static void layOutData() throws Exception {
        root = TestSupport.newDataRoot();
    }

    /**
     * An update server that knows SERIAL and offers APK version 2 and data pack version 12.
     */
    private static UpdateServerStandIn server() throws Exception {
        TestSupport.writeConfig(root, "en", "Ducati");
        NewDieselVersion.deleteVersionFile(); // no data pack installed yet
        File folder = Files.createTempDirectory("update-server").toFile();
        TestSupport.write(new File(folder, "serials.txt"), SERIAL + "\n");
        TestSupport.write(new File(folder, "17/2.apk"), "apk");
        TestSupport.write(new File(folder, "18/12.7z"), "7z");
        TestSupport.writeConfig(folder, "en", "Ducati", "Yamaha");
        UpdateServerStandIn server = new UpdateServerStandIn(folder);
        server.pointAppHere();
        return server;
    }

    private static String config() throws Exception {
        return new String(Files.readAllBytes(new File(GlobalVer.getConfigPath()).toPath()), "UTF-8");
    }

    @Test
    public void checkShowsTheNewerApkAndDataPack() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        try (UpdateServerStandIn server = server()) {
            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            final TextView apk = activity.findViewById(R.id.layoutUpdateApkTvVer);
            final TextView data = activity.findViewById(R.id.layoutUpdateDateTvVer);
            TestSupport.waitUntil(() -> apk.getText().toString().startsWith("V2 ")
                    && data.getText().toString().startsWith("V12.0 "));
            assertTrue(((Button) activity.findViewById(R.id.layoutUpdateApkBtUpdate)).isEnabled());
            assertTrue(((Button) activity.findViewById(R.id.layoutUpdateDateBtUpdate)).isEnabled());
            // The serial passed, so the server's menu replaced the vehicle list.
            TestSupport.waitUntil(() -> config().contains("Yamaha"));
        }
    }

    @Test
    public void apkIsDownloadedAndHandedToTheInstaller() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        try (UpdateServerStandIn server = server()) {
            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            final Button button = activity.findViewById(R.id.layoutUpdateApkBtUpdate);
            TestSupport.waitUntil(button::isEnabled);
            button.performClick();
            final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            TestSupport.waitUntil(() -> app.peekNextStartedActivity() != null);
            Intent install = app.getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(GlobalVer.getApkTmpPath(), install.getData().getLastPathSegment());
            assertEquals("apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        }
    }

    @Test
    public void dataPackIsUnpackedAndItsVehicleShowsAfterARestart() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        try (UpdateServerStandIn server = server()) {
            // Version 12 holds both vehicles' folders.
            try (SevenZOutputFile pack = new SevenZOutputFile(new File(server.folder(), "18/12.7z"))) {
                for (String car : new String[]{"Ducati", "Yamaha"}) {
                    pack.putArchiveEntry(pack.createArchiveEntry(new File(root, "data.cn"), "cars/" + car + "/data.cn"));
                    pack.write(("MENU " + car).getBytes("UTF-8"));
                    pack.closeArchiveEntry();
                }
            }
            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            final Button button = activity.findViewById(R.id.layoutUpdateDateBtUpdate);
            // Until this start's check closes its dialog, the button shows the data task's state of an earlier check.
            TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && button.isEnabled());
            button.performClick();
            TestSupport.waitUntil(() -> NewDieselVersion.getVersionVerFromFile().getCode() == 12
                    && NewDieselPkgUpdateTask.getInstance().getTaskState() == 15);
            // Un7zTools writes the entry names in lower case.
            assertTrue(new File(GlobalVer.getCardbPath(), "cars/yamaha/data.cn").isFile());

            // After a restart the start-up reads the vehicle menu again.
            FcarApplication.carMenu = VehicleHelper.getCarMenu();
            final GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.mainGridView);
            TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 4);
            View tile = grid.getAdapter().getView(1, null, grid);
            assertEquals("Yamaha", ((TextView) tile.findViewById(R.id.gridViewItemText)).getText().toString());
        }
    }

    @Test
    public void obdFlashesTheNewerFirmwareToTheVci() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        VciStandIn vci = new VciStandIn(SERIAL);
        try (UpdateServerStandIn server = server()) {
            // Firmware V1.10 for the FVAG VCI (upgrade id 0x2B, child 19); an image names its version first.
            byte[] image = new byte[3000];
            System.arraycopy("V1.10".getBytes("US-ASCII"), 0, image, 0, 5);
            File firmware = new File(server.folder(), "43/19/V1.10.bin");
            firmware.getParentFile().mkdirs();
            Files.write(firmware.toPath(), image);
            vci.joinWifi();
            TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() != null);

            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            final Button button = activity.findViewById(R.id.layoutUpdateOBDBtUpdate);
            TestSupport.waitUntil(button::isEnabled);
            assertEquals("V1.10", ((TextView) activity.findViewById(R.id.layoutUpdateOBDTvVer)).getText().toString());
            button.performClick();
            // Flashed; after its pause the installer re-initialises the link and the VCI comes back new.
            TestSupport.waitUntil(() -> "V1.10".equals(vci.version()));
            TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() == null);
            TestSupport.waitUntil(() -> VciUpdateTask.getInstance().getTaskState() == 15);
            assertEquals("V1.10", LinkManager.get().getVciInfo().getVciVersion());
        } finally {
            LinkManager.get().getLink().close();
            vci.close();
        }
    }

    @Test
    public void oldBleAdapterIsOfferedTheBundledFirmware() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        VciStandIn vci = new VciStandIn(SERIAL);
        try (UpdateServerStandIn server = server()) {
            // Connected as the BLE tab connects a scanned adapter; it reports firmware V1.00.
            vci.advertiseBle("00:11:22:33:44:55");
            LinkManager.get().setLinkMode(LinkManager.MODE_BLE);
            LinkBle.getInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
            TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() == VciInfo.Fvag);

            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            // assets/ota holds the firmware pair FW1.2.BIN and FW1.2.PKG.
            assertEquals("V1.2", ((TextView) activity.findViewById(R.id.layoutUpdateOBDTvVer)).getText().toString());
            assertTrue(activity.findViewById(R.id.layoutUpdateOBDBtUpdate).isEnabled());
        } finally {
            LinkBle.getInstance().disconnect();
            vci.close();
        }
    }

    @Test
    public void bleFrameWithoutAFirmwareUpdateIsIgnored() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        try (UpdateServerStandIn server = server()) {
            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            // An answer of the old BLE adapter, as LinkBle hands it on, while no OBD flash runs.
            byte[] frame = {0x55, (byte) 0xAA, 0x01, (byte) 0x81, 0x00, 0x00, 0x02, 0x10, 0x01};
            BufferCachePool.getInstance().addBytes(frame);
            BleStateMonitor.get().onBleReceive(frame);
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void bleFrameInTwoPiecesIsReadOnceItIsWhole() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        try (UpdateServerStandIn server = server()) {
            Robolectric.buildActivity(UpdateActivity.class).setup();
            byte[] frame = {0x55, (byte) 0xAA, 0x01, (byte) 0x81, 0x00, 0x00, 0x04, 0x10, 0x01, 0x12, 0x34};
            final byte[] head = Arrays.copyOf(frame, 9);
            BufferCachePool.getInstance().addBytes(head);
            // LinkBle hands each piece on from the thread that would deliver the next one.
            Thread bleCallback = new Thread(() -> BleStateMonitor.get().onBleReceive(head));
            bleCallback.start();
            bleCallback.join(5000);
            assertFalse(bleCallback.isAlive());
            BufferCachePool.getInstance().addBytes(Arrays.copyOfRange(frame, 9, frame.length));
            assertArrayEquals(frame, BufferCachePool.getInstance().readAllData());
        }
    }

    @Test
    public void otaPacketsCarryTheFrameHeadAndTheLastIsAlignedAtItsAddress() throws Exception {
        BLECommand first = (BLECommand) new OTARequest().getCommand(null);
        assertTrue(BLECommand.isCommandBeginBytes(ByteUtil.arrayListToBytes(first.getData())));
        assertEquals(0x1008, first.getCommandID());

        // FW1.2.PKG has 256 bytes: five packets of 51, then one byte padded to four.
        byte[] config = {0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x11, 0x00, 0x00, 51};
        OTAFileReader reader = new OTAFileReader("ota/FW1.2.PKG", config);
        BLECommand last = null;
        while (!reader.isAllReaded()) {
            last = reader.nextBLECommandToSend();
        }
        byte[] payload = last.getPayloadBytes();
        assertEquals(0x1000 + 255, ByteUtil.intFrom4Bytes(ByteUtil.subBytes(payload, 0, 4)));
        assertEquals(4, ByteUtil.intFrom2Bytes(ByteUtil.subBytes(payload, 4, 2)));
    }

    @Test
    public void aClosedScreenNoLongerHearsTheDataPackTask() throws Exception {
        GlobalVer.setSerialNumber(SERIAL);
        try (UpdateServerStandIn server = server()) {
            // A pack that no earlier test has installed and backed up, so the task needs the network.
            Files.move(new File(server.folder(), "18/12.7z").toPath(), new File(server.folder(), "18/13.7z").toPath());
            ActivityController<UpdateActivity> closing = Robolectric.buildActivity(UpdateActivity.class).setup();
            TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            final Button button = activity.findViewById(R.id.layoutUpdateDateBtUpdate);
            TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && button.isEnabled());
            // The network is lost: each press ends the task in its network error, which every
            // screen that hears the task shows as a toast.
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            int heard = toastsOfOnePress(button);
            closing.pause().stop().destroy();
            assertEquals(heard - 1, toastsOfOnePress(button));
        }
    }

    private static int toastsOfOnePress(Button button) throws Exception {
        final int before = ShadowToast.shownToastCount();
        button.performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > before);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount() - before;
    }

    @Test
    public void unknownSerialShowsTheVerifyError() throws Exception {
        GlobalVer.setSerialNumber("FV99999999999999");
        try (UpdateServerStandIn server = server()) {
            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.update_activity_dialog_error_retry), ShadowToast.getTextOfLatestToast());
            assertFalse(config().contains("Yamaha"));
        }
    }
}
