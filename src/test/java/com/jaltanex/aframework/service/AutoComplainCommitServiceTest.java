package com.jaltanex.aframework.service;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.jaltanex.aframework.common.GlobalVer;
import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.vehicle.AutoComplainDb;
import com.jaltanex.aframework.vehicle.AutoComplainDbItem;
import com.jaltanex.aframework.vehicle.AutoComplainParam;
import com.jaltanex.aframework.vehicle.AutoComplainTask;
import com.welrorel.http.bean.ComplainBean;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import standin.ComplainServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoComplainCommitServiceTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @Test
    public void sendsTheStoredComplaintWithItsAttachmentAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(GlobalVer.getFeedBackPath(), "vci_log.txt");
        TestSupport.write(log, "vci log");
        try (ComplainServerStandIn server = new ComplainServerStandIn(log.getParentFile())) {
            TestSupport.write(new File(Environment.getExternalStorageDirectory(), "file_server.txt"), server.fileDomain());
            AutoComplainCommitService.addAutoComplainRecord(app, new ComplainBean().setTitle("no answer"),
                    Collections.singletonList(log.getAbsolutePath()));

            Intent started = shadowOf(app).getNextStartedService();
            AutoComplainCommitService service = Robolectric.buildService(AutoComplainCommitService.class, started)
                    .create().get();
            TestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf());

            assertEquals(1, server.complaints.size());
            assertEquals("no answer", server.complaints.get(0).getString("title"));
            assertEquals("vci log", new String(server.objects.values().iterator().next(), "UTF-8"));
            assertNull(AutoComplainDb.getOne());
        }
    }

    @Test
    public void aTaskKeepsEachOfItsAttachmentsAsItsOwnCopy() throws Exception {
        File first = new File(GlobalVer.getFeedBackPath(), "first.txt");
        File second = new File(GlobalVer.getFeedBackPath(), "second.txt");
        TestSupport.write(first, "first log");
        TestSupport.write(second, "second log");
        new AutoComplainTask(RuntimeEnvironment.getApplication(), null, first.getAbsolutePath(), second.getAbsolutePath()) {
            @Override protected String getTitle() { return "two logs"; }
            @Override protected String getDescription() { return ""; }
            @Override protected int getSendType() { return 0; }
        }.run();

        AutoComplainDbItem item = AutoComplainDb.getOne();
        AutoComplainDb.delete(item.getId());
        List<String> attach = JSON.parseObject(item.getComplainJson(), AutoComplainParam.class).getAttachList();
        assertEquals("first log", new String(Files.readAllBytes(new File(attach.get(0)).toPath()), "UTF-8"));
        assertEquals("second log", new String(Files.readAllBytes(new File(attach.get(1)).toPath()), "UTF-8"));
    }
}
