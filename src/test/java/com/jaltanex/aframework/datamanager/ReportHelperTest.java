package com.jaltanex.aframework.datamanager;

import android.os.Environment;

import com.jaltanex.aframework.common.GlobalVer;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.welrorel.mbfvag.TestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ComplainServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {

    @BeforeClass
    public static void layOutData() throws Exception {
        TestSupport.newDataRoot();
    }

    @Test
    public void reportWithTwoDtcsAndTwoStreamValuesIsWrittenAsPdfAndSent() throws Exception {
        ReportHead head = new ReportHead();
        head.setReportTitle("Ducati");
        head.setCarVin("ZDM1234567890ABCD");
        final File report = ReportHelper.createReport(head);
        ReportHelper.addDateToReport(report, "Read fault codes",
                items("{name:'P0101 Mass air flow'}", "{name:'P0300 Misfire detected'}"));
        Thread.sleep(5); // each section's data file is named by the millisecond it is added in
        ReportHelper.addDateToReport(report, "Data stream",
                items("{name:'Engine speed',value:'1450 rpm'}", "{name:'Coolant temperature',value:'88 °C'}"));

        final String[] pdf = new String[1];
        final boolean[] sent = new boolean[1];
        GlobalVer.setSerialNumber("MB2024000123"); // the device's serial, which the uploads carry
        try (ComplainServerStandIn server = new ComplainServerStandIn(report)) {
            TestSupport.write(new File(Environment.getExternalStorageDirectory(), "file_server.txt"), server.fileDomain());
            // Off the main thread, as the helper asks.
            Thread sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    sent[0] = ReportHelper.sendReportByHttp(report, "owner@mbfvag.example", labels(),
                            new ReportHelper.ReportSendListener() {
                                @Override
                                public void onPdfWriteDone(String pdfPath) {
                                    pdf[0] = pdfPath;
                                }
                            });
                }
            });
            sender.start();
            sender.join();

            assertTrue(sent[0]);
            com.alibaba.fastjson.JSONObject mail = server.complaints.get(0);
            assertEquals("owner@mbfvag.example", mail.getString("toEmail"));
            String key = mail.getJSONArray("files").getJSONObject(0).getString("path");
            assertArrayEquals(Files.readAllBytes(new File(pdf[0]).toPath()), server.objects.get(key));
        }

        String text = text(new File(pdf[0]));
        for (String expected : new String[]{"Ducati", "ZDM1234567890ABCD", "P0101 Mass air flow",
                "P0300 Misfire detected", "Engine speed", "1450 rpm", "Coolant temperature", "88 °C"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }
    }

    @Test
    public void dtcListAndStreamValuesAreWrittenAsTheirOwnPdfs() throws Exception {
        File dtcPdf = DTCHelper.saveDTCToPDF(Collections.singletonList(Arrays.asList("Engine",
                "{CODE:'P0101',TEXT:'Mass air flow',STATUS:'current'}", "{CODE:'P0300',TEXT:'Misfire detected',STATUS:'stored'}")),
                "dtc.pdf", "Ducati fault codes");
        assertEquals("Ducati fault codes Engine P0101 Mass air flow current P0300 Misfire detected stored", text(dtcPdf));

        List<StreamReviewData> values = new ArrayList<>();
        for (String[] value : new String[][]{{"1", "Engine speed", "1450 rpm"}, {"2", "Coolant temperature", "88 °C"}}) {
            StreamReviewData data = new StreamReviewData();
            data.setIndex(value[0]);
            data.setName(value[1]);
            data.setValue(value[2]);
            values.add(data);
        }
        File streamPdf = StreamReviewHelper.saveToPDF(values, (StreamReviewHelper.StreamToPdfInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StreamReviewHelper.StreamToPdfInterface.class}, LABELS));
        assertEquals("Title Info Index Name Value 1 Engine speed1450 rpm 2 Coolant temperature88 °C", text(streamPdf));
    }

    @Test
    public void dtcWithoutStatusKeepsItsRowInAGroupWithStatus() throws Exception {
        File dtcPdf = DTCHelper.saveDTCToPDF(Collections.singletonList(Arrays.asList("Engine",
                "{CODE:'P0101',TEXT:'Mass air flow',STATUS:'current'}", "{CODE:'P0300',TEXT:'Misfire detected'}")),
                "dtc_no_status.pdf", "Ducati fault codes");
        assertEquals("Ducati fault codes Engine P0101 Mass air flow current P0300 Misfire detected", text(dtcPdf));
    }

    private static String text(File pdf) throws Exception {
        return new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1).replaceAll("\\s+", " ").trim();
    }

    private static List<ReportDataItem> items(String... json) throws Exception {
        List<ReportDataItem> list = new ArrayList<>();
        for (String item : json) {
            list.add(new ReportDataItem(new JSONObject(item)));
        }
        return list;
    }

    /** The caller's labels: each getStrX gives "X"; the report's PDF is report.pdf. */
    private static final InvocationHandler LABELS = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            return method.getName().equals("getPdfName") ? "report.pdf" : method.getName().replaceFirst("getStr(ing)?", "");
        }
    };

    private static ReportHelper.ReportToPdfInterface labels() {
        return (ReportHelper.ReportToPdfInterface) Proxy.newProxyInstance(ReportHelper.class.getClassLoader(),
                new Class<?>[]{ReportHelper.ReportToPdfInterface.class}, LABELS);
    }
}
