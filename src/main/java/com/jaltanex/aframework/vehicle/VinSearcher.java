/*
 * Identifies a vehicle from its VIN in two ways: by reading the VIN over the diagnostic link, and
 * by looking up vehicle IDs in a bundled asset file. readVinFromEcu loads command sets from the
 * OBD asset XML and sends each step through sendRec, which stamps a checksum onto the request and
 * waits for one reply frame. It returns 17 characters from the first VIN reply whose two init
 * replies matched. getCarIdByVin and getCarIdsByVin stream car_vin.xml and test each CAR entry's
 * text with vinMatch, which hands three-group patterns to matchWMI. getYearModelFromVin maps the
 * tenth VIN character to a model year near a given time.
 */
package com.jaltanex.aframework.vehicle;

import android.content.res.AssetManager;
import android.util.Xml;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.ILink;
import com.jaltanex.aframework.vcimanage.LinkManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

/**
 * vin码识别
 */
public class VinSearcher {

    /*ODBII读VIN码命令描述文件*/
    private static final String VIN_SCAN_CMD_XML_PATH = "vin/obdii.xml";

    /**
     * Builds one VinScanCmd per ODB element, in document order, from the text of the first MSG
     * under INIT_IO/SEND, INIT_IO/RECV, INIT_ECU/SEND, INIT_ECU/RECV and VIN. The asset is
     * reopened and reparsed on every call. On IOException, ParserConfigurationException or
     * SAXException the trace is printed and the list built so far is returned, so callers get an
     * empty or shorter list instead of an exception.
     */
    private static List<VinScanCmd> parseScanCmdList() {
        List<VinScanCmd> scanCmdList = new ArrayList<>();
        InputStream inputStream = null;
        try {
            AssetManager assetManager = GlobalVer.getAppContext().getAssets();
            inputStream = assetManager.open(VIN_SCAN_CMD_XML_PATH);
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(inputStream);
            NodeList ODBList = document.getElementsByTagName("ODB");
            for (int i = 0; i < ODBList.getLength(); i++) {
                VinScanCmd vinScanCmd = new VinScanCmd();

                //INIT_IO
                Element odb = (Element) ODBList.item(i);
                Element initIOElem = (Element) odb.getElementsByTagName("INIT_IO").item(0);
                //INIT_IO send
                Element sendIOElem = (Element) initIOElem.getElementsByTagName("SEND").item(0);
                NodeList sendMsgIOList = sendIOElem.getElementsByTagName("MSG");
                vinScanCmd.setInitIoSend(sendMsgIOList.item(0).getTextContent());
                //INIT_IO recv
                Element recvIOElem = (Element) initIOElem.getElementsByTagName("RECV").item(0);
                NodeList recvMsgIOList = recvIOElem.getElementsByTagName("MSG");
                vinScanCmd.setInitIoRec(recvMsgIOList.item(0).getTextContent());

                //INIT_ECU
                Element initECUElem = (Element) odb.getElementsByTagName("INIT_ECU").item(0);
                //INIT_ECU send
                Element sendECUElem = (Element) initECUElem.getElementsByTagName("SEND").item(0);
                NodeList sendECUList = sendECUElem.getElementsByTagName("MSG");
                vinScanCmd.setInitEcuSend(sendECUList.item(0).getTextContent());
                //INIT_ECU recv
                Element recvECUElem = (Element) initECUElem.getElementsByTagName("RECV").item(0);
                NodeList recvECUList = recvECUElem.getElementsByTagName("MSG");
                vinScanCmd.setInitEcuRec(recvECUList.item(0).getTextContent());

                //VIN
                Element vinElem = (Element) odb.getElementsByTagName("VIN").item(0);
                NodeList vinMsgList = vinElem.getElementsByTagName("MSG");
                vinScanCmd.setReadVin(vinMsgList.item(0).getTextContent());
                scanCmdList.add(vinScanCmd);
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            e.printStackTrace();
        } finally {
            // Reached on every exit path, including when open failed and inputStream is still
            // null.
            FcarCommon.closeIO(inputStream);
        }
        return scanCmdList;
    }

    /**
     * Holds the hex strings for one ODB entry: the IO init request and its expected reply, the ECU
     * init request and its expected reply, and the VIN read request.
     */
    private static class VinScanCmd {

        private String initIoSend;

        private String initIoRec;

        private String initEcuSend;

        private String initEcuRec;

        private String readVin;

        private String getInitIoSend() {
            return initIoSend;
        }

        private void setInitIoSend(String initIoSend) {
            this.initIoSend = initIoSend;
        }

        private String getInitIoRec() {
            return initIoRec;
        }

        private void setInitIoRec(String initIoRec) {
            this.initIoRec = initIoRec;
        }

        private String getInitEcuSend() {
            return initEcuSend;
        }

        private void setInitEcuSend(String initEcuSend) {
            this.initEcuSend = initEcuSend;
        }

        private String getInitEcuRec() {
            return initEcuRec;
        }

        private void setInitEcuRec(String initEcuRec) {
            this.initEcuRec = initEcuRec;
        }

        private String getReadVin() {
            return readVin;
        }

        private void setReadVin(String readVin) {
            this.readVin = readVin;
        }
    }

    /**
     * Length of a full VIN; it also bounds the accepted input lengths and the slice taken from the
     * ECU reply.
     */
    private static final int VIN_LEN = 17;

    /**
     * Generate check sum from 3rd byte to second last byte
     *
     * @param data 数据
     * @param len  数据长度
     */
    private static void GenCRC(byte[] data, int len) {
        // Sums the bytes from index 2 through len - 2 into a byte, so the sum wraps modulo 256,
        // then writes its bitwise complement into the last byte, overwriting what the request held
        // there. Example: {00, 00, 01, 02, 00} with len 5 sums to 3 and stores ~3 = 0xFC.
        byte _crc = 0;
        //from 3rd byte to (len-1) byte
        for (int i = 2; i < len - 1; ++i) {
            // The & 0xFF treats each byte as unsigned before adding; the compound assignment
            // narrows back to byte.
            _crc += data[i] & 0xFF;
        }
        data[len - 1] = (byte) (~(_crc));
    }

    /**
     * Parses the hex request and replaces its last byte with the checksum. If the current link is
     * connected, it sends the request and calls recvFrame with a 1024-byte buffer and a timeout
     * argument of 1000. The reply is rendered with Hex.toString using recLen - 1 as the length,
     * and readVinFromEcu formats its expected replies with the same length - 1, so the two strings
     * compare like for like. Returns "" when there is no connected link or no data.
     */
    private static String sendRec(String send) {
        byte[] dataSend = Hex.parse(send);
        GenCRC(dataSend, dataSend.length);
        ILink link = LinkManager.get().getLink();
        String result = "";
        if (link != null && link.isConnected()) {
            link.send(dataSend);

            byte[] dataBuff = new byte[1024];
            int recLen = link.recvFrame(dataBuff, dataBuff.length, 1000);

            if (recLen > 0) {
                result = Hex.toString(dataBuff, recLen - 1);
            }
        }
        return result;
    }

    /**
     * 从ECU读VIN码
     *
     * @return VIN码
     */
    public static String readVinFromEcu() {
        // Command sets are tried in asset order. A set is skipped as soon as its IO init reply or
        // ECU init reply differs from the expected string, or its VIN reply is empty or too short.
        // The first set that passes every step supplies the result.
        List<VinScanCmd> scanCmdList = VinSearcher.parseScanCmdList();
        for (VinScanCmd scanCmd : scanCmdList) {
            String initIORes = sendRec(scanCmd.getInitIoSend());

            byte[] initIORecData = Hex.parse(scanCmd.getInitIoRec());
            // Formatted with length - 1 to match how sendRec renders the received frame.
            String initIORecStr = Hex.toString(initIORecData, initIORecData.length - 1);

            if(!initIORes.equals(initIORecStr)){
                continue;
            }

            String initECURes = sendRec(scanCmd.getInitEcuSend());

            byte[] initECURecData = Hex.parse(scanCmd.getInitEcuRec());
            String initECURecStr = Hex.toString(initECURecData, initECURecData.length - 1);

            if(!initECURes.equals(initECURecStr)){
                continue;
            }

            String vinRes = sendRec(scanCmd.getReadVin());
            if (vinRes.equals("")) {
                continue;
            }

            byte[] vinResBytes = Hex.parse(vinRes);
            // The VIN is read as the 17 bytes at indexes 14 through 30 of the reply, so a reply
            // shorter than 31 bytes is skipped.
            int startIndex = 14;
            int endIndex = startIndex + VIN_LEN;
            if (vinResBytes.length < endIndex) {
                continue;
            }
            StringBuilder vinResBuilder = new StringBuilder();
            for (int i = startIndex; i < endIndex; i++) {
                // Each byte becomes one character of the VIN.
                vinResBuilder.append(String.format("%c", vinResBytes[i]));
            }
            return vinResBuilder.toString();
        }
        // Also returned when the asset yields no command sets.
        return "";
    }

    /**
     * Returns true when any of three tests hits. First, a full 17-character VIN appears verbatim
     * in the text. Second, if the text is three #-separated groups, matchWMI checks the VIN's
     * first three characters group by group. Otherwise, some comma-separated entry longer than two
     * characters must be a prefix of the VIN.
     */
    private static boolean vinMatch(String vin, String sectionText) {
        if (vin == null || sectionText == null) {
            return false;
        }

        if (vin.length() == VIN_LEN && sectionText.contains(vin)) {
            return true;
        }

        //匹配VIN 17码
        if (sectionText.matches("[0-9A-Z,]+#+[0-9A-Z,]+#+[0-9A-Z,]+")) { //不是以#分隔的3段时表示该段值没有VIN表达式
            // Commas inside the groups are dropped so each group becomes a plain set of allowed
            // characters, e.g. "A,B#C#1,2" becomes "AB#C#12".
            sectionText = sectionText.replaceAll(",", "");
            if (matchWMI(sectionText, vin)) {
                return true;
            }
            return false;
        } else {
            String[] sections = sectionText.split(",");
            for (String section : sections) {
                // Entries of two characters or fewer are ignored. When the VIN has been cut to
                // three characters, only entries of exactly three characters can be a prefix of
                // it.
                if (section.length() > 2 && vin.startsWith(section)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取车型ID
     *
     * @param vin VIN
     * @return 车型ID或""
     */
    public static String getCarIdByVin(String vin) {
        // Inputs longer than 17 or shorter than 3 characters give "". Lengths 3 to 16 are cut to
        // the first three characters, so only the three-group and comma-prefix tests in vinMatch
        // can match them.
        if (vin.length() > VIN_LEN) {
            return "";
        }

        if (vin.length() < 3) {
            return "";
        }

        if (vin.length() < VIN_LEN) {
            vin = vin.substring(0, 3);  // 无效VIN从前三位匹配
        }

        InputStream mIs = null;
        try {
            AssetManager assetManager = GlobalVer.getAppContext().getAssets();
            mIs = assetManager.open("vin/car_vin.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(mIs, "utf-8");

            while (true) {
                int nextEvent = parser.next();
                if (nextEvent == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (nextEvent) {
                    case XmlPullParser.START_TAG:
                        // Only CAR start tags with more than two attributes, whose first attribute
                        // is named id, are considered. nextText then reads the element's text and
                        // moves the parser to its end tag.
                        if ("CAR".equals(parser.getName()) && parser.getAttributeCount() > 2 &&
                                "id".equals(parser.getAttributeName(0))) {
                            String id = parser.getAttributeValue(0);
                            String text = parser.nextText();
                            // Uppercases the text and strips newlines and spaces, so the character
                            // classes and the three-group pattern in vinMatch apply to it.
                            text = text.toUpperCase().replaceAll("[\n ]", "").replace(" ", "");
                            if (vinMatch(vin, text)) {
                                // The first matching entry in file order wins; later matches are
                                // never read.
                                return id;
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any parsing or I/O error is printed and the method returns "".
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(mIs);
        }
        return "";
    }

    /**
     * 获取车型ID（多个）
     *
     * @param vin VIN
     * @return 车型ID，无VIN识别的车辆ID
     */
    public static List<String> getCarIdsByVin(String vin) {
        // Uses the same input rules and scan as getCarIdByVin, but collects every matching id in
        // file order, skipping nulls and duplicates. If an exception stops the scan, the ids found
        // before it are returned.
        List<String> carIdList = new ArrayList<>();

        if (vin.length() > VIN_LEN) {
            return carIdList;
        }

        if (vin.length() < 3) {
            return carIdList;
        }

        if (vin.length() < VIN_LEN) {
            vin = vin.substring(0, 3);  // 无效VIN从前三位匹配
        }

        InputStream mIs = null;
        try {
            AssetManager assetManager = GlobalVer.getAppContext().getAssets();
            mIs = assetManager.open("vin/car_vin.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(mIs, "utf-8");

            while (true) {
                int nextEvent = parser.next();
                if (nextEvent == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (nextEvent) {
                    case XmlPullParser.START_TAG:
                        if ("CAR".equals(parser.getName()) && parser.getAttributeCount() > 2 &&
                                "id".equals(parser.getAttributeName(0))) {
                            String id = parser.getAttributeValue(0);
                            String text = parser.nextText();
                            text = text.toUpperCase().replaceAll("[\n ]", "").replace(" ", "");
                            if (vinMatch(vin, text) && (id != null) && !carIdList.contains(id)) {
                                carIdList.add(id);
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(mIs);
        }

        return carIdList;
    }


    /**
     * 判断VIN前三位是否依次在三段车系字符串内
     *
     * @param section 车系字符串
     * @param vin     VIN
     * @return 全部包含返回true
     */
    private static boolean matchWMI(String section, String vin) {
        // Expects exactly three groups and compares only VIN positions 0 to 2: each character must
        // appear in the group with the same index. Example: section "ABC#DE#12" matches a VIN
        // starting "AD2", while "AF2" fails at the second group.
        String[] wmiSections = section.split("#");
        if (wmiSections.length != 3 || vin.length() < 3) {
            return false;
        }
        boolean allInclude = true;
        //只比较前三位
        for (int i = 0; i < vin.length() && i != 3; i++) {
            if (wmiSections[i].indexOf(vin.charAt(i)) == -1) {
                allInclude = false;
                break;
            }
        }
        return allInclude;
    }

    /**
     * 从VIN码获取车型年份
     */
    private static final int YEAR_CHAR_INDEX = 9;
    /**
     * One cycle spans 30 codes, matching the offsets 0 to 29 in the table below.
     */
    private static final int YEAR_CIRCLE = 30;
    private static final int BASE_YEAR = 2010;

    /**
     * Maps a contiguous character range to consecutive offsets that start at offset.
     */
    private static class YearVin {
        private YearVin(char startChar, char endChar, int offset) {
            this.startChar = startChar;
            this.endChar = endChar;
            this.offset = offset;
        }
        private char startChar;
        private char endChar;
        private int offset;    //基准年的偏移量
    }

    private static YearVin[] createVinYearParam() {
        // The ranges leave out I, O, Q, U, Z and 0, so those characters get no offset. The ranges
        // do not overlap.
        YearVin[] vinYears = {
                new YearVin('A', 'H', 0),
                new YearVin('J', 'N', 8),
                new YearVin('P', 'P', 13),
                new YearVin('R', 'T', 14),
                new YearVin('V', 'Y', 17),
                new YearVin('1', '9', 21)
        };
        return vinYears;
    }

    /**
     * Returns the range's offset plus the distance from its start character, e.g. 'K' lies in J to
     * N and gives 8 + 1 = 9, and '9' gives 21 + 8 = 29. Returns -1 when no range holds the
     * character.
     */
    private static int findYearOffset(char yearChar) {
        int yearOffset = -1;
        YearVin[] vinYear = createVinYearParam();
        for (YearVin yearVin : vinYear) {
            if (yearChar >= yearVin.startChar && yearChar <= yearVin.endChar) {
                yearOffset = yearVin.offset + yearChar - yearVin.startChar;
                break;
            }
        }
        return yearOffset;
    }


    /**
     * 根据vin码第十位字符计算出对应的年款，以2010年为基准，30年一个周期
     * <p>
     * A-H、J-N、P、R-T、V-Y、1-9依次对应偏移0-29
     *
     * @param Vin  车辆车架号
     * @param mark 当前时间（毫秒）
     * @return 对应的年款，无效时返回-1
     */
    public static int getYearModelFromVin(String Vin, long mark) {

        //无效VIN码则返回-1
        if (Vin == null || Vin.length() != VIN_LEN) {
            return -1;
        }

        //第一步，获取第十个字符，并判断其偏移
        char yearChar = Vin.toUpperCase().charAt(YEAR_CHAR_INDEX);
        // Index 9 is the tenth character; uppercasing lets lowercase year codes match the table.
        int yearOffset = findYearOffset(yearChar);
        if (yearOffset < 0) {
            //无效字符，返回-1
            return -1;
        }

        //第二步，考虑计算基准年度
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mark);
        // The year is taken from mark in the default time zone. The cycle start is the latest year
        // of the form 2010 + 30k not after it (for years from 1980 on), and the offset is added to
        // that.
        int year = calendar.get(Calendar.YEAR);

        //第三步，基准年度加偏移量得出当前循环周期的年份
        int baseYear = ((year - BASE_YEAR + YEAR_CIRCLE) / YEAR_CIRCLE - 1) * YEAR_CIRCLE + BASE_YEAR + yearOffset;
        // A result more than one year past the year of mark moves back one cycle. Example: mark in
        // 2024 with '9' (offset 29) gives 2010 + 29 = 2039, which exceeds 2025 and becomes 2009;
        // 'P' (offset 13) gives 2023, which is kept.
        while (baseYear > year + 1) { //往回减
            baseYear -= YEAR_CIRCLE;
        }

        return baseYear;
    }

}
