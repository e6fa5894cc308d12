package com.welrorel.mbfvag.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.diagview.GUIDiagListMenu;
import com.jaltanex.diag.diagview.onlinefile.FileManagerForSubProgram;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.ui.fragment.WebViewActivity;
import com.welrorel.mbfvag.ui.view.MobileGUIDiagMenu;
import com.welrorel.mbfvag.ui.view.MobileGUIDiagVWStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.EcuFileServerStandIn;

import static com.welrorel.mbfvag.ui.activity.DiagSession.first;
import static com.welrorel.mbfvag.ui.activity.DiagSession.row;
import static com.welrorel.mbfvag.ui.activity.DiagSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menus that a vehicle program opens (its XML list menu, the old-style button menu and data
 * stream, a web page item, an online ECU file), each from the vehicle tile through the user's
 * press to what the session log records.
 */
public class DiagMenusTest extends DiagScreenBase {
    /** One for the class: GetFileTask reads its host setting once, when it is loaded. */
    static EcuFileServerStandIn ecuFiles;

    @BeforeClass
    public static void startEcuFileServer() throws Exception {
        ecuFiles = new EcuFileServerStandIn(Files.createTempDirectory("ecu").toFile());
    }

    @AfterClass
    public static void stopEcuFileServer() {
        ecuFiles.close();
    }

    @Test
    public void listMenuReadsTheVehicleXmlAndItsLeafGoesToTheEngine() throws Exception {
        TestSupport.write(new File(car, "menu.xml"), "<R><ROOT><TITLE>Systems</TITLE><ITEM XTABLE=\"ENG\">Engine</ITEM></ROOT>"
                + "<ENG ID=\"7\" FILE=\"eng.xml\" XTABLE=\"T1\"/></R>");
        session = new DiagSession(car, "LISTMENU|Systems|menu.xml|ROOT\n");
        TestSupport.waitUntil(() -> session.screen() instanceof GUIDiagListMenu);
        RecyclerView columns = session.layout.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> columns.getAdapter() != null && columns.getAdapter().getItemCount() == 1);
        View column = row(columns, 0);
        assertEquals("Systems", text(column, R.id.stream_groupText));
        ListView items = column.findViewById(R.id.stream_listView);
        View engine = items.getAdapter().getView(0, null, items);
        assertEquals("Engine", ((TextView) engine).getText().toString());
        items.performItemClick(engine, 0, 0);
        // the view asks for <cardbpath>/menu.xml, and cardbpath ends in '/'
        session.logHas("listmenu Systems", "xml " + car + "//menu.xml", "press [GotoXMLPoint, eng.xml, T1, 7]");
    }

    @Test
    public void buttonMenuHandsTheClickedButtonToTheEngine() throws Exception {
        session = new DiagSession(car, "BUTTONMENU|Functions\nBUTTON|Read codes\nBUTTON|Clear codes\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIDiagMenu);
        GridView grid = first(session.screen(), GridView.class);
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 2);
        View clear = grid.getAdapter().getView(1, null, grid);
        assertEquals("Clear codes", text(clear, R.id.menu_button));
        // A message of the engine shows in the box below the menu.
        ((MobileGUIDiagMenu) session.screen()).setMenuMessage("Ignition on");
        View box = (View) DiagSession.withText(session.screen(), "Ignition on").get(0).getParent();
        session.layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertTrue(box.getMeasuredHeight() > 0);
        DiagSession.pause(700); // the menu takes one click in 700 ms
        grid.performItemClick(clear, 1, 1);
        session.logHas("buttonmenu Functions", "press [menuOnButton, 1, 0]");
    }

    @Test
    public void scriptLinesAfterABlankLineStillReachTheEngine() throws Exception {
        // The dictionary pass rewrites the script; the menu after the blank line must survive it.
        session = new DiagSession(car, "\nBUTTONMENU|Functions\nBUTTON|Read codes\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIDiagMenu);
        session.logHas("item Screen", "buttonmenu Functions");
    }

    @Test
    public void vwStreamShowsItsRowsAndNextGoesToTheEngine() throws Exception {
        session = new DiagSession(car, "VWSTREAM|Live data\nROW|Engine speed|850 rpm\nROW|Coolant|90 C\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIDiagVWStream);
        ListView rows = session.layout.findViewById(R.id.layout_vm_stream_list);
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 2);
        View speed = rows.getAdapter().getView(0, null, rows);
        assertEquals("Engine speed", text(speed, R.id.dataStreamName));
        assertEquals("850 rpm", text(speed, R.id.dataStreamValue));
        session.layout.findViewById(R.id.layout_vm_stream_bt_next).performClick();
        session.logHas("vwstream Live data", "press [enterNextMenu, __NEXT__]");
    }

    @Test
    public void webPageItemOpensItsPage() throws Exception {
        session = new DiagSession(car, "MENU|Ducati ECU\nITEM|Manual|{\"htmlPath\":\"/manual/index.html\"}\n", 0);
        Intent page = shadowOf(session.diag).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/manual/index.html", page.getStringExtra("URL"));
    }

    @Test
    public void ecuFileIsDownloadedFromTheFileServerAndChecked() throws Exception {
        byte[] image = new byte[4096];
        new Random(7).nextBytes(image);
        File served = new File(ecuFiles.folder(), "ecu/fw.bin");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), image);
        ecuFiles.pointAppHere();
        session = new DiagSession(car, "ECUFILE|/ecu/fw.bin\n");
        String file = FileManagerForSubProgram.FILE_PATH + "/ecu/fw.bin"; // the car's folder name is "": no version folder
        session.logHas("ecufile /ecu/fw.bin", "press [ecuFileDownLoadCallback, 0]", "ecu file " + file + " valid true");
        assertEquals(image.length, new File(file).length());
    }

    @Test
    public void ecuFileThatTheServerLacksEndsInTheFailureCode() throws Exception {
        ecuFiles.pointAppHere();
        session = new DiagSession(car, "ECUFILE|/ecu/missing.bin\n");
        String downloading = session.diag.getString(R.string.update_download_start); // GetFileTask's dialog, not an earlier one
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && downloading.equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(60, () -> !dialog.isShowing()); // six retries, 5 s apart
        session.logHas("ecufile /ecu/missing.bin", "press [ecuFileDownLoadCallback, -2]",
                "ecu file " + FileManagerForSubProgram.FILE_PATH + "/ecu/missing.bin valid false");
    }
}
