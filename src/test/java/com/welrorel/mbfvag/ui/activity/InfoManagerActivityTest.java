package com.welrorel.mbfvag.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.diag.diagview.model.DiagDataStreamItem;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.TestSupport;
import com.welrorel.mbfvag.tools.DiagnosisStreamHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.HttpStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoManagerActivityTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.writeConfig(TestSupport.newDataRoot(), "en", "Ducati");
    }

    /**
     * Taps the info row at position and returns the Intent of the screen it starts.
     */
    private static Intent openInfoRow(int position) {
        InfoManagerActivity info = Robolectric.buildActivity(InfoManagerActivity.class).setup().get();
        TestSupport.clickRow((RecyclerView) info.findViewById(R.id.layoutRecyclerView), position);
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void playbackShowsTheItemsOfTheChosenStream() throws Exception {
        // Two streams, saved as a diagnosis session's "save" writes them; the newest is listed first.
        String older = GlobalVer.getStreamPath() + "/Ducati-1.stream";
        DiagnosisStreamHelper.getInstance().saveStream2File(Arrays.asList(
                new DiagDataStreamItem(2, "Engine speed", "1500", true),
                new DiagDataStreamItem(1, "Coolant temperature", "90", true)), older);
        new File(older).setLastModified(System.currentTimeMillis() - 60000);
        DiagnosisStreamHelper.getInstance().saveStream2File(Arrays.asList(
                new DiagDataStreamItem(1, "Battery voltage", "12.6", true)), GlobalVer.getStreamPath() + "/Ducati-2.stream");

        StreamManagerActivity manager = Robolectric.buildActivity(StreamManagerActivity.class, openInfoRow(0)).setup().get();
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.layoutRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        TestSupport.clickRow(list, 1);
        StreamInfoActivity stream = Robolectric.buildActivity(StreamInfoActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        final ListView items = (ListView) stream.findViewById(R.id.dataStreamList);
        TestSupport.waitUntil(() -> items.getAdapter().getCount() == 2);
        assertEquals("Coolant temperature", ((DiagDataStreamItem) items.getAdapter().getItem(0)).getName());
    }

    @Test
    public void specificationShowsThePagesOfTheDownloadedPdf() throws Exception {
        HttpStandIn docs = new HttpStandIn(Files.createTempDirectory("docs").toFile());
        try {
            TestSupport.writePdf(new File(docs.folder(), "fvag/doc/fvag.pdf"), 2);
            TestSupport.write(new File(Environment.getExternalStorageDirectory(), "docs_server.txt"), docs.url() + "/files");
            final PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, openInfoRow(2)).setup().get();
            TestSupport.waitUntil(() -> "1/2".equals(pdf.fragmentPdfPage.getText().toString()));
        } finally {
            docs.close();
        }
    }
}
