package com.jaltanex.aframework.system;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemFileCollectorTest {
    private static File root;

    /** The app's collector screen: a wait dialog while the file is copied. */
    public static class PhotoCollector extends SystemFileCollector {
        @Override
        protected AlertDialog showWaitDialog() {
            return new AlertDialog.Builder(this).setMessage("...").show();
        }
    }

    @BeforeClass
    public static void layOutData() throws Exception {
        root = TestSupport.newDataRoot();
    }

    @Test
    public void photoFromTheCameraIsCopiedToTheTargetAndReturned() throws Exception {
        File target = new File(root, "feedback/photo_1.jpg");
        PhotoCollector collector = takePhoto(target, new Intent());
        TestSupport.waitUntil(collector::isFinishing);

        ShadowActivity shadow = shadowOf(collector);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(target.getPath(), SystemFileCollector.getFilePath(shadow.getResultIntent()));
        assertEquals("jpeg", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void photoFromACameraThatAnswersWithoutAnIntentIsCopiedToTheTarget() throws Exception {
        File target = new File(root, "feedback/photo_2.jpg");
        // Camera apps given an output file often answer without an intent.
        PhotoCollector collector = takePhoto(target, null);

        assertEquals(Activity.RESULT_OK, shadowOf(collector).getResultCode());
        assertEquals("jpeg", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    /** Asks the collector for a photo at target; the camera app writes it, then answers with the given intent. */
    private static PhotoCollector takePhoto(File target, Intent answer) throws Exception {
        TestSupport.clearFileProviderCache();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SystemFileCollector.takePicture(caller, PhotoCollector.class, target.getPath(), 7));

        ActivityController<PhotoCollector> collector = Robolectric.buildActivity(PhotoCollector.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        ShadowActivity shadow = shadowOf(collector.get());
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestSupport.write(new File(collector.get().getExternalFilesDir(null),
                output.getPath().substring("/external_files/".length())), "jpeg");
        shadow.receiveResult(camera, Activity.RESULT_OK, answer);
        return collector.get();
    }
}
