package com.welrorel.mbfvag.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.diag.diagview.datastream.StreamDbHelper;
import com.jaltanex.diag.dict.AESEncryptTools;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.ui.view.MobileGUIMsgBox;
import com.welrorel.mbfvag.ui.view.MobileListMenuView;
import com.welrorel.mbfvag.ui.view.MobileUIDTCInfo;
import com.welrorel.mbfvag.ui.view.MobileUIStream;
import com.welrorel.mbfvag.ui.view.MobileUIStreamListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MotorcycleDiagActivityTest {
    private final VciStandIn vci = new VciStandIn("FV01234567890123");

    @BeforeClass
    public static void layOutData() throws Exception {
        File root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati", "Yamaha");
        File car = new File(root, "cardb/cars/Ducati");
        // The script of the engine stand-in; ##1## comes from the dictionary.
        TestSupport.write(new File(car, "data.cn"), "MENU|Ducati ECU\nITEM|##1##\n"
                + "MSG|Ignition|Switch the ignition on|OK\nSEND|A5 A5 00 01 11 ED\n"
                + "DTC|Fault codes\nCODE|P0335|Crankshaft position sensor|Stored\n"
                + "STREAM|Live data\nVALUE|Engine speed|rpm|1450\nTABLE|Data table\nVALUE|Battery|V|12.6\n");
        TestSupport.write(new File(car, "license.cn"), "LIC 1 2 3 4 0123456789ABCDEF");
        TestSupport.write(new File(car, "dictfiles/endict_encryption.txt"),
                AESEncryptTools.getInstance().encryptAES("1\nEngine\n"));
        new File(root, "cardb/cars/Yamaha").mkdirs();
    }

    @After
    public void unplug() {
        LinkManager.get().getLink().close();
        vci.close();
    }

    @Test
    public void tileRunsTheScriptedSessionAndKeepsItsLog() throws Exception {
        // The VCI is connected first, over its Wi-Fi (Settings -> VCI -> Wi-Fi).
        Robolectric.buildActivity(VciConnectActivity.class).setup().get().findViewById(R.id.button_wifi).performClick();
        vci.joinWifi();
        TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTile(main, 0);
        Intent[] started = new Intent[1]; // the diagnosis, after any screen that the VCI screens opened
        TestSupport.waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(MotorcycleDiagActivity.class.getName()));
        ActivityController<MotorcycleDiagActivity> controller =
                Robolectric.buildActivity(MotorcycleDiagActivity.class, started[0]).setup();
        MotorcycleDiagActivity diag = controller.get();
        FrameLayout layout = diag.findViewById(R.id.car_diag_layout);

        TestSupport.waitUntil(() -> layout.getChildAt(0) instanceof MobileListMenuView);
        RecyclerView menu = layout.findViewById(R.id.menu_container);
        TestSupport.waitUntil(() -> menu.getAdapter().getItemCount() == 1);
        TestSupport.clickRow(menu, 0);
        assertEquals(1, withText(menu, "Engine").size());

        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MobileGUIMsgBox);
        Dialog box = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> withText(box.getWindow().getDecorView(), "OK").size() == 1);
        withText(box.getWindow().getDecorView(), "OK").get(0).performClick();

        TestSupport.waitUntil(() -> layout.getChildAt(0) instanceof MobileUIDTCInfo);
        ListView codes = layout.findViewById(R.id.dtcInfoList);
        TestSupport.waitUntil(() -> codes.getAdapter().getCount() == 1);
        assertEquals("P0335", text(codes.getAdapter().getView(0, null, codes).findViewById(R.id.dtcInfoId)));
        diag.onBackPressed();

        // The stream list records its rows into the playback database.
        TestSupport.waitUntil(() -> layout.getChildAt(0) instanceof MobileUIStreamListView);
        RecyclerView values = layout.findViewById(R.id.stream_recyclerView);
        // Its record button comes 300 ms later on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.waitUntil(() -> values.getAdapter().getItemCount() == 1 && layout.findViewById(R.id.review_save).isEnabled());
        TestSupport.clickRow(values, 0);
        assertTrue(withText(values, "1450").size() == 1);
        layout.findViewById(R.id.review_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pause(1600); // two rows a second
        diag.onBackPressed();
        File db = new File(GlobalVer.getDateReviewPath(), "101_ducati ecu_enginecn");
        TestSupport.waitUntil(() -> db.list() != null && db.list().length == 1 && rowsIn(db.listFiles()[0]) > 0);
        assertEquals("1450", new StreamDbHelper(diag, db.listFiles()[0].getPath()).getStreamValues().get(0).get(0).value);

        // The data table saves its rows as a .stream file.
        TestSupport.waitUntil(() -> layout.getChildAt(0) instanceof MobileUIStream);
        layout.findViewById(R.id.dataStreamTvSave).performClick();
        assertEquals(diag.getString(R.string.fb_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(GlobalVer.getStreamPath()).list()[0].startsWith("Ducati-"));
        pause(700); // the table's back button waits out its click interval
        diag.onBackPressed();

        // Back on the menu ends the session; the activity closes and its log is kept.
        TestSupport.waitUntil(() -> layout.getChildAt(0) instanceof MobileListMenuView);
        pause(500);
        diag.onBackPressed();
        TestSupport.waitUntil(diag::isFinishing);
        controller.pause().stop().destroy();
        File logs = new File(GlobalVer.getPICPath(), "log/" + GlobalVer.getCurrLang());
        String[] log = new String[1]; // the copy is written on an io thread, after its file is there
        TestSupport.waitUntil(() -> logs.list() != null && logs.list().length == 1 && (log[0] = new String(
                Files.readAllBytes(logs.listFiles()[0].toPath()), StandardCharsets.UTF_8)).contains("session end"));
        assertTrue(log[0], log[0].contains("send A5 A5 00 01 11 ED\n") && log[0].contains("recv A5 A5 00 01 11 ED\n"));
    }

    @Test
    public void folderWithoutDataShowsNoVersionToast() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTile(main, 1);
        Dialog notice = ShadowDialog.getLatestDialog(); // the VCI notice, unless a VCI is still known
        if (notice != null) {
            ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(main.getString(R.string.diagNoVersionData), ShadowToast.getTextOfLatestToast());
    }

    private static void clickTile(MainActivity main, int position) throws Exception {
        GridView grid = main.findViewById(R.id.mainGridView);
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 4);
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** The recording's rows; they are written on a thread after its file is made. */
    private static long rowsIn(File file) {
        try (SQLiteDatabase read = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(read, "stream_table_value");
        } catch (SQLiteException e) {
            return 0;
        }
    }

    private static void pause(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        TestSupport.waitUntil(() -> System.currentTimeMillis() >= end);
    }

    private static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
