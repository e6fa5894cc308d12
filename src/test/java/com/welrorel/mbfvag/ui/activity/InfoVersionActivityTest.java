package com.welrorel.mbfvag.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.VciTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.VciStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InfoVersionActivityTest extends VciTestBase {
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
