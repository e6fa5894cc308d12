package com.welrorel.mbfvag.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import standin.ComplainServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackMgrActivityTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @Test
    public void listsBothRecordsAndSendsTheChosenOneWithItsLogAndPhoto() throws Exception {
        // Two sessions' records and logs (a session creates its record, the engine writes the log);
        // the older one carries a photo, as the edit screen saves it.
        FeedbackMgr mgr = FeedbackMgr.getInstance();
        FeedbackBean older = mgr.createNew(GlobalVer.getFeedBackPath());
        TestSupport.write(new File(older.getLogPath()), "session one");
        Thread.sleep(1000);
        FeedbackBean newer = mgr.createNew(GlobalVer.getFeedBackPath());
        TestSupport.write(new File(newer.getLogPath()), "session two");
        File photo = new File(GlobalVer.getFeedBackPath(), "photo_1.png");
        TestSupport.write(photo, "png");
        FeedAttachBean attach = new FeedAttachBean();
        attach.setFeedbackId(older.getId());
        attach.setFilePath(photo.getAbsolutePath());
        attach.setFileType(1);
        mgr.getFeedbackDbMgr().addAttach2Feedback(Collections.singletonList(attach));

        try (ComplainServerStandIn server = new ComplainServerStandIn(new File(GlobalVer.getFeedBackPath()))) {
            TestSupport.write(new File(Environment.getExternalStorageDirectory(), "file_server.txt"), server.fileDomain());
            FeedbackMgrActivity activity = Robolectric.buildActivity(FeedbackMgrActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.feedback_list);
            TestSupport.clickRow(list, 1); // newest first
            assertEquals(newer.getName(), rowName(list, 0));
            assertEquals(older.getName(), rowName(list, 1));
            activity.findViewById(R.id.feedback_send).performClick();
            TestSupport.waitUntil(() -> mgr.getFeedbackDbMgr().getFeedback(older.getId()).getSent());

            assertEquals(1, server.complaints.size());
            assertEquals(older.getName(), server.complaints.get(0).getString("title"));
            assertEquals(2, server.complaints.get(0).getJSONArray("attach").size());
            assertEquals(Arrays.asList("session one", "png"), texts(server.objects.values()));
        }
    }

    @Test
    public void sendWithoutNetworkShowsTheErrorAndPostsNothing() throws Exception {
        FeedbackMgr mgr = FeedbackMgr.getInstance();
        FeedbackBean record = mgr.createNew(GlobalVer.getFeedBackPath());
        TestSupport.write(new File(record.getLogPath()), "session");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        try (ComplainServerStandIn server = new ComplainServerStandIn(new File(GlobalVer.getFeedBackPath()))) {
            TestSupport.write(new File(Environment.getExternalStorageDirectory(), "file_server.txt"), server.fileDomain());
            FeedbackMgrActivity activity = Robolectric.buildActivity(FeedbackMgrActivity.class).setup().get();
            TestSupport.clickRow((RecyclerView) activity.findViewById(R.id.feedback_list), 0);
            activity.findViewById(R.id.feedback_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
            assertFalse(mgr.getFeedbackDbMgr().getFeedback(record.getId()).getSent());
            assertTrue(server.complaints.isEmpty() && server.objects.isEmpty());
        }
    }

    private static String rowName(RecyclerView list, int position) {
        TextView name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.feedback_name_text);
        return name.getText().toString();
    }

    private static List<String> texts(Collection<byte[]> contents) {
        List<String> texts = new ArrayList<>();
        for (byte[] content : contents) {
            texts.add(new String(content, StandardCharsets.UTF_8));
        }
        return texts;
    }
}
