/*
 * Loads a simulation XML file into a SimulateProtocol with a CUSTOMUR command, an INIT_IO command
 * and AUTOSEND flag, and the COMM items, each holding ACTIVE text, an ENABLE flag, SEND and RECE
 * lists, and Y operators attached to a SEND. getSimulateByPull streams the file and commits
 * pending objects when INIT_IO, CUSTOMUR or an ITEM closes. getSimulateByDoc builds a DOM tree and
 * hands the first CUSTOMUR, INIT_IO and COMM elements to initCustomur, initInitIO and initComm.
 * Parse and I/O errors are printed, and whatever was built so far is returned.
 */
package com.jaltanex.aframework.simulate;

import com.jaltanex.aframework.vcimanage.Hex;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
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
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取模拟文件工具类
 */
public class SimulateHelper {
    /**
     * Both parsers match this with startsWith, so any element whose name begins with ITEM, such as
     * ITEM_0 or ITEM_1, counts as one item version.
     */
    protected static final String NODE_ITEM = "ITEM";//版本
    private static final String NODE_ACTIVE = "ACTIVE";//激活标志
    private static final String NODE_AUTOSEND = "AUTOSEND";//自发标志


    private static final String NODE_COMM = "COMM";//通信节点 T
    private static final String NODE_INIT = "INIT_IO";//INIT节点 T
    private static final String NODE_CUSTOMUR = "CUSTOMUR";//CUSTOMUR T
    private static final String NODE_CMD = "CMD";//CMD
    private static final String NODE_ENABLE = "ENABLE";//是否启用

    private static final String NODE_SEND = "SEND";//发送标记
    private static final String NODE_RECE = "RECE";//接收标记

    private static final String ATTR_RD = "RD";//接收标记-代码
    private static final String ATTR_SD = "SD";//发送标记 -代码
    private static final String ATTR_CD = "CD";//协议标记
    private static final String ATTR_HIDE = "HIDE";//是否隐藏
    private static final String ATTR_TIME = "TIME";//发送时间间隔


