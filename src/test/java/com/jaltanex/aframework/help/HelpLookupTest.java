package com.jaltanex.aframework.help;

import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.vehicle.CarSearcher;
import com.jaltanex.aframework.vehicle.VinSearcher;
import com.welrorel.mbfvag.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HelpLookupTest {
    private static File sys;

    @BeforeClass
    public static void layOutData() throws Exception {
        File root = TestSupport.newDataRoot();
        TestSupport.writeConfig(root, "en", "Ducati", "Yamaha");
        sys = new File(root, "sys/en");
        TestSupport.write(new File(sys, "dict.txt"), "Throttle@Throttle valve\nThrottle body@Air intake\nIdle@Idle speed\n");
        TestSupport.write(new File(sys, "dtc_en.xml"), "<DTC><P0101 car=\"Ducati\" sys=\"Engine\" ext=\"Mass air flow\">"
                + "Check the MAF sensor</P0101><P0300 sys=\"Engine\" ext=\"Misfire\">Check the plugs</P0300></DTC>");
        TestSupport.write(new File(sys, "help/menu.en"), "<menu><item path=\"Engine\">Engine help</item></menu>");
        TestSupport.write(new File(sys, "help/engine/help.en"), "<HELP><ITEM TEXT=\"T1\">Idle</ITEM><T1>Warm up first</T1></HELP>");
        TestSupport.write(new File(sys, "faq/faq_ver.xml"), "<faq><ver name=\"3\"/></faq>");
    }

    @Test
    public void dictionaryDtcHelpFaqVinAndCarNameLookupsFindTheirEntries() throws Exception {
        Dict.init();
        assertEquals(2, Dict.getDictList("Thr").size());
        Dtc.init();
        assertEquals(Collections.singletonList("P0101"), Dtc.getDtcCodeList("P01"));
        assertEquals("Check the plugs", Dtc.getDtcByCode("P0300").getText());

        List<HelpIndex.HelpIndexMenu> menu = HelpIndex.parseMenu(HelpIndex.getMenuFile(new File(sys, "help")));
        assertEquals("Engine help", menu.get(0).getName());
        HelpIndex.HelpIndexContent help = HelpIndex.parseContent(HelpIndex.getHelpFile(menu.get(0).getSubFle())).get(0);
        assertEquals("Idle: Warm up first", help.getTitle() + ": " + help.getText());

        assertEquals("f7s_en_faq_3.pdf", FAQ.getPdf().getName());
        assertEquals("102", VinSearcher.getCarIdByVin("JYARN23E0AA000001"));
        assertEquals("Ducati", CarSearcher.match("duc", FcarApplication.carMenu).get(0).getCarName());
    }
}
