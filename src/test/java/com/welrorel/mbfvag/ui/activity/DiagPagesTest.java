package com.welrorel.mbfvag.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.diagview.GUIDiagTable;
import com.jaltanex.diag.diagview.UIDTCSwm;
import com.jaltanex.diag.diagview.UIDTCTree;
import com.jaltanex.diag.diagview.UISpecFuncView;
import com.jaltanex.diag.diagview.kmsflush.GUITableView;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.ui.view.MobileGUIPowerBalance;
import com.welrorel.mbfvag.ui.view.MobileImageListView;

import org.junit.Test;

import static com.welrorel.mbfvag.ui.activity.DiagSession.first;
import static com.welrorel.mbfvag.ui.activity.DiagSession.row;
import static com.welrorel.mbfvag.ui.activity.DiagSession.text;
import static org.junit.Assert.assertEquals;

/**
 * The diagnosis pages that a vehicle program fills (power balance, information, tables, fault
 * trees, special functions), each from the vehicle tile through its page and its press to what
 * the session log records.
 */
public class DiagPagesTest extends DiagScreenBase {
    @Test
    public void powerBalanceShowsTheRpmAndItsButtonReachesTheEngine() throws Exception {
        session = new DiagSession(car, "POWER|Power balance|3000\nROW|1.5|2|2.5|3\nROW|1|1.5|2|2.5\nBUTTON|Start\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIPowerBalance);
        TextView rpm = session.layout.findViewById(R.id.text_rpm);
        TestSupport.waitUntil(() -> "3000".contentEquals(rpm.getText()) && !DiagSession.withText(session.layout, "Start").isEmpty());
        DiagSession.withText(session.layout, "Start").get(0).performClick();
        session.logHas("power Power balance", "press [powerBalanceClick, 1]");
    }

    @Test
    public void informationShowsItsLinesAndItsButtonReachesTheEngine() throws Exception {
        session = new DiagSession(car, "INFO|Service|Read the notes\nROW|Change the oil\nROW|Check the chain\nBUTTON|7|Done\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileImageListView && session.layout.findViewById(7) != null);
        RecyclerView lines = session.layout.findViewById(R.id.picture);
        TestSupport.waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 3); // the first line, then the rows
        assertEquals("Check the chain", text(row(lines, 2), R.id.layout_diag_info_text_item_value));
        session.layout.findViewById(7).performClick();
        session.logHas("info Service", "press [infoOnButton, 7]");
    }

    @Test
    public void editableTableReportsCellClicksAndHandsOverTheTypedValues() throws Exception {
        session = new DiagSession(car, "GUITABLE|Injectors\nROW|Cylinder 1|0.50\nROW|Cylinder 2|0.75\nBUTTON|Write\n");
        TestSupport.waitUntil(() -> session.screen() instanceof GUITableView && !DiagSession.withText(session.layout, "Write").isEmpty());
        ListView table = first(session.layout, ListView.class);
        TestSupport.waitUntil(() -> table.getAdapter().getCount() == 2);
        ViewGroup row = (ViewGroup) table.getAdapter().getView(1, null, table);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick(); // the name
        session.logHas("guitable Injectors", "press [tableviewItemClciked, 1, 0]", "cell Cylinder 2");
        ((EditText) ((ViewGroup) row.getChildAt(1)).getChildAt(1)).setText("0.80"); // the value
        DiagSession.withText(session.layout, "Write").get(0).performClick();
        session.logHas("press [tableviewButtonClicked, 0]", "cell 0 0: Cylinder 1", "cell 0 1: 0.50",
                "cell 1 0: Cylinder 2", "cell 1 1: 0.80");
    }

    @Test
    public void gridTableShowsItsCellsAndItsButtonReachesTheEngine() throws Exception {
        session = new DiagSession(car, "DIAGTABLE|Adaptation|Learned values\nROW|Idle|850\nROW|Throttle|3.2\nBUTTON|Reset\n");
        TestSupport.waitUntil(() -> session.screen() instanceof GUIDiagTable);
        GridView buttons = first(session.layout, GridView.class);
        TestSupport.waitUntil(() -> buttons.getAdapter().getCount() == 1 && !DiagSession.withText(session.layout, "Throttle").isEmpty());
        buttons.getAdapter().getView(0, null, buttons).findViewById(R.id.act_button1).performClick();
        session.logHas("diagtable Adaptation", "press [tableActOnButton, 0]");
    }

    @Test
    public void faultTreeShowsItsCodesAndBackReachesTheEngine() throws Exception {
        session = new DiagSession(car, "DTCTREE|Fault codes\nROW|Engine|P0301|Misfire cylinder 1|Stored\nROW|ABS|C1020|Wheel sensor|Active\n");
        TestSupport.waitUntil(() -> session.screen() instanceof UIDTCTree);
        ExpandableListView tree = session.layout.findViewById(R.id.dtc_expand_view);
        TestSupport.waitUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 2 && tree.isEnabled());
        View code = tree.getExpandableListAdapter().getChildView(1, 0, true, null, tree);
        assertEquals("C1020", text(code, R.id.dtcInfoId));
        assertEquals("Active", text(code, R.id.dtcInfoState));
        session.diag.onBackPressed();
        session.logHas("dtctree Fault codes", "press [uiDTCTreeButtonOnClick, 0]");
    }

    @Test
    public void swmFaultShowsItsFrameAndItsButtonReachesTheEngine() throws Exception {
        session = new DiagSession(car, "SWM|P0301|Engine running|Ignition off|Freeze frame\nROW|Speed|42|km/h\nBUTTON|Clear\n");
        TestSupport.waitUntil(() -> session.screen() instanceof UIDTCSwm && !DiagSession.withText(session.layout, "Clear").isEmpty());
        assertEquals("Freeze frame", text(session.layout, R.id.swm_dtc_frame_title));
        DiagSession.withText(session.layout, "Clear").get(0).performClick();
        session.logHas("swm P0301", "press [uiSwmDtcBtnClick, 1]");
    }

    @Test
    public void specialFunctionHandsOverWhatWasTyped() throws Exception {
        session = new DiagSession(car, "SPECFUNC|Key coding|Enter the key code\nROW|Code|0000\nBUTTON|Write\n");
        TestSupport.waitUntil(() -> session.screen() instanceof UISpecFuncView && session.layout.findViewById(1000) != null);
        EditText code = (EditText) DiagSession.withText(session.layout, "0000").get(0);
        // The engine widens the field (created for 32 characters) and fills it in one call.
        String key = "0123456789ABCDEF0123456789ABCDEF0123";
        ((UISpecFuncView) session.screen()).specFuncInsertSetEditInfo(0, key, 40, 0);
        assertEquals(key, code.getText().toString());
        code.setText("4711");
        session.layout.findViewById(1000).performClick();
        session.logHas("specfunc Key coding", "press [specFuncOnBtnClick, 1, 0]", "text Code: 4711");
    }
}
