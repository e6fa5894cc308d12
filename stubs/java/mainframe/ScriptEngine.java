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
 * a line, fields split by '|', no blank lines (the dictionary pass stops at the first):
 * <pre>
 * MENU|title               the first screen: a menu of the ITEM lines; back on it ends the session
 * ITEM|text                a menu item; the lines up to the next ITEM run when it is clicked
 * MSG|title|text|button    a message box, until its button is clicked
 * SEND|hex frame           writeService, then readService for the VCI's answer
 * DTC|title                a fault code list of the CODE|code|description|state lines after it
 * STREAM|title             a data stream list of the VALUE|name|unit|value lines after it
 * TABLE|title              the same values in the data stream table
 * </pre>
 * DTC, STREAM and TABLE stay until back. Every step and frame goes to the session log
 * &lt;logpath&gt;/&lt;logname&gt;.
 */
public final class ScriptEngine {
    private static final int MENU = 1, BOX = 2, BACK = 3, QUIT = 4;
    private static final BlockingQueue<int[]> events = new LinkedBlockingQueue<>();
    private static volatile String node = "";
    private static volatile String currFile = "";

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
        events.clear();
        ScriptEngine engine = new ScriptEngine(fragment);
        try {
            engine.log = new FileWriter(new File(args.get("logpath"), args.get("logname")), true);
            engine.log("session " + args.get("cardbpath") + " carid " + args.get("carid") + " sn " + args.get("sn"));
            engine.run(args.get("cardbpath"), args.get("lang"));
            engine.log("session end");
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
        events.add(new int[]{QUIT});
    }

    public static void uiMenuOnClick(DiagFragment fragment, int type, int id, int xPos) {
        events.add(new int[]{MENU, type, id});
    }

    public static void messageBoxOnButton(DiagFragment fragment, int id) {
        events.add(new int[]{BOX, id});
    }

    public static void dtcInfoBtnClick(DiagFragment fragment, int index) {
        events.add(new int[]{BACK});
    }

    public static boolean dtcInfoItemClick(DiagFragment fragment, int select) {
        return false;
    }

    public static void uiStreamOnClick(DiagFragment fragment, int axis) {
        events.add(new int[]{BACK});
    }

    public static void underOnButton(DiagFragment fragment, int id) {
        if (id == 100) {
            events.add(new int[]{BACK});
        }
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
                script.add(line.trim().split("\\|"));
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
                fragment.uiMenuInsertItem(i, script.get(items.get(i))[1], null);
            }
            fragment.uiMenuShow(0);
            int[] click = next(MENU);
            if (click == null || click[1] == 0 || click[2] >= items.size()) {
                return;
            }
            int line = items.get(click[2]);
            node = title + "/" + script.get(line)[1];
            log("item " + script.get(line)[1]);
            for (line++; line < script.size() && !"ITEM".equals(script.get(line)[0]); line++) {
                if (!step(line)) {
                    return;
                }
            }
        }
    }

    /**
     * Runs one line of the script; false when the session was quit meanwhile.
     */
    private boolean step(int line) throws IOException {
        String[] s = script.get(line);
        switch (s[0]) {
            case "MSG":
                log("message " + s[1] + ": " + s[2]);
                fragment.messageBox(s[1], s[2]);
                fragment.messageBoxAddBtn(s[3], 0);
                if (next(BOX) == null) {
                    return false;
                }
                fragment.messageBoxDismiss();
                return true;
            case "SEND":
                byte[] frame = Hex.parse(s[1]);
                fragment.writeService(frame);
                byte[] answer = new byte[512];
                int length = fragment.readService(answer, answer.length, 500);
                log("send " + Hex.toString(frame).trim());
                log(length > 0 ? "recv " + Hex.toString(Arrays.copyOf(answer, length)).trim() : "no answer");
                return true;
            case "DTC":
                log("dtc " + s[1]);
                fragment.reInitCarDiagView(s[1]);
                fragment.dtcInfoInit(s[1], 1, "");
                for (int i = 0; line + 1 + i < script.size() && "CODE".equals(script.get(line + 1 + i)[0]); i++) {
                    String[] code = script.get(line + 1 + i);
                    log("code " + code[1] + " " + code[2] + " " + code[3]);
                    fragment.dtcInfoSetContent(i, code[1], code[2], code[3], "");
                }
                return next(BACK) != null;
            case "STREAM":
            case "TABLE":
                log("stream " + s[1]);
                fragment.reInitCarDiagView(s[1]);
                boolean table = "TABLE".equals(s[0]);
                if (table) {
                    fragment.streamTableInit();
                } else {
                    fragment.uiDataStreamInit(s[1], "");
                }
                for (int i = 0; line + 1 + i < script.size() && "VALUE".equals(script.get(line + 1 + i)[0]); i++) {
                    String[] value = script.get(line + 1 + i);
                    log("value " + value[1] + " " + value[3] + " " + value[2]);
                    if (table) {
                        fragment.streamSetData(i, value[1], value[3] + " " + value[2]);
                    } else {
                        fragment.uiDataStreamSetContent(i, value[1], value[2], "");
                        fragment.uiDataStreamSetValue(i, value[3]);
                    }
                }
                return next(BACK) != null;
            default:
                return true;
        }
    }

    /**
     * Waits for a click of the given kind, dropping others; null when the session is quit.
     */
    private static int[] next(int kind) {
        while (true) {
            int[] event;
            try {
                event = events.take();
            } catch (InterruptedException e) {
                return null;
            }
            if (event[0] == QUIT) {
                return null;
            }
            if (event[0] == kind) {
                return event;
            }
        }
    }

    private void log(String text) throws IOException {
        log.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
        log.flush();
    }
}
