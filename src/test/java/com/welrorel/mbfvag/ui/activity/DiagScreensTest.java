package com.welrorel.mbfvag.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltanex.diag.diagview.GUIDiagEdit;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.ui.view.MobileGUIActStream;
import com.welrorel.mbfvag.ui.view.MobileGUIAutoScan;
import com.welrorel.mbfvag.ui.view.MobileGUIDiagAcquireVin;
import com.welrorel.mbfvag.ui.view.MobileGUIDiagAct;
import com.welrorel.mbfvag.ui.view.MobileGUIDropDown;
import com.welrorel.mbfvag.ui.view.MobileGUILongCodingView;
import com.welrorel.mbfvag.ui.view.MobileGUISelectListView;
import com.welrorel.mbfvag.ui.view.MobileUIECUInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.welrorel.mbfvag.ui.activity.DiagSession.first;
import static com.welrorel.mbfvag.ui.activity.DiagSession.row;
import static com.welrorel.mbfvag.ui.activity.DiagSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The diagnosis screens that a vehicle program opens, each from the vehicle tile through its
 * screen and its press to what the session log records.
 */
public class DiagScreensTest extends DiagScreenBase {
    @Test
    public void ecuInformationShowsItsRowsAndBackReachesTheEngine() throws Exception {
        session = new DiagSession(car, "ECUINFO|ECU information|Read from the ECU|Item|Value\n"
                + "ROW|Software|V2.13|\nROW|Odometer|1234|km\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileUIECUInfo);
        ListView rows = session.layout.findViewById(R.id.ecuInfoList);
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("V2.13", text(rows.getAdapter().getView(0, null, rows), R.id.ecuInfoValue));
        session.diag.onBackPressed();
        session.logHas("ecuinfo ECU information", "press [ecuInfoBtnClick, 0]");
    }

    @Test
    public void actuationShowsItsRowsAndAButtonReachesTheEngine() throws Exception {
        session = new DiagSession(car, "ACT|Injector test|State\nROW|Injector 1|Off\nBUTTON|Start\nBUTTON|Stop\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIDiagAct);
        ListView rows = session.layout.findViewById(R.id.dataStreamList);
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Off", text(rows.getAdapter().getView(0, null, rows), R.id.dataStreamValue));
        GridView buttons = first(session.screen(), GridView.class);
        TestSupport.waitUntil(() -> buttons.getAdapter().getCount() == 2);
        button(buttons, 1, "Stop").performClick();
        session.logHas("act Injector test", "press [actOnButton, 1]");
    }

    @Test
    public void actuationStreamShowsItsValuesAndButtonsAndAPressOnScreenReachesTheEngine() throws Exception {
        session = new DiagSession(car, "ACTSTREAM|Radiator fan|Keep hands clear of the fan\nROW|Fan speed|rpm|1200\n"
                + "BUTTON|Fan on\nBUTTON|Fan off\nECUINFO|Afterwards|Read|Item|Value\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIActStream);
        RecyclerView rows = session.layout.findViewById(R.id.stream_recyclerView);
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("1200", text(row(rows, 0), R.id.tvValue));
        GridView buttons = session.layout.findViewById(R.id.actBtnView); // as the screen lays it out
        TestSupport.waitUntil(() -> buttons.getChildCount() == 2 && buttons.getChildAt(1).getHeight() > 0);
        assertEquals("Fan off", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        session.logHas("actstream Radiator fan", "press [actStreamOnBtnClick, 1]", "ecuinfo Afterwards");
    }

    @Test
    public void codingSendsTheCodeTheUserChanged() throws Exception {
        session = new DiagSession(car, "CODING|Coding|0A 05\nBIT|1|0|1|1|1|Daytime light\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUILongCodingView);
        TestSupport.waitUntil(() -> "Coding".equals(text(session.layout, R.id.textview2))); // the tips come last
        ViewGroup tiles = session.layout.findViewById(R.id.my_code_layout);
        assertEquals("05", ((TextView) ((ViewGroup) tiles.getChildAt(1)).getChildAt(0)).getText().toString());
        tiles.getChildAt(1).performClick();
        CheckBox light = first(session.layout.findViewById(R.id.byte_setting_view), CheckBox.class);
        assertTrue(light.isChecked());
        light.performClick();
        session.layout.findViewById(R.id.ok_button).performClick();
        session.logHas("coding Coding", "press [lengthCodeButtonClick, 1]", "coding 0A 04");
    }

    @Test
    public void codingKeepsTheByteWhenTheBinaryFieldIsEmptied() throws Exception {
        session = new DiagSession(car, "CODING|Coding|0A 05\nBIT|1|0|1|1|1|Daytime light\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUILongCodingView);
        TestSupport.waitUntil(() -> "Coding".equals(text(session.layout, R.id.textview2)));
        session.layout.findViewById(R.id.binary_edittext).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        first(dialog.getWindow().getDecorView(), EditText.class).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        session.layout.findViewById(R.id.ok_button).performClick();
        session.logHas("coding Coding", "press [lengthCodeButtonClick, 1]", "coding 0A 05");
    }

    @Test
    public void dropDownSendsEachChoiceAndTheButton() throws Exception {
        session = new DiagSession(car, "DROPDOWN|Settings\nROW|Mode|Eco$Sport$Race\nROW|Lights|Off$On\nBUTTON|Save\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIDropDown);
        ListView rows = first(session.screen(), ListView.class);
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 2);
        View mode = row(rows, 0);
        assertEquals("Mode", text(mode, R.id.textViewDropDownName));
        ((Spinner) mode.findViewById(R.id.mSpinner1)).setSelection(1, false);
        session.logHas("press [dropDownItemClick, 0]", "selected Sport");
        GridView buttons = first(session.screen(), GridView.class);
        button(buttons, 0, "Save").performClick();
        session.logHas("dropdown Settings", "press [dropDownActOnButton, 0]", "selected Mode: Sport", "selected Lights: Off");
    }

    @Test
    public void selectionSendsItsButtonAndTheCheckedRows() throws Exception {
        session = new DiagSession(car, "SELECT|Systems|1\nROW|Engine\nROW|ABS\nBUTTON|1|Scan\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUISelectListView);
        ListView rows = first(session.screen(), ListView.class);
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("ABS", text(rows.getAdapter().getView(1, null, rows), R.id.textViewName));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        ViewGroup under = session.diag.findViewById(R.id.car_diag_under);
        TestSupport.waitUntil(() -> under.findViewById(1) != null); // the bottom buttons come after a short delay
        assertEquals("Scan", ((TextView) under.findViewById(1)).getText().toString());
        under.findViewById(1).performClick();
        session.logHas("select Systems", "press [selectButtonOnClick, 1]", "selected Engine: 0", "selected ABS: 1");
    }

    @Test
    public void editSendsTheTypedTextAndTheButton() throws Exception {
        session = new DiagSession(car, "EDIT|Odometer\nROW|Distance|8|1\nBUTTON|Write\n");
        TestSupport.waitUntil(() -> session.screen() instanceof GUIDiagEdit);
        ListView rows = first(session.screen(), ListView.class);
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 1);
        View distance = row(rows, 0);
        assertEquals("Distance", text(distance, R.id.textViewEditName));
        EditText field = distance.findViewById(R.id.editText1);
        field.setText("1234");
        field.requestFocus();
        session.logHas("press [setInputResult, 1234]", "input 1234");
        button(first(session.screen(), GridView.class), 0, "Write").performClick();
        session.logHas("edit Odometer", "press [editActOnButton, 0]", "text Distance: 1234");
    }

    @Test
    public void vinOfSeventeenCharactersGoesThroughAndAShortOneShakes() throws Exception {
        session = new DiagSession(car, "VIN|Vehicle|Type the VIN\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIDiagAcquireVin);
        TextView info = session.layout.findViewById(R.id.vin_info);
        TestSupport.waitUntil(() -> "Type the VIN".equals(info.getText().toString()));
        EditText vin = session.layout.findViewById(R.id.vin_edittext);
        vin.setText("ZDM1BB4W07B");
        session.layout.findViewById(R.id.ok_button).performClick();
        assertNotNull(session.layout.findViewById(R.id.vin_layout_edit).getAnimation());
        vin.setText("ZDM1BB4W07B012345");
        session.layout.findViewById(R.id.ok_button).performClick();
        String log = session.logHas("vin Vehicle", "press [vinOnButtonClick, 1]", "vin ZDM1BB4W07B012345");
        assertEquals(1, log.split("press \\[vinOnButtonClick", -1).length - 1);
        assertFalse(log.contains("vin ZDM1BB4W07B\n"));
    }

    @Test
    public void autoScanShowsItsRowsAndSendsTheButtonWithTheChosenRow() throws Exception {
        session = new DiagSession(car, "AUTOSCAN|Auto scan|50\nROW|Engine|No fault\nROW|ABS|2 faults\n");
        TestSupport.waitUntil(() -> session.screen() instanceof MobileGUIAutoScan);
        TestSupport.waitUntil(() -> "50%".equals(text(session.layout, R.id.progress_text))); // after the rows
        ListView rows = session.layout.findViewById(R.id.autoscan_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("2 faults", text(rows.getAdapter().getView(1, null, rows), R.id.layoutAutoScanItemValue));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        session.layout.findViewById(R.id.autoscan_btn_sure).performClick();
        session.logHas("autoscan Auto scan", "press [autoScanButtonClick, 1, 0]");
    }

    /**
     * The button at position of a button grid, as its adapter binds it (the grid may have no
     * height to lay it out).
     */
    private static View button(GridView grid, int position, String text) {
        View button = grid.getAdapter().getView(position, null, grid);
        assertEquals(text, ((TextView) button).getText().toString());
        return button;
    }
}