    /**
     * The three sections are created and set before parsing starts, so the returned protocol has
     * CUSTOMUR, INIT_IO and COMM objects even when the file lacks them or parsing fails; their
     * contents fill in as tags are met.
     */
    public static SimulateProtocol getSimulateByPull(String simulateFilePath) {
        SimulateProtocol simulateProtocol = new SimulateProtocol();
        SimulateCustomur simulateCustomur = new SimulateCustomur();
        simulateProtocol.setSimulateCustomur(simulateCustomur);
        SimulateInit simulateInit = new SimulateInit();
        simulateProtocol.setSimulateInit(simulateInit);
        SimulateComm simulateComm = new SimulateComm();
        simulateProtocol.setSimulateComm(simulateComm);

        // These hold the most recently read SEND, ITEM, CMD and AUTOSEND across events and are
        // never reset, so a section takes whatever was read last when it closes; with several CMD
        // elements under INIT_IO, only the last one is kept.
        SimulateSend simulateSend = null;
        SimulateItem simulateItem = null;
        SimulateCmd simulateCmd = null;
        SimulateAutoSend autoSend = null;
        // Try-with-resources closes the reader whether parsing ends normally or by exception.
        try (FileReader reader = new FileReader(simulateFilePath)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);

/*
                INIT_IO
                    CMD  多条
                    AutoSend
                CUSTOMUR
                    CMD  多条
                COMM
                    ITEM_(多版本)
                        Active
                        ENABLE
                        RECE
                        SEND
                        Y
*/

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    // Attributes are read before nextText because nextText moves the parser to the
                    // element's END_TAG, where attributes are no longer available.
                    if (parser.getName().equals(NODE_CMD)) {// CMD 或者CMD Flag = ""
                        simulateCmd = new SimulateCmd();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals(ATTR_CD)) {
                                simulateCmd.setFlag(parser.getAttributeValue(i));
                            }
                        }
                        simulateCmd.setCmd(parser.nextText());
                    } else if (parser.getName().equals(NODE_AUTOSEND)) {
                        autoSend = new SimulateAutoSend();
                        // True only for the exact text "1"; "0", "true" or a 1 with surrounding
                        // whitespace all give false.
                        autoSend.setAutoSend("1".equals(parser.nextText()));
                    } else if (parser.getName().startsWith(NODE_ITEM)) {
                        // A new ITEM replaces the current one, and later ENABLE, RECE, SEND and
                        // ACTIVE elements attach to it; before the first ITEM, those elements are
                        // read but dropped by the null checks.
                        simulateItem = new SimulateItem();
                        simulateItem.setNodeName(parser.getName());
                    } else if (parser.getName().equals(NODE_ENABLE)) {
                        SimulateEnable simulateEnable = new SimulateEnable();
                        simulateEnable.setEnAble("1".equals(parser.nextText()));
                        if (simulateItem != null) { //使能标记
                            simulateItem.setSimulateEnable(simulateEnable);
                        }
                    } else if (parser.getName().equals(NODE_RECE)) {//接收  //HIDE TIME
                        SimulateRece simulateRece = new SimulateRece();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals(ATTR_RD)) {
                                simulateRece.setFlag(parser.getAttributeValue(i));
                            } else if (attrName.equals(ATTR_HIDE)) {
                                simulateRece.setHide("1".equals(parser.getAttributeValue(i)));
                            } else if (attrName.equals(ATTR_TIME)) {
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // TIME such as "5s"; the catch below does not cover it, so it
                                // propagates to the caller.
                                simulateRece.setTime(Integer.valueOf(parser.getAttributeValue(i)));
                            }
                        }
                        simulateRece.setCmd(parser.nextText());
                        if (simulateItem != null) {
                            simulateItem.addSimulateRecv(simulateRece);
                        }
                    } else if (parser.getName().equals(NODE_SEND)) {
                        simulateSend = new SimulateSend();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName.equals(ATTR_SD)) {
                                simulateSend.setFlag(parser.getAttributeValue(i));
                            } else if (attrName.equals(ATTR_HIDE)) {
                                simulateSend.setHide("1".equals(parser.getAttributeValue(i)));
                            } else if (attrName.equals(ATTR_TIME)) {
                                simulateSend.setTime(Integer.valueOf(parser.getAttributeValue(i)));
                            }
                        }
                        // nextText accepts only text content and throws XmlPullParserException if
                        // SEND contains a child element, which ends parsing through the catch
                        // below.
                        simulateSend.setCmd(parser.nextText());
                        if (simulateItem != null) {
                            simulateItem.addSimulateSend(simulateSend);
                        }
                    } else if (parser.getName().equals(NODE_ACTIVE)) {
                        SimulateActive simulateActive = new SimulateActive();
                        simulateActive.setActiveMsg(parser.nextText());
                        if (simulateItem != null) {
                            simulateItem.setSimulateActive(simulateActive);
                        }
                    } else {
                        // Any other element whose name begins with Y becomes an operator on the
                        // most recent SEND; because simulateSend is not cleared when a new ITEM
                        // starts, a Y before that item's first SEND lands on the previous item's
                        // last SEND.
                        if (parser.getName().startsWith("Y")) {
                            SimulateOperator simulateOperator = new SimulateOperator(parser.getName(), parser.nextText());
                            if (simulateSend != null) {
                                simulateSend.addOperate(simulateOperator);
                            }
                        }
                    }
                } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                    // Closing INIT_IO commits the CMD and AUTOSEND read most recently; if none has
                    // been read yet, the fields are set to null.
                    if (parser.getName().equals(NODE_INIT)) {
                        simulateInit.setAutoSend(autoSend);
                        simulateInit.setSimulateCmd(simulateCmd);
                    } else if (parser.getName().equals(NODE_CUSTOMUR)) {
                        // Closing CUSTOMUR commits whatever CMD was read last, which is the one
                        // from INIT_IO if CUSTOMUR holds no CMD of its own.
                        simulateCustomur.setSimulateCmd(simulateCmd);
                    } else if (parser.getName().startsWith(NODE_ITEM)) {
                        // Closing an ITEM stores the current item; addItem skips it if that same
                        // object is already in the list.
                        simulateComm.addItem(simulateItem);
                    }
                }
                // This moves past the END_TAG that nextText left the parser on, so the closing
                // tags of text elements such as CMD never reach the END_TAG branch.
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are only printed; the protocol is still returned with whatever sections and
            // items were committed before the failure.
            e.printStackTrace();
        }

        return simulateProtocol;
    }


    /**
     * Unlike getSimulateByPull, a section whose element is missing is never assigned, so
     * SimulateProtocol keeps its initial value for it; only the first CUSTOMUR, INIT_IO and COMM
     * found anywhere below the root are used.
     */
    public static SimulateProtocol getSimulateByDoc(String simulateFilePath) {
        SimulateProtocol simulateProtocol = new SimulateProtocol();
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // 禁止解析外部实体
        try {
            // Disables external general and parameter entities; a factory that rejects a feature
            // throws ParserConfigurationException, which is ignored, and if the first call throws,
            // the second is skipped.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 解析器不支持这些特性
        }
        // Entity references stay as reference nodes in the tree instead of being replaced by their
        // text.
        docBuilderFactory.setExpandEntityReferences(false);
        try {
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new File(simulateFilePath));
            Element root = doc.getDocumentElement();
            // getElementsByTagName searches all descendants in document order, so item(0) is the
            // first CUSTOMUR at any depth, not only a direct child of the root.
            NodeList customurList = root.getElementsByTagName(NODE_CUSTOMUR);
            if (customurList != null && customurList.getLength() > 0) {
                Element customurElement = (Element) customurList.item(0);
                initCustomur(customurElement, simulateProtocol);
            }

            NodeList initIOList = root.getElementsByTagName(NODE_INIT);
            if (initIOList != null && initIOList.getLength() > 0) {
                Element initIOElement = (Element) initIOList.item(0);
                initInitIO(initIOElement, simulateProtocol);
            }

            NodeList commList = root.getElementsByTagName(NODE_COMM);
            if (commList != null && commList.getLength() > 0) {
                Element commElement = (Element) commList.item(0);
                initComm(commElement, simulateProtocol);
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // A NumberFormatException from a TIME attribute in initComm is not among these types
            // and escapes the method.
            e.printStackTrace();
        }
        return simulateProtocol;
    }


    /**
     * Stores a SimulateCustomur only when CUSTOMUR has a CMD carrying a CD attribute, using the
     * first CMD at any depth; otherwise the protocol is left unchanged.
     */
    private static void initCustomur(Element customurElement, SimulateProtocol simulateProtocol) {

        SimulateCustomur simulateCustomur = new SimulateCustomur();

        NodeList cmdList = customurElement.getElementsByTagName(NODE_CMD);
        if (cmdList != null && cmdList.getLength() != 0) {
            Element cmdElement = (Element) cmdList.item(0);
            SimulateCmd simulateCmd = new SimulateCmd();
            Node attrFlag = cmdElement.getAttributeNode(ATTR_CD);
            if (attrFlag != null) {
                simulateCmd.setFlag(attrFlag.getTextContent());
                String cmd = cmdElement.getTextContent();
                // The CMD text, including any surrounding whitespace, goes through Hex.parse and
                // back through Hex.toString, so the stored command is that re-encoded form rather
                // than the raw text.
                simulateCmd.setCmd(Hex.toString(Hex.parse(cmd)));
                simulateCustomur.setSimulateCmd(simulateCmd);
                simulateProtocol.setSimulateCustomur(simulateCustomur);
            }
        }
    }

    /**
     * Builds a SimulateInit from the first CMD under INIT_IO, but assigns it only when that CMD
     * has a CD attribute and an AUTOSEND element also exists; for example, a CMD with CD and no
     * AUTOSEND leaves the protocol's init unchanged.
     */
    private static void initInitIO(Element initIOElement, SimulateProtocol simulateProtocol) {

        SimulateInit simulateInit = new SimulateInit();

        NodeList cmdList = initIOElement.getElementsByTagName(NODE_CMD);
        if (cmdList == null || cmdList.getLength() == 0) {
            return;
        }
        Element customurCmd = (Element) cmdList.item(0);
        SimulateCmd simulateCmd = new SimulateCmd();
        Node attrFlag = customurCmd.getAttributeNode(ATTR_CD);
        if (attrFlag != null) {
            simulateCmd.setFlag(attrFlag.getTextContent());
            String cmd = customurCmd.getTextContent();
            simulateCmd.setCmd(Hex.toString(Hex.parse(cmd)));
            simulateInit.setSimulateCmd(simulateCmd);

            NodeList autoSendList = initIOElement.getElementsByTagName(NODE_AUTOSEND);
            if (autoSendList == null || autoSendList.getLength() == 0) {
                return;
            } else {
                Element autoSendElement = (Element) autoSendList.item(0);
                SimulateAutoSend simulateAutoSend = new SimulateAutoSend();
                // getTextContent is not trimmed, so an AUTOSEND whose 1 sits on its own indented
                // line compares false.
                simulateAutoSend.setAutoSend(autoSendElement.getTextContent().equals("1"));
                simulateInit.setAutoSend(simulateAutoSend);
                simulateProtocol.setSimulateInit(simulateInit);
            }
        }
    }

    /**
     * Walks only the direct children of COMM; text and comment nodes between elements fail the
     * ITEM prefix test and are skipped. The new SimulateComm replaces the protocol's COMM only
     * after the loop completes.
     */
    private static void initComm(Element commElement, SimulateProtocol simulateProtocol) {
        SimulateComm simulateComm = new SimulateComm();
        NodeList nodeList1 = commElement.getChildNodes();
        // A null child list ends the method without assigning any COMM.
        if (nodeList1 == null) {
            return;
        }
        List<SimulateSend> simulateSendList;
        for (int i = 0; i < nodeList1.getLength(); i++) {                                       //ITEM_
            Node node1 = nodeList1.item(i);
            if (node1.getNodeName().startsWith(NODE_ITEM)) {
                SimulateItem simulateItem = new SimulateItem();
                simulateItem.setNodeName(node1.getNodeName());
                NodeList nodeList2 = node1.getChildNodes();
                // Returning here, rather than skipping this item, abandons every item already read
                // in this COMM.
                if (nodeList2 == null) {
                    return;
                }
                for (int j = 0; j < nodeList2.getLength(); j++) {                                   //ACTIVE CMD SEND RECE ENEABLE
                    Node node2 = nodeList2.item(j);
                    // Children are matched by node name; text nodes are named #text and comments
                    // #comment, so they fall to default and are ignored.
                    switch (node2.getNodeName()) {
                        case NODE_ACTIVE:
                            SimulateActive simulateActive = new SimulateActive();
                            // ACTIVE text is kept untrimmed, unlike SEND and RECE below; a second
                            // ACTIVE in the same item replaces the first.
                            String activeText = node2.getTextContent();
                            simulateActive.setActiveMsg(activeText);
                            simulateItem.setSimulateActive(simulateActive);
                            break;
                        case NODE_ENABLE:
                            SimulateEnable simulateEnable = new SimulateEnable();
                            simulateEnable.setEnAble(node2.getTextContent().equals("1"));
                            simulateItem.setSimulateEnable(simulateEnable);
                            break;
                        case NODE_SEND:
                            SimulateSend simulateSend = new SimulateSend();
                            // SEND text is trimmed, so indentation around the command does not
                            // reach the stored cmd; the pull parser does not trim it.
                            simulateSend.setCmd(node2.getTextContent().trim());
                            // The cast holds because only element nodes carry the name SEND.
                            Node sdNodeValue = ((Element) node2).getAttributeNode(ATTR_SD);
                            if (sdNodeValue != null) {
                                simulateSend.setFlag(sdNodeValue.getNodeValue());
                            }
                            Node timeNodeValue = ((Element) node2).getAttributeNode(ATTR_TIME);
                            if (timeNodeValue != null) {
                                // A non-numeric TIME throws NumberFormatException, which no catch
                                // in this class handles.
                                simulateSend.setTime(Integer.valueOf(timeNodeValue.getNodeValue()));
                            }
                            Node hideNodeValue = ((Element) node2).getAttributeNode(ATTR_HIDE);
                            if (hideNodeValue != null) {
                                simulateSend.setHide(hideNodeValue.getNodeValue().equals("1"));
                            }
                            simulateItem.addSimulateSend(simulateSend);
                            break;
                        case NODE_RECE:
                            SimulateRece simulateRece = new SimulateRece();
                            // RECE follows the same rules as SEND: trimmed text, an optional RD
                            // flag, a numeric TIME, and HIDE true only for "1".
                            simulateRece.setCmd(node2.getTextContent().trim());
                            Node rdNodeValue = ((Element) node2).getAttributeNode(ATTR_RD);
                            if (rdNodeValue != null) {
                                simulateRece.setFlag(rdNodeValue.getNodeValue());
                            }
                            Node timeReNodeValue = ((Element) node2).getAttributeNode(ATTR_TIME);
                            if (timeReNodeValue != null) {
                                simulateRece.setTime(Integer.valueOf(timeReNodeValue.getNodeValue()));
                            }

                            Node hideReNodeValue = ((Element) node2).getAttributeNode(ATTR_HIDE);
                            if (hideReNodeValue != null) {
                                simulateRece.setHide(hideReNodeValue.getNodeValue().equals("1"));
                            }
                            simulateItem.addSimulateRecv(simulateRece);
                            break;
                        default:
                            // A Y-prefixed element attaches to the last SEND already added to this
                            // same item, so it must come after its SEND; a Y before the item's
                            // first SEND is dropped.
                            if (node2.getNodeName().startsWith("Y")) {
                                simulateSendList = simulateItem.getSimulateSendList();
                                if (simulateSendList.size() > 0) {
                                    SimulateSend simulateSendTmp = simulateSendList.get(simulateSendList.size() - 1);
                                    simulateSendTmp.addOperate(new SimulateOperator(node2));
                                }
                            }
                            break;
                    }
                }
                simulateComm.addItem(simulateItem);
            }

        }
        simulateProtocol.setSimulateComm(simulateComm);
    }

}
