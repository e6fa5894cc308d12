package com.jaltanex.aframework.common.crash;

import android.os.Environment;

import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

import standin.HttpStandIn;
import standin.SmtpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.newDataRoot();
    }

    @Test
    public void crashWritesItsLogWhichIsMailedAndDeletedOnTheNextStart() throws Exception {
        // A worker thread dies; the handlers the start installed take the crash.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("frame length 0x1f2 out of range");
            }
        }, "vci-reader");
        worker.start();
        worker.join();

        // (Each app start of the test run adds its listener, all writing the same log.)
        File[] logs = new File(GlobalVer.getCrashLogPath()).listFiles();
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("thread: vci-reader") && log.contains("frame length 0x1f2 out of range"));

        SSLContext defaultSsl = SSLContext.getDefault();
        try (SmtpStandIn smtp = new SmtpStandIn("feedback@mbfvag.example");
             HttpStandIn passwords = new HttpStandIn(logs[0].getParentFile())) {
            smtp.servePassword(passwords);
            File sd = Environment.getExternalStorageDirectory();
            TestSupport.write(new File(sd, "smtp_server.txt"), smtp.hostPort());
            TestSupport.write(new File(sd, "email_pwd_server.txt"), passwords.url());
            SSLContext.setDefault(smtp.clientContext());

            ExceptionEmailUtils.sendExceptionLogByEmail(); // as the next start does
            TestSupport.waitUntil(() -> smtp.mails.size() == 1 && !logs[0].exists());
            Multipart parts = (Multipart) new MimeMessage(null, new ByteArrayInputStream(smtp.mails.get(0).data)).getContent();
            assertEquals(logs[0].getName(), parts.getBodyPart(1).getFileName());
        } finally {
            SSLContext.setDefault(defaultSsl);
        }
    }
}
