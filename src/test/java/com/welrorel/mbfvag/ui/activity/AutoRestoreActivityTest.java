package com.welrorel.mbfvag.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.callback.VciInitMonitor;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoRestoreActivityTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    @Test
    public void vciInLoaderModeOpensTheRestoreScreen() {
        // The end of a VCI init that found the VCI in its loader mode (-102).
        VciInitMonitor.get().onVciInitEnd(-102, VciInfo.PDU);
        AutoRestoreActivity restore = Robolectric.buildActivity(AutoRestoreActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(restore.getString(R.string.vci_restore_message, "PDU"),
                ((TextView) restore.findViewById(R.id.autoRestoreMessage)).getText().toString());
        assertEquals(View.VISIBLE, restore.findViewById(R.id.autoRestoreStart).getVisibility());
    }
}
