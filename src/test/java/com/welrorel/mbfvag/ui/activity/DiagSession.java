package com.welrorel.mbfvag.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.diag.dict.AESEncryptTools;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.ui.view.MobileListMenuView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * A diagnosis session of the vehicle "Ducati" on a script of the engine stand-in, opened from its
 * MainActivity tile as the user does: the script's first menu item is clicked.
 */
final class DiagSession {
    final ActivityController<MotorcycleDiagActivity> controller;
    final MotorcycleDiagActivity diag;
    final FrameLayout layout;

    /**
     * Lays out the data folder (call once, before the app starts).
     */
    static File layOutData() throws Exception {
        File root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati");
        File car = new File(root, "cardb/cars/Ducati");
        TestSupport.write(new File(car, "license.cn"), "LIC 1 2 3 4 0123456789ABCDEF");
        TestSupport.write(new File(car, "dictfiles/endict_encryption.txt"), AESEncryptTools.getInstance().encryptAES("1\nEngine\n"));
        return car;
    }

    /**
     * Writes the script (the lines after the menu and its item "Screen") and opens the item.
     */
    DiagSession(File car, String script) throws Exception {
        this(car, "MENU|Ducati ECU\nITEM|Screen\n" + script, 0);
    }

    /**
     * Writes the whole script (its MENU and ITEM lines too) and opens the menu item at index item.
     */
    DiagSession(File car, String data, int item) throws Exception {
        TestSupport.write(new File(car, "data.cn"), data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.mainGridView);
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(0, null, grid).performClick();
        Dialog notice = ShadowDialog.getLatestDialog(); // no VCI is connected: go on without
        if (notice instanceof AlertDialog && notice.isShowing()) {
            ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent[] started = new Intent[1]; // the diagnosis, after any screen that the app's start opened
        TestSupport.waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(MotorcycleDiagActivity.class.getName()));
        controller = Robolectric.buildActivity(MotorcycleDiagActivity.class, started[0]).setup();
        diag = controller.get();
        layout = diag.findViewById(R.id.car_diag_layout);
        TestSupport.waitUntil(() -> layout.getChildAt(0) instanceof MobileListMenuView);
        RecyclerView menu = layout.findViewById(R.id.menu_container);
        TestSupport.waitUntil(() -> menu.getAdapter().getItemCount() > item);
        TestSupport.clickRow(menu, item);
    }

    /**
     * Waits until the session log holds every line given, and returns it.
     */
    String logHas(String... lines) throws Exception {
        File[] log = new File[1];
        TestSupport.waitUntil(() -> {
            File[] logs = new File(GlobalVer.getFeedBackPath()).listFiles((dir, name) -> name.endsWith(".log"));
            Arrays.sort(logs);
            log[0] = logs[logs.length - 1];
            String text = read(log[0]);
            return Arrays.stream(lines).allMatch(line -> text.contains(line + "\n"));
        });
        return read(log[0]);
    }

    /**
     * Ends the session as the user leaves the screen for good.
     */
    void close() {
        controller.pause().stop().destroy();
    }

    View screen() {
        return layout.getChildAt(0);
    }

    static ArrayList<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The first view of the type in the tree under root (depth first), for views without an id.
     */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lays out the list (1080x1920) and returns its row at position, as it is on the screen.
     */
    static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        if (list instanceof RecyclerView) {
            return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        }
        return list.getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
    }

    static void pause(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        TestSupport.waitUntil(() -> System.currentTimeMillis() >= end);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
