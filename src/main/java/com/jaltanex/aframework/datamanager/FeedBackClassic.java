/*
 * Loads preset feedback categories from an XML asset for the current language, falling back to the
 * English file when no file matches. Parsing is a single pull-parser pass: each "group" element
 * with a "name" attribute adds a new FeedBackClassic, and each "item" element's text goes onto the
 * most recently added group. Any failure returns the groups parsed up to that point.
 */
package com.jaltanex.aframework.datamanager;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeedBackClassic
{
    private String group;
    private List<String> itemList = new ArrayList<String>();

    public String getGroup() {
        return group;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public static List<FeedBackClassic> getFeedbackClassicList() {
        List<FeedBackClassic> result = new ArrayList<FeedBackClassic>();
        InputStream inputStream = null;
        try {
            // The asset listing is checked first so that a missing language file falls back to
            // English instead of failing when the file is opened.
            String[] list = GlobalVer.getAppContext().getAssets().list("feedback");
            String fileName = "feedback_" + GlobalVer.getCurrLang() + ".xml";
            if (Arrays.asList(list).contains(fileName))
                inputStream = GlobalVer.getAppContext().getAssets().open("feedback/" + fileName);
            else
                inputStream = GlobalVer.getAppContext().getAssets().open("feedback/feedback_en.xml");

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            FeedBackClassic feedbackClassic;
            String text;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A group without a name attribute adds nothing, so its items attach to
                        // the previous named group.
                        if (parser.getName().equalsIgnoreCase("group")) {
                            for (int i=0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equalsIgnoreCase("name")) {
                                    feedbackClassic = new FeedBackClassic();
                                    feedbackClassic.group = parser.getAttributeValue(i);
                                    result.add(feedbackClassic);
                                    break;
                                }
                            }
                        }
                        if (parser.getName().equalsIgnoreCase("item")) {
                            // An item that appears before any named group calls get(-1). The
                            // exception is caught and the groups parsed so far are returned.
                            feedbackClassic = result.get(result.size() -1);
                            // nextText leaves the parser on the item's end tag, and the next()
                            // below then moves past it.
                            text = parser.nextText();
                            feedbackClassic.itemList.add(text);
                        }
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(inputStream);
        }
        return result;
    }
    @Override
    public String toString() {
        return "\n    FeedBackClassic{\n        group=\"" + group + '\"' + "\n        itemList=" + itemList + "\n    }FeedBackClassic\n";
    }
}
