package com.welrorel.mbfvag;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lays out a data folder the way the app reads it, and runs the main looper while background
 * work finishes.
 */
public final class TestSupport {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private TestSupport() {
    }

    /**
     * A new empty data folder that the next MotorcycleApp takes as its data root (call it before
     * the app starts, e.g. in @BeforeClass).
     */
    public static File newDataRoot() throws IOException {
        File root = Files.createTempDirectory("mbfvag-data").toFile();
        System.setProperty(MotorcycleApp.KEY_DATA_ROOT, root.getAbsolutePath());
        // The app's crash handler hands each crash on to the default handler it finds at its first
        // start; here that one only prints the crash, so no crash ends the test JVM.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    ex.printStackTrace();
                }
            });
        }
        return root;
    }

    /**
     * Forgets the FileProvider roots that an earlier test cached (they point into that test's
     * storage folders).
     */
    public static void clearFileProviderCache() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes <root>/sys/<lang>/config.xml with one car per name, car ids 101, 102, ... and the
     * ECU path cars\<name>.
     */
    public static void writeConfig(File root, String lang, String... cars) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Downclass id=\"900\" name=\"Motorcycle\">\n"
                + "  <Cars id=\"1\" name=\"Motorcycles\" dataType=\"carclass\">\n");
        for (int i = 0; i < cars.length; i++) {
            xml.append("    <Car id=\"").append(101 + i).append("\"><txt>").append(cars[i])
                    .append("</txt><ecu path=\"cars\\").append(cars[i]).append("\"/></Car>\n");
        }
        xml.append("  </Cars>\n</Downclass>\n");
        write(new File(root, "sys/" + lang + "/config.xml"), xml.toString());
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a PDF with the given number of pages (made with OpenPDF).
     */
    public static void writePdf(File file, int pages) throws Exception {
        file.getParentFile().mkdirs();
        com.lowagie.text.Document document = new com.lowagie.text.Document();
        com.lowagie.text.pdf.PdfWriter.getInstance(document, new java.io.FileOutputStream(file));
        document.open();
        for (int i = 1; i <= pages; i++) {
            if (i > 1) {
                document.newPage();
            }
            document.add(new com.lowagie.text.Paragraph("Page " + i));
        }
        document.close();
    }

    /**
     * Lays out the list (1080x1920) and taps its row at position, as the user does.
     */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Taps the view as the user does. ButterKnife's click handlers take one tap a frame and re-arm
     * on the main looper, which a previous test may have left with that re-arm unrun.
     */
    public static void tap(View view) {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
    }

    /**
     * Binds the service as another app does (bindService; the system hands over what onBind gives)
     * and returns the binder as that app holds it: no local interface, every call parcelled through
     * transact.
     */
    public static android.os.IBinder bind(Class<? extends android.app.Service> service) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(app, service);
        final android.os.IBinder local = org.robolectric.Robolectric.buildService(service, intent).create().get().onBind(intent);
        android.os.Binder remote = new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                    throws android.os.RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), remote);
        final android.os.IBinder[] bound = new android.os.IBinder[1];
        app.bindService(intent, new android.content.ServiceConnection() {
            @Override
            public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(android.content.ComponentName name) {
            }
        }, android.content.Context.BIND_AUTO_CREATE);
        waitUntil(() -> bound[0] != null);
        return bound[0];
    }

    /**
     * Idles the main looper until the condition holds; fails after 10 s.
     */
    public static void waitUntil(Condition condition) throws Exception {
        waitUntil(10, condition);
    }

    /**
     * Idles the main looper until the condition holds; fails after the given seconds.
     */
    public static void waitUntil(int seconds, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + seconds + " s");
            }
            Thread.sleep(20);
        }
    }
}
