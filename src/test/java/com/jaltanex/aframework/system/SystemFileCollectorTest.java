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
        TestSupport.clearFileProviderCache();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File target = new File(root, "feedback/photo_1.jpg");
        assertTrue(SystemFileCollector.takePicture(caller, PhotoCollector.class, target.getPath(), 7));

        ActivityController<PhotoCollector> collector = Robolectric.buildActivity(PhotoCollector.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        ShadowActivity shadow = shadowOf(collector.get());
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera app writes the photo where it was asked to, then answers.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestSupport.write(new File(collector.get().getExternalFilesDir(null),
                output.getPath().substring("/external_files/".length())), "jpeg");
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil(() -> collector.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(target.getPath(), SystemFileCollector.getFilePath(shadow.getResultIntent()));
        assertEquals("jpeg", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void photoFromACameraThatAnswersWithoutAnIntentIsCopiedToTheTarget() throws Exception {
        TestSupport.clearFileProviderCache();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File target = new File(root, "feedback/photo_2.jpg");
        assertTrue(SystemFileCollector.takePicture(caller, PhotoCollector.class, target.getPath(), 7));

        ActivityController<PhotoCollector> collector = Robolectric.buildActivity(PhotoCollector.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        ShadowActivity shadow = shadowOf(collector.get());
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestSupport.write(new File(collector.get().getExternalFilesDir(null),
                output.getPath().substring("/external_files/".length())), "jpeg");
        // Camera apps given an output file often answer without an intent.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("jpeg", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
