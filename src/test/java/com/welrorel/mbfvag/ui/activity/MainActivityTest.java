package com.welrorel.mbfvag.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        File root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati", "Yamaha");
    }

    @Test
    public void showsOneTilePerVehicleThenSettingsAndInfo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.mainGridView);
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return grid.getAdapter().getCount() == 4;
            }
        });
        String[] expected = {"Ducati", "Yamaha", activity.getString(R.string.setting_title),
                activity.getString(R.string.info_manager)};
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < expected.length; i++) {
            View tile = adapter.getView(i, null, grid);
            assertEquals(expected[i], ((TextView) tile.findViewById(R.id.gridViewItemText)).getText().toString());
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsEndsTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(activity);
        assertEquals(activity.getString(R.string.main_keyback_time), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
