/*
 * Reads car menu XML with an XmlPullParser in two ways. getData walks a whole file and groups
 * every ITEM-like element under the value of the nearest preceding parent element, tagging each
 * with the name of the most recent M element. getMenuList scans for the first element whose tag
 * equals the requested type and returns either an XMLNote that points elsewhere or the ITEM
 * entries inside that element. Both return null when parsing throws.
 */
package com.jaltanex.diag.diagview;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.jaltanex.diag.dict.IOUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AnalyseCarMenuXML {

    /**
     * Carries the ID, FILE and XTABLE attributes of the element matched by getMenuList, which
     * returns it instead of a list when valid() holds.
     */
    public static class XMLNote {
        public String carModeID;
        public String carModeFile;
        public String carModeXTABLE;

        public XMLNote(XmlPullParser xmlPullParser) {
            carModeID = xmlPullParser.getAttributeValue(null, "ID");
            carModeFile = xmlPullParser.getAttributeValue(null, "FILE");
            carModeXTABLE = xmlPullParser.getAttributeValue(null, "XTABLE");
        }

        /**
         * Only FILE and XTABLE must be non-null and non-empty; ID is not checked.
         */
        public boolean valid() {
            return !strEmpty(carModeFile) && !strEmpty(carModeXTABLE);
        }

        private boolean strEmpty(String s) {
            return s == null || s.isEmpty();
        }

        @Override
        public String toString() {
            return "XMLNote{" +
                    "carModeID='" + carModeID + '\'' +
                    ", carModeFile='" + carModeFile + '\'' +
                    ", carModeXTABLE='" + carModeXTABLE + '\'' +
                    '}';
        }
    }

    /**
     * Keys keep the order in which each parent value first appears. Example: <M name="A"><parent
     * value="P"><ITEM value="x"/> yields {"P": [group "A", value "x"]}.
     */
    public static Map<String, List<MenuBean>> getData(File xmlFile) {
        Map<String, List<MenuBean>> map = new LinkedHashMap<>();
        String type = null;
        String group = null;
        FileReader reader = null;
        try {
            // 创建一个解析XML的工厂对象
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            // 得到一个PULL解析器
            XmlPullParser parser = factory.newPullParser();
            reader = new FileReader(xmlFile);
            // 设置解析的数据源
            parser.setInput(reader);
            // 直到文档的结尾处才停止解析
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                // 开始标签
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String name = parser.getName().trim();
                    if (name.equals("M")) {
                        group = parser.getAttributeValue(null, "name");
                    } else if (name.equals("parent")) {
                        type = parser.getAttributeValue(null, "value");
                        // Creates the list even when no ITEM follows, so every parent value
                        // appears as a key, possibly with an empty list.
                        if (map.get(type) == null) {
                            List<MenuBean> list = new ArrayList<>();
                            map.put(type, list);
                        }
                    } else if (name.startsWith("ITEM")) {
                        MenuBean menuBean = new MenuBean();
                        menuBean.setGroup(group).setValue(
                                parser.getAttributeValue(null, "value"));

                        // An ITEM seen before any parent has a null type; LinkedHashMap accepts a
                        // null key, so such items are grouped under null.
                        if (map.get(type) == null) {
                            List<MenuBean> list = new ArrayList<>();
                            map.put(type, list);
                        }
                        map.get(type).add(menuBean);
                    }
                }
                // Advances after every event, including ignored ones; without it the loop would
                // never leave the current event.
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partly built map, so the caller gets null rather than
            // partial data.
            map = null;
        } finally {
            IOUtil.closeIO(reader);
        }
        return map;
    }

    /**
     * Returns null when the file cannot be opened. The stream is closed only after the nested
     * parse has finished.
     */
    public static Object getMenuList(File xmlFile, String type) {
        Object objs = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(xmlFile);
            objs = getMenuList(fis, type);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(fis);
        }
        return objs;
    }


    /**
     * Result is an XMLNote, a List<MenuBean> or null. Once the type tag has opened, ITEMs are
     * collected until its closing tag.
     */
    public static Object getMenuList(InputStream inputStream, String type) {
        List<MenuBean> list = new ArrayList<>();
        boolean isCurrType = false;
        String group = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(inputStream));
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName().trim();
                        if (name.equals(type)) {
                            // A matched tag without a usable FILE/XTABLE pair falls through and
                            // starts collecting ITEMs instead.
                            if (parser.getAttributeCount() > 0) {
                                XMLNote note = new XMLNote(parser);
                                if (note.valid()) {
                                    return note;
                                }
                            }
                            isCurrType = true;
                        } else if (name.equals("ITEM") && isCurrType) {
                            MenuBean menuBean = new MenuBean();
                            // XTABLE is read before nextText(), because nextText() moves the
                            // parser to the ITEM end tag, where the attributes are gone.
                            menuBean.setGroup(group).setChild(parser.getAttributeValue(null, "XTABLE")).setValue(parser.nextText());
                            list.add(menuBean);
                        } else if (name.equals("TITLE")) {
                            parser.next();
                            group = parser.getText().trim();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName().trim();
                        // Returns at the closing tag even when no ITEM was found, giving an empty
                        // list rather than null.
                        if (name.equals(type)) {
                            return list;
                        }
                        break;
                }
                parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached only when the closing tag never appears.
        return list.isEmpty() ? null : list;
    }
}
