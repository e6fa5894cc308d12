/*
 * Finds a directory's help resources and parses them into lists of entries. The get*File methods
 * pick the file for the current language, falling back to the English one. parseMenu reads item
 * tags into HelpIndexMenu entries whose subFle points to another file in the same directory.
 * parseContent reads ITEM elements into HelpIndexContent title and text pairs. Both parsers return
 * an empty or partial list instead of throwing when a file is missing or malformed.
 */
package com.jaltanex.aframework.help;

import android.support.annotation.NonNull;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HelpIndex {
    public static File getMenuFile(String path) {
        return getMenuFile(new File(path));
    }

    /**
     * Tries menu.<lang> first, then menu.en, and returns null when neither exists; for example,
     * with language "de" and only menu.en present, it returns menu.en.
     */
    public static File getMenuFile(File dir) {
        String lang = GlobalVer.getCurrLang();
        File menuFle = new File(dir, "menu." + lang);
        if (!menuFle.exists()) {
            menuFle = new File(dir, "menu.en");
        }
        if (!menuFle.exists()) {
            menuFle = null;
        }
        return menuFle;
    }

    public static File getHelpFile(String path) {
        return getHelpFile(new File(path));
    }

    /**
     * Uses the same lookup as getMenuFile, applied to help.<lang> and then help.en, and returns
     * null when neither exists.
     */
    public static File getHelpFile(File dir) {
        String lang = GlobalVer.getCurrLang();
        File helpFile = new File(dir, "help." + lang);
        if (!helpFile.exists()) {
            helpFile = new File(dir, "help.en");
        }
        if (!helpFile.exists()) {
            helpFile = null;
        }
        return helpFile;
    }

    public static List<HelpIndexMenu> parseMenu(File menuFile) {
        List<HelpIndexMenu> list = new ArrayList<>();
        // A null or missing file yields an empty list, so callers can pass getMenuFile's result
        // straight in.
        if (menuFile != null && menuFile.exists()) {
            FileInputStream inputStream = null;
            try {
                XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
                inputStream = new FileInputStream(menuFile);
                pullParser.setInput(inputStream, "UTF-8");
                int eventType;
                // Any parse or I/O failure jumps to the catch below and ends the scan, but the
                // items read before it stay in the returned list.
                while ((eventType = pullParser.next()) != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (pullParser.getName().equalsIgnoreCase("item")) {
                                for (int i = 0; i < pullParser.getAttributeCount(); ++i) {
                                    // Only the first attribute named path (in any case) makes an
                                    // entry, and an item without one is skipped.
                                    if (pullParser.getAttributeName(i).equalsIgnoreCase("path")) {
                                        HelpIndexMenu menu = new HelpIndexMenu();
                                        // The path is lowercased and resolved against the menu
                                        // file's own directory, so path="Sub/A.xml" gives
                                        // <dir>/sub/a.xml.
                                        String path = pullParser.getAttributeValue(i).toLowerCase();
                                        menu.subFle = new File(menuFile.getParentFile(), path);
                                        // nextText reads the item's text and leaves the parser on
                                        // its end tag; an item that contains child elements throws
                                        // here and ends the whole parse.
                                        menu.name = pullParser.nextText();
                                        list.add(menu);
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FcarCommon.closeIO(inputStream);
            }

        }
        return list;
    }

    /**
     * Unlike parseMenu, this needs a non-null file; the whole document is parsed before any ITEM
     * is read, so a parse or I/O failure returns an empty list.
     */
    public static List<HelpIndexContent> parseContent(@NonNull File helpFile) {
        List<HelpIndexContent> list = new ArrayList<>();
        FileInputStream inputStream = null;
        try {
            Document document;
            Element root;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are kept as reference nodes rather than being replaced by their
            // text.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            inputStream = new FileInputStream(helpFile);
            document = builder.parse(inputStream);
            root = document.getDocumentElement();
            // each ITEM names, in its TEXT attribute, the tag that holds its text
            NodeList nodeList = root.getElementsByTagName("ITEM");
            for (int i = 0; nodeList != null && i < nodeList.getLength(); ++i) {
                Node node = nodeList.item(i);
                HelpIndexContent content = new HelpIndexContent();
                // The title is the ITEM's full text content, which includes the text of any child
                // elements.
                content.title = node.getTextContent();
                try {
                    // A missing TEXT attribute, or no element with the named tag, throws inside
                    // this inner try, so only this ITEM is skipped and the loop goes on.
                    String text = node.getAttributes().getNamedItem("TEXT").getNodeValue();
                    // Only the first element with that tag name is used; for example, TEXT="T1"
                    // takes the text of the first <T1> element anywhere under the root.
                    content.text = root.getElementsByTagName(text).item(0).getTextContent();
                    list.add(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (SAXException | ParserConfigurationException | IOException e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(inputStream);
        }
        return list;
    }

    /**
     * One menu entry, holding a display name and the file it refers to; only parseMenu builds it,
     * setting the private fields directly.
     */
    public static class HelpIndexMenu {
        private String name;
        private File subFle;

        private HelpIndexMenu() {
        }

        public String getName() {
            return name;
        }

        public File getSubFle() {
            return subFle;
        }
    }

    /**
     * One help topic, holding a title and its body text; only parseContent builds it.
     */
    public static class HelpIndexContent {
        private String title;
        private String text;

        private HelpIndexContent() {
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

}
