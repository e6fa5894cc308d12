/*
 * Finds the FAQ PDF in the FAQ directory from a version read out of faq_ver.xml. getFaqVer takes
 * the name attribute of the first matching ver element, and getPdf puts that version into the PDF
 * file name. If the XML file is missing, the version is an empty string. A version file that
 * yields no version, or cannot be parsed, is deleted.
 */
package com.jaltanex.aframework.help;

import android.util.Xml;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FAQ {

    public static File getPdf() {
        String FaqVer = getFaqVer();
        // E.g. version "1.2" gives the file f7s_en_faq_1.2.pdf.
        String st = "f7s_en_faq_" + FaqVer + ".pdf";
        return new File(GlobalVer.getFaqDirPath(), st);
    }

    public static File getXml() {
        return new File(GlobalVer.getFaqDirPath(), "faq_ver.xml");
    }

    public static String getFaqVer() {
        String str = "";
        File xml = getXml();
        // A missing file returns the empty default without parsing.
        if (xml.exists()) {
            str = getFaqVer(xml);
        }
        return str;
    }

    public static String getFaqVer(File xml) {
        String verName = "";
        if (xml.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(xml);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(inputStream, "utf-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // A ver tag matches only if its first attribute is "name": <ver
                            // name="3"/> gives "3", but <ver id="x" name="3"/> is passed over and
                            // scanning goes on to later tags.
                            if (parser.getName().equals("ver") && parser.getAttributeCount() > 0) {
                                if (parser.getAttributeName(0).equals("name")) {
                                    verName = parser.getAttributeValue(0);
                                    // Returning here still runs the finally that closes the
                                    // stream, and skips the delete below.
                                    return verName;
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // Parse or read errors fall through to the delete below, just as a document with
                // no matching ver tag does.
                e.printStackTrace();
            } finally {
                FcarCommon.closeIO(inputStream);
            }
            // no version found or the file is unreadable: remove it
            FileTools.delete(xml);
        }
        // An empty result means the file was missing, or it had no usable version and has been
        // deleted.
        return verName;
    }
}
