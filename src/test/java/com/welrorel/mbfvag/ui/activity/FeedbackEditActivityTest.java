package com.welrorel.mbfvag.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.feedback.FeedbackMgr;
import com.welrorel.mbfvag.feedback.db.FeedAttachBean;
import com.welrorel.mbfvag.feedback.db.FeedbackBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackEditActivityTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @Test
    public void savesTheEditWithAGalleryPhotoAsUnsent() throws Exception {
        FeedbackBean record = FeedbackMgr.getInstance().createNew(GlobalVer.getFeedBackPath());
        record.setSent(true);
        FeedbackMgr.getInstance().getFeedbackDbMgr().save(record);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A photo in the gallery, which the media store gives by its content URI.
        File photo = new File(GlobalVer.getPICPath(), "IMG_0001.png");
        TestSupport.write(photo, "png");
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreWithOnePhoto(photo));

        // The intent FeedbackMgrActivity's Edit button sends.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FeedbackEditActivity.class)
                .putExtra("integer_key", record.getId());
        FeedbackEditActivity activity = Robolectric.buildActivity(FeedbackEditActivity.class, start).setup().get();
        ((EditText) activity.findViewById(R.id.brand_edit)).setText("Ducati");

        activity.findViewById(R.id.add_image_button).performClick();
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        View menu = WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
        clickText(menu.findViewById(R.id.button_parent), activity.getString(R.string.gallery));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets the next click through
        activity.findViewById(R.id.button_save).performClick();

        assertEquals(record.getId(), shadowOf(activity).getResultIntent().getIntExtra("integer_key", -1));
        FeedbackBean saved = FeedbackMgr.getInstance().getFeedbackDbMgr().getFeedbackWithAttach(record.getId());
        assertEquals("Ducati", saved.getBrand());
        assertFalse(saved.getSent());
        List<FeedAttachBean> attachs = saved.getFeedAttachBeanList();
        assertEquals(1, attachs.size());
        assertEquals(photo.getAbsolutePath(), attachs.get(0).getFilePath());
    }

    @Test
    public void anIdWithoutAStoredFeedbackClosesTheEditor() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FeedbackEditActivity.class)
                .putExtra("integer_key", 9999);
        FeedbackEditActivity activity = Robolectric.buildActivity(FeedbackEditActivity.class, start).setup().get();
        assertTrue(activity.isFinishing());
    }

    private static class MediaStoreWithOnePhoto extends ContentProvider {
        private final File photo;

        MediaStoreWithOnePhoto(File photo) {
            this.photo = photo;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickText(group.getChildAt(i), text);
            }
        }
    }
}
