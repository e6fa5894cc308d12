package com.welrorel.mbfvag.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoVersionActivityTest {
    private static final String SERIAL = "FV01234567890123";
    private final VciStandIn vci = new VciStandIn(SERIAL);

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @After
    public void unplug() {
        LinkManager.get().getLink().close();
        vci.close();
    }

    @Test
    public void versionShowsTheAppVersionAndTheVciSerialAndVersion() throws Exception {
        vci.joinWifi();
        TestSupport.waitUntil(() -> LinkManager.get().getVciInfo() != null);

        InfoManagerActivity info = Robolectric.buildActivity(InfoManagerActivity.class).setup().get();
        TestSupport.clickRow((RecyclerView) info.findViewById(R.id.layoutRecyclerView), 1);
        InfoVersionActivity version = Robolectric.buildActivity(InfoVersionActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();

        assertEquals(FcarCommon.getApkVersion(version), text(version, R.id.layoutInfoVersionSv));
        assertEquals(SERIAL, text(version, R.id.layoutInfoVersionSn));
        assertEquals(VciStandIn.VERSION, text(version, R.id.layoutInfoVersionHv));
    }

    private static String text(InfoVersionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
