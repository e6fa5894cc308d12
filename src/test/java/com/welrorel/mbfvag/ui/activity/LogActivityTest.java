package com.welrorel.mbfvag.ui.activity;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.common.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

import standin.HttpStandIn;
import standin.SmtpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @Test
    public void listsDeletesAfterConfirmingAndMailsTheOther() throws Exception {
        // The two logs that two sessions copied to the log folder, oldest first.
        File dir = new File(GlobalVer.getPICPath() + "/log/" + GlobalVer.getCurrLang());
        File first = new File(dir, "Motorcycles_Ducati_101_20240101100000.log");
        File second = new File(dir, "Motorcycles_Ducati_101_20240101110000.log");
        TestSupport.write(first, "session one");
        TestSupport.write(second, "session two");
        first.setLastModified(second.lastModified() - 60000);

        SSLContext defaultSsl = SSLContext.getDefault();
        try (SmtpStandIn smtp = new SmtpStandIn("feedback@mbfvag.example");
             HttpStandIn passwords = new HttpStandIn(dir)) {
            smtp.servePassword(passwords);
            File sd = Environment.getExternalStorageDirectory();
            TestSupport.write(new File(sd, "smtp_server.txt"), smtp.hostPort());
            TestSupport.write(new File(sd, "email_pwd_server.txt"), passwords.url());
            SSLContext.setDefault(smtp.clientContext());

            LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
            final RecyclerView list = activity.findViewById(R.id.layoutRecyclerView);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);

            TestSupport.clickRow(list, 0);
            activity.findViewById(R.id.layout_setting_btDel).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.defaultDialogBtOK).performClick();
            assertFalse(first.exists());
            assertEquals(1, list.getAdapter().getItemCount());

            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets the next click through
            activity.findViewById(R.id.layout_setting_btSelect).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.layout_setting_btSend).performClick();
            TestSupport.waitUntil(() -> smtp.mails.size() == 1);

            SmtpStandIn.Mail mail = smtp.mails.get(0);
            assertEquals("feedback@mbfvag.example", mail.to.get(0));
            Multipart parts = (Multipart) new MimeMessage(null, new ByteArrayInputStream(mail.data)).getContent();
            Part log = parts.getBodyPart(1);
            assertEquals(second.getName(), log.getFileName());
            assertEquals("session two", new String(IOUtil.readBytes(log.getInputStream()), "UTF-8"));
        } finally {
            SSLContext.setDefault(defaultSsl);
        }
    }
}
