package com.welrorel.mbfvag;

import android.os.Looper;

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
        return root;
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
     * Idles the main looper until the condition holds; fails after 10 s.
     */
    public static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
