package com.welrorel.mbfvag.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.setting.LangHelper;
import com.jaltanex.aframework.setting.UnitHelper;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import standin.HttpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    /**
     * Taps the settings row at position and returns the Intent of the screen it starts.
     */
    private static Intent openSettingRow(int position) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.clickRow((RecyclerView) setting.findViewById(R.id.layoutRecyclerView), position);
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void languageChoiceIsSavedAndRestartsTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, openSettingRow(0)).setup().get();
        RecyclerView list = (RecyclerView) language.findViewById(R.id.layoutRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        TestSupport.clickRow(list, 0);
        assertEquals("cn", LangHelper.getLangFromSp());
        assertEquals("cn", LangHelper.getSystemLang());
        assertTrue(language.isFinishing());
        Intent restart = restartsTheApp();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The restarted app shows its own texts in Chinese, and in English again after switching back.
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        assertEquals("设置", settingTitle());
        language = Robolectric.buildActivity(LanguageActivity.class, openSettingRow(0)).setup().get();
        TestSupport.clickRow((RecyclerView) language.findViewById(R.id.layoutRecyclerView), 1);
        assertEquals("en", LangHelper.getLangFromSp());
        restartsTheApp();
        assertEquals("Settings", settingTitle());
    }

    private static String settingTitle() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return ((TextView) setting.findViewById(R.id.titleText)).getText().toString();
    }

    /**
     * Runs the "restartApp" broadcast and returns the Intent that relaunches the app.
     */
    private static Intent restartsTheApp() {
        // MainActivity's receiver relaunches the app; the process exit that follows is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the app did not restart");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void unitChoiceIsSaved() {
        UnitActivity unit = Robolectric.buildActivity(UnitActivity.class, openSettingRow(1)).setup().get();
        TestSupport.clickRow((RecyclerView) unit.findViewById(R.id.layoutRecyclerView), 1);
        assertEquals(1, UnitHelper.getUnit());
        assertTrue(unit.isFinishing());
    }

    @Test
    public void instructionsShowTheCurrentLanguagesPage() throws Exception {
        // The Intent of SettingActivity's instructions case.
        String page = "file:///android_asset/instructions/" + GlobalVer.getCurrLang() + "/instruction.htm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHtmlActivity.class).putExtra("filePath", page);
        ShowHtmlActivity html = Robolectric.buildActivity(ShowHtmlActivity.class, intent).setup().get();
        assertEquals(page, shadowOf((WebView) html.findViewById(R.id.webView)).getLastLoadedUrl());
        html.getAssets().open("instructions/en/instruction.htm").close();
    }

    @Test
    public void helpShowsThePagesOfTheDownloadedManual() throws Exception {
        HttpStandIn docs = new HttpStandIn(Files.createTempDirectory("docs").toFile());
        try {
            TestSupport.writePdf(new File(docs.folder(), "public/apk/a7/files/b6_apk/Instructions/B6_Instructions_V1.0.pdf"), 2);
            TestSupport.write(new File(Environment.getExternalStorageDirectory(), "docs_server.txt"), docs.url() + "/files");
            final HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            TestSupport.waitUntil(() -> "1/2".equals(help.fragmentPdfPage.getText().toString()));
        } finally {
            docs.close();
        }
    }

    @Test
    public void systemInfoShowsTheDevice() {
        // The Intent of SettingActivity's system info case.
        SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) info.findViewById(R.id.systemInfoList);
        assertEquals(10, rows.getChildCount());
        assertEquals(Build.MODEL, ((TextView) rows.getChildAt(0).findViewById(R.id.systemInfoValue)).getText().toString());
    }
}
