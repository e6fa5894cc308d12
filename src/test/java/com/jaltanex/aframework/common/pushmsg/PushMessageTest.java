package com.jaltanex.aframework.common.pushmsg;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jaltanex.aframework.setting.LangHelper;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.newDataRoot();
    }

    @Test
    public void unreadPushMessageShowsAsNotificationInTheAppLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        LangHelper.setLangToSp("en"); // chosen under Settings > Language
        PushMessageDBManager db = PushMessageDBManager.getInstance(app);
        db.savePushMessage(new MessageBean().setMsgID(7).setRead(MessageBean.READ_FLAG_NO)
                .setTime(System.currentTimeMillis())
                .setContent("{\"en\":{\"title\":\"Yamaha data V2.0\",\"content\":\"Ready to download\"},"
                        + "\"cn\":{\"title\":\"雅马哈\",\"content\":\"可下载\"}}"));

        List<MessageBean> unread = db.getNotReadMessage();
        assertEquals(1, unread.size());
        MessageContent content = MessageBean.getMsgContent(unread.get(0));
        FcarNotificationManager.showNotification(content.getTitle(), content.getContent(),
                R.mipmap.ic_launcher, null, unread.get(0).getMsgID());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("Yamaha data V2.0", shadowOf(shown).getContentTitle().toString());
        assertEquals("Ready to download", shadowOf(shown).getContentText().toString());
    }
}
