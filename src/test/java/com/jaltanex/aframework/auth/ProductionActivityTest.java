package com.jaltanex.aframework.auth;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltanex.aframework.R;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductionActivityTest {
    private static File root;

    @BeforeClass
    public static void layOutData() throws Exception {
        root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati");
    }

    @Test
    public void quickTapsOnTheGivenViewOpenTheProductionMenu() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final TextView view = new TextView(caller);
        view.setId(R.id.message_text);
        final ProductHiddenEntrance entrance = new ProductHiddenEntrance(R.id.message_text, TextView.class, caller);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrance.handleClick(v);
            }
        });
        // The first tap starts the count; ten more within 500 ms each open the menu.
        for (int i = 0; i < 11; i++) {
            view.performClick();
        }
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ProductionActivity.class.getName(), started.getComponent().getClassName());

        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) production.findViewById(R.id.function_list);
        assertEquals(7, list.getAdapter().getItemCount());
        TestSupport.clickRow(list, 1);
        assertEquals(CarVerAuthActivity.class.getName(),
                shadowOf(production).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carDataCopyCopiesTheFolder() throws Exception {
        ProductionActivity production = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        TestSupport.clickRow((RecyclerView) production.findViewById(R.id.function_list), 0);
        Intent started = shadowOf(production).getNextStartedActivity();
        CarFileCopyActivity copy = Robolectric.buildActivity(CarFileCopyActivity.class, started).setup().get();

        File tgt = new File(root.getParentFile(), root.getName() + "-copy");
        ((TextView) copy.findViewById(R.id.et_src)).setText(root.getPath());
        ((TextView) copy.findViewById(R.id.et_tgt)).setText(tgt.getPath());
        final Button start = (Button) copy.findViewById(R.id.btn_startcopy);
        start.performClick();
        final TextView status = (TextView) copy.findViewById(R.id.tv_runstatus);
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return start.isEnabled();
            }
        });
        assertEquals("恭喜! 复制完成!", status.getText().toString());
        assertEquals(new String(Files.readAllBytes(new File(root, "sys/en/config.xml").toPath()), "UTF-8"),
                new String(Files.readAllBytes(new File(tgt, "sys/en/config.xml").toPath()), "UTF-8"));
    }
}
