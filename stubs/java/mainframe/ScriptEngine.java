// Stand-in for the native diagnosis engine (libmainframe.so running the vehicle's libprogram.so): the Java half that stubs/native/mainframe.c hands each native method to. It follows a plain script.
package mainframe;

import com.jaltanex.diag.diagview.DiagFragment;
import com.jaltanex.diag.utils.Hex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs a session from the script &lt;cardbpath&gt;/data.&lt;lang&gt; (else data.test), read after the
 * dictionary pass (DiagFragment.replaceXmlById turns ##n## into the dictionary's text n). One step
 * a line, fields split by '|':
 * <pre>
 * MENU|title               the first screen: a menu of the ITEM lines; back on it ends the session
 * ITEM|text|json           a menu item (json as the menu reads it, e.g. {"htmlPath":"/x.html"} opens a
 *                          web page); the lines up to the next ITEM run when it is clicked
 * MSG|title|text|button    a message box, until its button is clicked
 * SEND|hex frame           writeService, then readService for the VCI's answer
 * DTC|title                a fault code list of the CODE|code|description|state lines after it
 * STREAM|title             a data stream list of the VALUE|name|unit|value lines after it
 * TABLE|title              the same values in the data stream table
 * ECUINFO|title|tips|name column|value column      ECU information, ROW|name|value|unit
 * ACT|name|value headers   actuation test: ROW|name|value, BUTTON|text
 * ACTSTREAM|title|tips     actuation with live values: ROW|name|unit|value, BUTTON|text
 * CODING|tips|hex bytes    coding: BIT|byte|first bit|type|times|bits|text; OK logs the code
 * DROPDOWN|title           ROW|title|option$option..., BUTTON|text; logs each choice
 * SELECT|title|layout      ROW|text, BUTTON|id|text; a button logs each row's state
 * EDIT|title               ROW|label|width|input type, BUTTON|text; logs the input and each text
 * VIN|title|info           VIN acquisition; a press logs the VIN typed
 * AUTOSCAN|title|progress  auto-scan of ROW|system|result (the title in the vehicle field)
 * POWER|title|rpm          power balance of ROW|cylinder 1 value|..., BUTTON|text
 * INFO|title|first line    information page of ROW|text, BUTTON|id|text
 * GUITABLE|title           table of ROW|name|value...: the name clickable, the values editable;
 *                          BUTTON|text logs every cell
 * DIAGTABLE|title|heading  grid table of ROW|cell|..., BUTTON|text
 * DTCTREE|title            fault code tree of ROW|group|code|description|state
 * SWM|title|producing|terminating|frame title       SWM fault of ROW|name|value|unit, BUTTON|text
 * SPECFUNC|title|text      special function: ROW|label|value edits, BUTTON|text; logs each edit
 * LISTMENU|title|xml file|tag                       the vehicle's XML list menu, to a leaf item
 * BUTTONMENU|title         old-style menu of BUTTON|text
 * VWSTREAM|title           old-style data stream of ROW|name|value, until a page button
 * ECUFILE|/path            online ECU file download; logs the file and its check
 * </pre>
 * A screen stays until its press, which is logged with what the app hands over; then the script
 * goes on, or back to the menu on the back of an old-style screen (underOnButton 100). Every step,
 * frame and press goes to the session log &lt;logpath&gt;/&lt;logname&gt;.
 */
public final class ScriptEngine {
    private static final BlockingQueue<Object[]> presses = new LinkedBlockingQueue<>();
    private static final Object[] QUIT = {"nativeQuit"};
    private static volatile String node = "";
    private static volatile String currFile = "";
    private static volatile ScriptEngine current;

    private static final Object[] NEXT = {"next"};
    private static final List<String> SUB_LINES = Arrays.asList("CODE", "VALUE", "ROW", "BUTTON", "BIT");

    private final DiagFragment fragment;
    private final List<String[]> script = new ArrayList<>();
    private Writer log;

    private ScriptEngine(DiagFragment fragment) {
        this.fragment = fragment;
    }

    public static void nativeInit(DiagFragment fragment, String[] arguments) {
        Map<String, String> args = new HashMap<>();
        for (String argument : arguments) {
            int colon = argument.indexOf(':');
            args.put(argument.substring(0, colon), argument.substring(colon + 1));
        }
        presses.clear();
        ScriptEngine engine = new ScriptEngine(fragment);
        try {
            engine.log = new FileWriter(new File(args.get("logpath"), args.get("logname")), true);
            current = engine;
            engine.log("session " + args.get("cardbpath") + " carid " + args.get("carid") + " sn " + args.get("sn"));
            engine.run(args.get("cardbpath"), args.get("lang"));
            engine.log("session end");
            current = null;
            engine.log.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void nativePause(DiagFragment fragment) {
    }

    public static void nativeResume(DiagFragment fragment) {
    }

    public static void nativeQuit(DiagFragment fragment) {
        presses.add(QUIT);
    }

    // The presses: each is queued with its arguments for the step that waits for it.

    public static void uiMenuOnClick(DiagFragment fragment, int type, int id, int xPos) {
        presses.add(new Object[]{"uiMenuOnClick", type, id, xPos});
    }

    public static void messageBoxOnButton(DiagFragment fragment, int id) {
        presses.add(new Object[]{"messageBoxOnButton", id});
    }

    public static void dtcInfoBtnClick(DiagFragment fragment, int index) {
        presses.add(new Object[]{"dtcInfoBtnClick", index});
    }

    public static boolean dtcInfoItemClick(DiagFragment fragment, int select) {
        presses.add(new Object[]{"dtcInfoItemClick", select});
        return false;
    }

    public static void dtcInfoNormalClick(DiagFragment fragment, int type, int index) {
        presses.add(new Object[]{"dtcInfoNormalClick", type, index});
    }

    public static void uiStreamOnClick(DiagFragment fragment, int axis) {
        presses.add(new Object[]{"uiStreamOnClick", axis});
    }

    public static void underOnButton(DiagFragment fragment, int id) {
        presses.add(new Object[]{"underOnButton", id});
    }

    public static void ecuInfoBtnClick(DiagFragment fragment, int id) {
        presses.add(new Object[]{"ecuInfoBtnClick", id});
    }

    public static void actOnButton(DiagFragment fragment, int id) {
        presses.add(new Object[]{"actOnButton", id});
    }

    public static void actStreamOnBtnClick(DiagFragment fragment, int id) {
        presses.add(new Object[]{"actStreamOnBtnClick", id});
    }

    public static void lengthCodeButtonClick(DiagFragment fragment, int id) {
        presses.add(new Object[]{"lengthCodeButtonClick", id});
    }

    public static void dropDownItemClick(DiagFragment fragment, int id) {
        presses.add(new Object[]{"dropDownItemClick", id});
    }

    public static void dropDownActOnButton(DiagFragment fragment, int id) {
        presses.add(new Object[]{"dropDownActOnButton", id});
    }

    public static void selectButtonOnClick(DiagFragment fragment, int id) {
        presses.add(new Object[]{"selectButtonOnClick", id});
    }

    public static void editActOnButton(DiagFragment fragment, int id) {
        presses.add(new Object[]{"editActOnButton", id});
    }

    public static void setInputResult(DiagFragment fragment, String text) {
        presses.add(new Object[]{"setInputResult", text});
    }

    public static void vinOnButtonClick(DiagFragment fragment, int id) {
        presses.add(new Object[]{"vinOnButtonClick", id});
    }

    public static void autoScanButtonClick(DiagFragment fragment, int index, int state) {
        presses.add(new Object[]{"autoScanButtonClick", index, state});
    }

    public static void powerBalanceClick(DiagFragment fragment, int index) {
        presses.add(new Object[]{"powerBalanceClick", index});
    }

    public static void infoOnButton(DiagFragment fragment, int id) {
        presses.add(new Object[]{"infoOnButton", id});
    }

    public static void tableviewButtonClicked(DiagFragment fragment, int id) {
        presses.add(new Object[]{"tableviewButtonClicked", id});
    }

    public static void tableviewItemClciked(DiagFragment fragment, int row, int column) {
        presses.add(new Object[]{"tableviewItemClciked", row, column});
    }

    public static void tableActOnButton(DiagFragment fragment, int id) {
        presses.add(new Object[]{"tableActOnButton", id});
    }

    public static void uiDTCTreeButtonOnClick(DiagFragment fragment, int index) {
        presses.add(new Object[]{"uiDTCTreeButtonOnClick", index});
    }

    public static void uiSwmDtcBtnClick(DiagFragment fragment, int index) {
        presses.add(new Object[]{"uiSwmDtcBtnClick", index});
    }

    public static void specFuncOnBtnClick(DiagFragment fragment, int type, int id) {
        presses.add(new Object[]{"specFuncOnBtnClick", type, id});
    }

    public static void menuOnButton(DiagFragment fragment, int id, int scrolly) {
        presses.add(new Object[]{"menuOnButton", id, scrolly});
    }

    public static void enterNextMenu(DiagFragment fragment, String nextFile) {
        presses.add(new Object[]{"enterNextMenu", nextFile});
    }

    public static void uiListMenuButtonOnClick(DiagFragment fragment, int index) {
        presses.add(new Object[]{"uiListMenuButtonOnClick", index});
    }

    public static void GotoXMLPoint(DiagFragment fragment, String name, String node, String point) {
        presses.add(new Object[]{"GotoXMLPoint", name, node, point});
    }

    public static void ecuFileDownLoadCallback(DiagFragment fragment, int result) {
        presses.add(new Object[]{"ecuFileDownLoadCallback", result});
    }

    public static void startAutoReport(DiagFragment fragment) {
        presses.add(new Object[]{"startAutoReport"});
    }

    /**
     * The list menu asks for its XML file (name, under the vehicle folder) at the path node; the
     * vehicle files are plain here, so it is the file itself.
     */
    public static void GetXMLString(DiagFragment fragment, String name, String node) throws IOException {
        current.log("xml " + name);
        saveXMLToFile(name, node);
    }

    public static void saveToLog(DiagFragment fragment, String text) throws IOException {
        current.log(text);
    }

    /**
     * Messages of the app to the vehicle program: none is known to this script, so the answer is empty.
     */
    public static String handleAppMsg(DiagFragment fragment, int func, String json, int max) throws IOException {
        current.log("app message " + func + " " + json);
        return "";
    }

    public static String getLastDoingNode(DiagFragment fragment) {
        return node;
    }

    public static String getCurrFile(DiagFragment fragment) {
        return currFile;
    }

    /**
     * The vehicle files are plain here: the copy is the file itself.
     */
    public static void saveXMLToFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void run(String cardbpath, String lang) throws IOException {
        File file = new File(cardbpath, "data." + lang);
        if (!file.exists()) {
            file = new File(cardbpath, "data.test");
        }
        currFile = file.getAbsolutePath();
        if (!file.exists()) {
            log("no script " + file);
            fragment.dataFileErr();
            return;
        }
        String path = fragment.replaceXmlById(file.getAbsolutePath());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                script.add(line.trim().split("\\|", -1));
            }
        }
        String title = "";
        for (String[] s : script) {
            if ("MENU".equals(s[0])) {
                title = s[1];
            }
        }
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < script.size(); i++) {
            if ("ITEM".equals(script.get(i)[0])) {
                items.add(i);
            }
        }
        fragment.beginRun();
        while (true) {
            node = title;
            log("menu " + title);
            fragment.reInitCarDiagView(title);
            fragment.uiMenuInit(title, "");
            for (int i = 0; i < items.size(); i++) {
                String[] item = script.get(items.get(i));
                fragment.uiMenuInsertItem(i, item[1], item.length > 2 ? item[2] : null);
            }
            fragment.uiMenuShow(0);
            Object[] click = await("uiMenuOnClick");
            if (click == null || (int) click[1] == 0 || (int) click[2] >= items.size()) {
                return;
            }
            int line = items.get((int) click[2]);
            node = title + "/" + script.get(line)[1];
            log("item " + script.get(line)[1]);
            for (line++; line < script.size() && !"ITEM".equals(script.get(line)[0]); line++) {
                Object[] press = step(line);
                if (press == null) {
                    return;
                }
                if (press[0].equals("underOnButton") && (int) press[1] == 100) {
                    break; // back on a screen: to the menu
                }
            }
        }
    }

    /**
     * Runs one line of the script and returns the press that ended its screen (NEXT for a step
     * without a screen), null when the session was quit meanwhile.
     */
    private Object[] step(int line) throws IOException {
        String[] s = script.get(line);
        if (SUB_LINES.contains(s[0])) {
            return NEXT; // read by the step above it
        }
        if (!s[0].equals("SEND") && s.length > 1) {
            log(s[0].toLowerCase(Locale.US) + " " + s[1]);
        }
        List<String[]> rows = lines(line, "ROW"), buttons = lines(line, "BUTTON");
        Object[] press;
        switch (s[0]) {
            case "MSG":
                log("message " + s[1] + ": " + s[2]);
                fragment.messageBox(s[1], s[2]);
                fragment.messageBoxAddBtn(s[3], 0);
                press = await("messageBoxOnButton");
                fragment.messageBoxDismiss();
                return press;
            case "SEND":
                byte[] frame = Hex.parse(s[1]);
                fragment.writeService(frame);
                byte[] answer = new byte[512];
                int length = fragment.readService(answer, answer.length, 500);
                log("send " + Hex.toString(frame).trim());
                log(length > 0 ? "recv " + Hex.toString(Arrays.copyOf(answer, length)).trim() : "no answer");
                return NEXT;
            case "DTC":
                fragment.reInitCarDiagView(s[1]);
                fragment.dtcInfoInit(s[1], 1, "");
                List<String[]> codes = lines(line, "CODE");
                for (int i = 0; i < codes.size(); i++) {
                    String[] code = codes.get(i);
                    log("code " + code[1] + " " + code[2] + " " + code[3]);
                    fragment.dtcInfoSetContent(i, code[1], code[2], code[3], "");
                }
                return await("dtcInfoBtnClick");
            case "STREAM":
            case "TABLE":
                fragment.reInitCarDiagView(s[1]);
                boolean table = "TABLE".equals(s[0]);
                if (table) {
                    fragment.streamTableInit();
                } else {
                    fragment.uiDataStreamInit(s[1], "");
                }
                List<String[]> values = lines(line, "VALUE");
                for (int i = 0; i < values.size(); i++) {
                    String[] value = values.get(i);
                    log("value " + value[1] + " " + value[3] + " " + value[2]);
                    if (table) {
                        fragment.streamSetData(i, value[1], value[3] + " " + value[2]);
                    } else {
                        fragment.uiDataStreamSetContent(i, value[1], value[2], "");
                        fragment.uiDataStreamSetValue(i, value[3]);
                    }
                }
                return await("uiStreamOnClick");
            case "ECUINFO":
                fragment.reInitCarDiagView(s[1]);
                fragment.ecuInfoInit(s[1], 1, rows.size(), s[2], "");
                fragment.ecuInfoSetColName(s[3], s[4], "");
                for (int i = 0; i < rows.size(); i++) {
                    fragment.ecuInfoSetContent(i, rows.get(i)[1], rows.get(i)[2], rows.get(i)[3]);
                }
                return await("ecuInfoBtnClick");
            case "ACT":
                fragment.reInitCarDiagView(s[1]);
                fragment.actInit();
                fragment.actSetName(s[1]);
                fragment.actSetValue(s[2]);
                for (int i = 0; i < rows.size(); i++) {
                    fragment.actSetData(i, rows.get(i)[1], rows.get(i)[2]);
                }
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.actAddButton(buttons.get(i)[1], i);
                }
                return await("actOnButton");
            case "ACTSTREAM":
                fragment.reInitCarDiagView(s[1]);
                fragment.actStreamInit(s[1], s[2], "");
                for (int i = 0; i < rows.size(); i++) {
                    String[] row = rows.get(i);
                    fragment.actStreamAddItem(i, row[1], "{\"SELECTED\":true}");
                    fragment.actStreamSetItem(i, row[1], row[2], row[3], "");
                }
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.actStreamInsertBtn(i, buttons.get(i)[1], "");
                }
                return await("actStreamOnBtnClick");
            case "CODING":
                fragment.reInitCarDiagView(s[1]);
                fragment.diagLengthCodeViewInit();
                byte[] code = Hex.parse(s[2]);
                for (int i = 0; i < code.length; i++) {
                    fragment.addLCodeBytes(i, code[i]);
                }
                for (String[] bit : lines(line, "BIT")) {
                    fragment.addLCodeBits(Integer.parseInt(bit[1]), Integer.parseInt(bit[2]), Integer.parseInt(bit[3]),
                            Integer.parseInt(bit[4]), Integer.parseInt(bit[5]), bit[6]);
                }
                fragment.setLengthCodeViewTips(s[1]);
                press = await("lengthCodeButtonClick");
                if (press != null && (int) press[1] == 1) {
                    int count = fragment.getLengthCode(code);
                    log("coding " + Hex.toString(Arrays.copyOf(code, Math.min(count, code.length))).trim());
                }
                return press;
            case "DROPDOWN":
                fragment.reInitCarDiagView(s[1]);
                for (String[] row : rows) {
                    fragment.insertDiagDropDownItem(row[1], row[2], 0);
                }
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.dropDownInsertActBtn(i, buttons.get(i)[1]);
                }
                // Choices are logged as they come; a button ends the screen with every row's choice.
                while ((press = await("dropDownItemClick", "dropDownActOnButton")) != null && press[0].equals("dropDownItemClick")) {
                    log("selected " + fragment.getDropDownItemText((int) press[1]));
                }
                for (int i = 0; press != null && i < rows.size(); i++) {
                    log("selected " + rows.get(i)[1] + ": " + fragment.getDropDownItemText(i));
                }
                return press;
            case "SELECT":
                fragment.reInitCarDiagView(s[1]);
                fragment.insertSelectWin(Integer.parseInt(s[2]));
                for (String[] row : rows) {
                    fragment.insertSelectItem(row[1]);
                }
                for (String[] button : buttons) {
                    fragment.setSelectBun(Integer.parseInt(button[1]), button[2]);
                }
                press = await("selectButtonOnClick");
                for (int i = 0; press != null && i < rows.size(); i++) {
                    log("selected " + rows.get(i)[1] + ": " + fragment.getSelectItemState(i));
                }
                return press;
            case "EDIT":
                fragment.reInitCarDiagView(s[1]);
                for (String[] row : rows) {
                    fragment.editInsertItem(row[1], Integer.parseInt(row[2]), Integer.parseInt(row[3]));
                }
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.editInsertActBtn(i, buttons.get(i)[1]);
                }
                // Each input is logged as it comes; a button ends the screen with every field's text.
                while ((press = await("setInputResult", "editActOnButton")) != null && press[0].equals("setInputResult")) {
                    log("input " + press[1]);
                }
                for (int i = 0; press != null && i < rows.size(); i++) {
                    log("text " + rows.get(i)[1] + ": " + fragment.editGetItemText(i));
                }
                return press;
            case "VIN":
                fragment.reInitCarDiagView(s[1]);
                fragment.vinDiagInit();
                fragment.vinSetInfo(s[2]);
                press = await("vinOnButtonClick");
                if (press != null) {
                    log("vin " + fragment.vinGetText());
                }
                return press;
            case "AUTOSCAN":
                fragment.reInitCarDiagView(s[1]);
                fragment.initAutoScan(0);
                fragment.setAutoScanText(0, s[1]);
                for (int i = 0; i < rows.size(); i++) {
                    fragment.setAutoScanItem(i, rows.get(i)[1], rows.get(i)[2]);
                }
                fragment.setAutoScanProgress(Integer.parseInt(s[2]));
                fragment.setAutoScanBtnEnable(1, 1, 1, 1, 1);
                return await("autoScanButtonClick");
            case "POWER":
                fragment.reInitCarDiagView(s[1]);
                fragment.powerBalanceInit(s[1]);
                int[] cylinders = new int[rows.isEmpty() ? 0 : rows.get(0).length - 1];
                for (int i = 0; i < cylinders.length; i++) {
                    cylinders[i] = i + 1;
                }
                fragment.powerBalanceSetVatIndexs(cylinders);
                for (String[] row : rows) {
                    float[] data = new float[row.length - 1];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = Float.parseFloat(row[i + 1]);
                    }
                    fragment.powerBalanceAddVatData(data);
                }
                fragment.powerBalanceSetRpm(Integer.parseInt(s[2]));
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.powerBalanceAddBtn(i + 1, buttons.get(i)[1]); // 0 is back
                }
                return await("powerBalanceClick");
            case "INFO":
                fragment.infoInit(s[1], s[2]);
                for (String[] row : rows) {
                    fragment.infoAddText(row[1]);
                }
                for (String[] button : buttons) {
                    fragment.infoInsertButton(button[2], Integer.parseInt(button[1]));
                }
                fragment.infoShow();
                return await("infoOnButton");
            case "GUITABLE":
                fragment.reInitCarDiagView(s[1]);
                int columns = rows.get(0).length - 1;
                int[] percents = new int[columns];
                Arrays.fill(percents, 100 / columns);
                fragment.createGuiTable(percents);
                for (int r = 0; r < rows.size(); r++) {
                    for (int c = 0; c < columns; c++) {
                        fragment.addGuiTableItem(r, c, c == 0 ? 2 : 1, rows.get(r)[c + 1]); // a clickable name, editable values
                    }
                }
                fragment.notifyGuiTableItemChanged();
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.addGuiTableButton(i, buttons.get(i)[1]);
                }
                // Cell clicks are logged as they come; a button ends the screen with every cell's text.
                while ((press = await("tableviewItemClciked", "tableviewButtonClicked")) != null && press[0].equals("tableviewItemClciked")) {
                    log("cell " + fragment.getGuiTableItemText((int) press[1], (int) press[2]));
                }
                for (int r = 0; press != null && r < rows.size(); r++) {
                    for (int c = 0; c < columns; c++) {
                        log("cell " + r + " " + c + ": " + fragment.getGuiTableItemText(r, c));
                    }
                }
                return press;
            case "DIAGTABLE":
                fragment.reInitCarDiagView(s[1]);
                fragment.insertDiagTable(rows.size(), rows.get(0).length - 1, 1, s[2]);
                for (int r = 0; r < rows.size(); r++) {
                    for (int c = 1; c < rows.get(r).length; c++) {
                        fragment.setDiagTableCellText(r, c - 1, rows.get(r)[c]);
                    }
                }
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.tableInsertActBtn(i, buttons.get(i)[1]);
                }
                return await("tableActOnButton");
            case "DTCTREE":
                fragment.reInitCarDiagView(s[1]);
                fragment.uiDTCTreeInit(s[1], "");
                List<String> groups = new ArrayList<>();
                for (String[] row : rows) { // ROW|group|code|description|state
                    if (!groups.contains(row[1])) {
                        groups.add(row[1]);
                        fragment.uiDTCTreeAddGroup(groups.size() - 1, row[1], "{\"STATUS\":true}");
                    }
                    fragment.uiDTCTreeAddChildItem(groups.indexOf(row[1]), row[2], row[3], "{\"STATUS\":\"" + row[4] + "\"}");
                }
                fragment.uiDTCTreeShow();
                return await("uiDTCTreeButtonOnClick");
            case "SWM":
                fragment.reInitCarDiagView(s[1]);
                fragment.swmDTCInit(s[1], "");
                fragment.swmDtcAddInfo(s[2], s[3]);
                fragment.swmDtcSetFrameTitle(s[4]);
                for (int i = 0; i < rows.size(); i++) {
                    fragment.swmDtcSetFrameItem(i, rows.get(i)[1], rows.get(i)[2], rows.get(i)[3]);
                }
                fragment.swmDtcSetAddtionInfo("");
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.swmDtcAddButton(i + 1, buttons.get(i)[1]); // 0 is back
                }
                return await("uiSwmDtcBtnClick");
            case "SPECFUNC":
                fragment.reInitCarDiagView(s[1]);
                fragment.specFuncInit(s[1], "");
                fragment.specFuncInsertText(s[2], 0, "");
                for (int i = 0; i < rows.size(); i++) {
                    fragment.specFuncInsertEdit(i, rows.get(i)[1], rows.get(i)[2], 32, 0, 100, "");
                }
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.specFuncInsertBtn(i, buttons.get(i)[1], "");
                }
                fragment.specFuncShow();
                // Edits report themselves (type 3); a button (1) or back (100) ends the screen with every edit's text.
                do {
                    press = await("specFuncOnBtnClick");
                } while (press != null && (int) press[1] == 3);
                for (int i = 0; press != null && i < rows.size(); i++) {
                    log("text " + rows.get(i)[1] + ": " + fragment.specFuncInsertGetEditValue(i));
                }
                return press;
            case "LISTMENU":
                // The list menu reads the vehicle's XML file (GetXMLString) and opens its columns itself;
                // a leaf item goes to GotoXMLPoint, back to uiListMenuButtonOnClick.
                fragment.reInitCarDiagView(s[1]);
                fragment.initMenuList(s[2], s[3], -1);
                return await("GotoXMLPoint", "uiListMenuButtonOnClick");
            case "BUTTONMENU":
                fragment.reInitCarDiagView(s[1]);
                for (int i = 0; i < buttons.size(); i++) {
                    fragment.addMenuButton(buttons.get(i)[1], i, 0);
                }
                return await("menuOnButton");
            case "VWSTREAM":
                fragment.reInitCarDiagView(s[1]);
                fragment.vwStreamInit(0);
                for (int i = 0; i < rows.size(); i++) {
                    fragment.vwStreamSetData(i, rows.get(i)[1], rows.get(i)[2]);
                }
                return await("enterNextMenu");
            case "ECUFILE":
                fragment.ecuFileDownLoad(s[1]);
                press = await("ecuFileDownLoadCallback");
                if (press != null) {
                    log("ecu file " + fragment.getEcuFileAbsolutePath(s[1]) + " valid " + fragment.isEcuFileAvalid(s[1]));
                }
                return press;
            default:
                return NEXT;
        }
    }

    /**
     * The lines of the given kind among those that follow the step at line (up to the next step).
     */
    private List<String[]> lines(int line, String kind) {
        List<String[]> found = new ArrayList<>();
        for (line++; line < script.size() && SUB_LINES.contains(script.get(line)[0]); line++) {
            if (script.get(line)[0].equals(kind)) {
                found.add(script.get(line));
            }
        }
        return found;
    }

    /**
     * Waits for a press of one of the given methods (or a bottom button of the screen), logging
     * every press taken and dropping the others; null when the session is quit.
     */
    private Object[] await(String... methods) throws IOException {
        while (true) {
            Object[] press;
            try {
                press = presses.take();
            } catch (InterruptedException e) {
                return null;
            }
            if (press == QUIT) {
                return null;
            }
            log("press " + Arrays.toString(press));
            if (press[0].equals("underOnButton") || Arrays.asList(methods).contains(press[0])) {
                return press;
            }
        }
    }

    private synchronized void log(String text) throws IOException {
        log.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
        log.flush();
    }
}
