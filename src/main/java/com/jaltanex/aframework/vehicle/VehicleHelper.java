/*
 * Builds the vehicle menu tree (menu, classic, group, car) for a language and answers lookups and
 * history queries against it. getCarMenu(lang, vLang) reads the menu from a database when the
 * application's new-menu authorization is on. Otherwise, or when the database has nothing and the
 * config file's MD5 matches a stored code, it parses the language's config XML with a pull parser
 * and, under that authorization, writes the result back to the database. Id, group and path
 * lookups search FcarApplication.carMenu and then the tryout menu from TryoutMenuMgr. History
 * methods open a VehicleHistoryDbHelper per call and sort results newest first.
 */
package com.jaltanex.aframework.vehicle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.help.PinyinGetter;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VehicleHelper {
    /**
     * Menu ids matched by exact string equality against vMenu.getMenuId() when the support flags
     * are set; "859" also appears in signalProducerSn, so that menu gets both the pump and the
     * signal-producer flag.
     */
    private static String[] pincodeSn = { "687", "715" };
    private static String[] pumpSn = { "649", "665", "667", "779", "781", "765", "859" };
    private static String[] signalProducerSn = { "859" };

    /**
     * 获取车系
     *
     * @return
     */
    public static VehicleMenu getCarMenu() {
        // A null vLang makes getCarMenu(lang, vLang) use the plain per-language database read
        // instead of the compatible-language one.
        return getCarMenu(GlobalVer.getCurrLang(), null);
    }

    /**
     * 获取兼容车系
     *
     * @return VehicleMenu
     */
    public static VehicleMenu getCarMenuCompatible() {
        return getCarMenuCompatible(GlobalVer.getCurrLang());
    }

    private static VehicleMenu getCarMenuCompatible(String lang) {
        // Passes the channel's compatible language for lang as vLang, which selects
        // CarMenuDb.readSupportVehicleMenu when the database path is taken.
        return getCarMenu(lang, FcarApplication.getChannelInfo().getCompatibleLang(lang));
    }

    /**
     * Returns a non-null menu: the database result, else the parsed config file, else an empty
     * VehicleMenu. The FAQ, pincode, pump and signal-producer flags are applied to whichever one
     * is returned.
     */
    private static VehicleMenu getCarMenu(String lang, String vLang) {
        VehicleMenu vMenu = null;

        boolean isNewMenuAuth = FcarApplication.getInstence().isNewMenuAuth();
        if (isNewMenuAuth) {
            if (null == vLang || vLang.isEmpty()) {
                vMenu = CarMenuDb.readVehicleMenu(lang);
            } else {
                vMenu = CarMenuDb.readSupportVehicleMenu(lang, vLang);
            }
        }

        // The file fallback runs only when the database gave nothing and either the authorization
        // is off or checkConfigAuth passes. With the authorization on, an empty database and a
        // mismatched MD5, no file is read and an empty menu is returned.
        if ((null == vMenu) && ((!isNewMenuAuth) || (isNewMenuAuth && checkConfigAuth(lang)))) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(GlobalVer.getConfigPath(lang));
                vMenu = getCarMenu(inputStream);
                if (isNewMenuAuth) {
                    // Storing the parsed menu lets later calls with the authorization on find it
                    // through the database read above instead of parsing the file again.
                    VehicleHelper.insertConfigMenu2Db(vMenu, lang);
                }
            } catch (Exception ex) {
                // A failure while opening or parsing leaves vMenu null. A failure inside
                // insertConfigMenu2Db happens after vMenu was assigned, so the parsed menu is
                // still returned.
                ex.printStackTrace();
            } finally {
                FcarCommon.closeIO(inputStream);
            }
        }

        // Keeps the setters below from running on null.
        if (null == vMenu) {
            vMenu = new VehicleMenu();
        }

        setFaqSupport(vMenu);
        final String menuId = vMenu.getMenuId();
        // Example: menu id "665" gives pincode false, pump true, signal producer false; id "859"
        // gives pump and signal producer true.
        vMenu.setSupportPincode(Arrays.asList(pincodeSn).contains(menuId));
        vMenu.setSupportPump(Arrays.asList(pumpSn).contains(menuId));
        vMenu.setSupportSignalProducer(Arrays.asList(signalProducerSn).contains(menuId));
        return vMenu;
    }

    /**
     * 获取兼容的体验车系
     *
     * @return
     */
    static VehicleMenu getTryoutCarMenuCompatible() {
        return getTryoutCarMenuCompatible(GlobalVer.getCurrLang());
    }

    private static VehicleMenu getTryoutCarMenuCompatible(String lang) {
        return getTryoutCarMenu(lang, FcarApplication.getChannelInfo().getCompatibleLang(lang));
    }

    public static VehicleMenu getTryoutCarMenu() {
        return getTryoutCarMenu(GlobalVer.getCurrLang(), null);
    }

    /**
     * Unlike getCarMenu, there is no file fallback and no empty default, so this returns whatever
     * TryoutCarMenuDb yields, null included.
     */
    private static VehicleMenu getTryoutCarMenu(String lang, String vLang) {
        VehicleMenu value = null;
        if (null == vLang || vLang.isEmpty()) {
            value = TryoutCarMenuDb.readVehicleMenu(lang);
        } else {
            value = TryoutCarMenuDb.readSupportVehicleMenu(lang, vLang);
        }
        return value;
    }

    /**
     * Compares the MD5 of the language's config file with the code stored for the device serial
     * number and language. A null MD5 yields false without reading the stored code.
     */
    private static boolean checkConfigAuth(String lang) {
        boolean result = false;
        String fileMd5 = FileTools.getFileMD5(GlobalVer.getConfigPath(lang));
        if (null != fileMd5) {
            String configAuth = SpTools.getConfigAuthCode(GlobalVer.getSerialNumber(), lang);
            result = fileMd5.equals(configAuth);
        }
        return result;
    }

    static void insertConfigMenu2Db(VehicleMenu vMenu, String lang) {
        // Wraps the menu in a CarMenu through getCarDataFromVehicleMenu and hands it to
        // CarMenuDb.reInsertCarMenu under lang.
        CarMenu carMenu = new CarMenu();
        CarData carData = getCarDataFromVehicleMenu(vMenu);
        carMenu.setData(carData);
        CarMenuDb.reInsertCarMenu(carMenu, lang);
    }

    /**
     * Never returns null. A null menu gives a CarData with no classes, functions or product info.
     * Functions are the values of the menu's function map, appended in that map's iteration order,
     * and the motor code is set only when a motor was parsed.
     */
    @NonNull
    static CarData getCarDataFromVehicleMenu(VehicleMenu vMenu) {
        CarData carData = new CarData();
        if (vMenu != null) {
            carData.setCarClasss(vMenu.getCarClassicList());
            carData.setFunctions(new ArrayList<>());
            if (vMenu.getFunctionList() != null) {
                carData.getFunctions().addAll(vMenu.getFunctionList().values());
            }
            ProductInfo productInfo = new ProductInfo();
            carData.setProductInfo(productInfo);
            productInfo.setId(vMenu.getMenuId());
            productInfo.setName(vMenu.getMenuName());
            if (vMenu.getMotor() != null) {
                productInfo.setMotorCode(vMenu.getMotor().getCode());
            }
        }
        return carData;
    }

    /**
     * 解析configxx.xml文件，并返回VehicleMenu对象
     *
     * @param inputStream
     * @return VehicleMenu
     * @throws Exception
     */
    public static VehicleMenu getCarMenu(InputStream inputStream) throws Exception {
        // Walks the document once, keeping the open classic (vCC), group (vGroup) and car (vCar)
        // in these locals. START_TAG opens them and END_TAG commits each one into its parent. The
        // caller owns the stream and must close it.
        VehicleCar vCar = null;
        VehicleGroup vGroup = null;
        VehicleClassic vCC = null;
        VehicleMenu vMenu = null;
        // 注意InputStream读取之后，调用相应的关闭操作哦
        vMenu = new VehicleMenu();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) { // 判断是否到文档末尾
            if (eventType == XmlPullParser.START_TAG) {
                // Function tags are collected wherever they occur, each one passed to addFunction.
                if (parser.getName().equals("Function")) {
                    vMenu.addFunction(VehicleHelper.parser2Function(parser));
                }

                if (parser.getName().equals("Motor")) {
                    try {
                        // A Motor tag that fails to parse is skipped, and parsing of the rest of
                        // the document continues.
                        vMenu.setMotor(parser2Motor(parser));
                    } catch (Exception e) {
                        // do nothing
                    }
                }

                // Downclass carries the menu's own id and name. If it appears more than once, the
                // last values win.
                if (parser.getName().equals("Downclass")) {
                    // 获得车型的ID和名称
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equals("id")) {
                            vMenu.setMenuId(parser.getAttributeValue(i));
                        }
                        if (parser.getAttributeName(i).equals("name")) {
                            vMenu.setMenuName(parser.getAttributeValue(i));
                        }
                    }
                }

                // The data type is read by position as the third attribute, so Cars and SubCars
                // tags must list it third. The value "carclass" opens a new classic, and any other
                // value opens a group.
                if (parser.getName().equals("Cars") || parser.getName().equals("SubCars")) {
                    // dataType="carclass"代表车系
                    if (parser.getAttributeValue(2).equals("carclass")) {
                        vCC = new VehicleClassic();
                        // 获取车系的名称和ID
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("name")) {
                                vCC.setClassicName(parser.getAttributeValue(i));
                            }
                            if (parser.getAttributeName(i).equals("id")) {
                                vCC.setClassicId(parser.getAttributeValue(i));
                            }
                        }

                    } else {
                        // 否则视为没有车系名的新车型
                        if (vCC == null) {
                            // A group tag with no open classic reuses the most recently committed
                            // classic. If none exists yet, it uses a placeholder classic with an
                            // empty name and id "0", which joins the menu list only when a Cars
                            // end tag closes it.
                            if (vMenu.getCarClassicList().size() == 0) {
                                vCC = new VehicleClassic();
                                vCC.setClassicName("");
                                vCC.setClassicId("0");

                            } else {
                                // A reopened classic is already in the menu list. The contains
                                // check on the Cars end tag stops it from being added twice.
                                vCC = vMenu.getCarClassicList().get(vMenu.getCarClassicList().size() - 1);
                            }
                        }
                        vGroup = new VehicleGroup();
                        vGroup.setClassicId(vCC.getClassicId());
                        vGroup.setClassicName(vCC.getClassicName());
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("name")) {
                                vGroup.setGroupName(parser.getAttributeValue(i));
                            }
                            if (parser.getAttributeName(i).equals("id")) {
                                vGroup.setGroupId(parser.getAttributeValue(i));
                            }
                        }
                    }
                }

                // A Car with no open classic is ignored. With a classic but no group, a group is
                // made that takes both its id and name from the classic, so cars sit directly
                // under it.
                if (parser.getName().equals("Car") && vCC != null) {
                    if (vGroup == null) {
                        vGroup = new VehicleGroup();
                        vGroup.setGroupId(vCC.getClassicId());
                        vGroup.setGroupName(vCC.getClassicName());
                        vGroup.setClassicId(vCC.getClassicId());
                        vGroup.setClassicName(vCC.getClassicName());
                    }
                    vCar = new VehicleCar();
                    vCar.setClassicId(vCC.getClassicId());
                    vCar.setClassicName(vCC.getClassicName());
                    vCar.setGroupId(vGroup.getGroupId());
                    vCar.setGroupName(vGroup.getGroupName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equals("id")) {
                            // 获取车的ID
                            vCar.setCarId(parser.getAttributeValue(i));
                            break;
                        }
                    }
                }

                // 给车型中的各种属性赋值
                if (vCar != null) {
                    // Child tags fill the car only while a Car is open. nextText reads the
                    // element's text and moves the parser to that element's end tag.
                    if (parser.getName().equals("icon")) {
                        vCar.setIcon(parser.nextText());
                    }
                    if (parser.getName().equals("log")) {
                        vCar.setLog(parser.nextText());
                    }
                    if (parser.getName().equals("txt")) {
                        vCar.setCarName(parser.nextText());
                        // The name is passed through CarNamePinyinHelper.replaceWithRef before the
                        // pinyin head and full pinyin are computed, so both search fields come
                        // from the substituted text.
                        String pinyinSrc = CarNamePinyinHelper.replaceWithRef(vCar.getCarName());
                        vCar.setFirstPinYin(PinyinGetter.getPinyinHead(pinyinSrc));
                        vCar.setPinyin(PinyinGetter.getPinyin(pinyinSrc));
                    }
                    if (parser.getName().equals("func")) {
                        vCar.setFunc(parser.nextText());
                    }
                    if (parser.getName().equals("ecu")) {
                        // The path comes from the first attribute of ecu, with backslashes turned
                        // into forward slashes: a\b\c becomes a/b/c.
                        vCar.setPath(parser.getAttributeValue(0).replace("\\", "/"));
                    }
                    if (parser.getName().equals("icontype")) {
                        vCar.setIconType(parser.nextText());
                    }
                }
            }

            // END_TAG 标签里面的情况
            else if (eventType == XmlPullParser.END_TAG) {
                // Closing Cars commits the open group into the classic and the classic into the
                // menu if it is not there yet. It then clears both, so the next group tag resolves
                // its classic again.
                if (parser.getName().equals("Cars") && vCC != null) {
                    if (vGroup != null) {
                        vCC.getGroupList().add(vGroup);
                        vGroup = null;
                    }
                    if (!vMenu.getCarClassicList().contains(vCC)) {
                        vMenu.getCarClassicList().add(vCC);
                    }
                    vCC = null;
                }

                // Closing SubCars commits the group but leaves the classic open, so sibling
                // SubCars land in the same classic.
                if (parser.getName().equals("SubCars") && vCC != null) {
                    vCC.getGroupList().add(vGroup);
                    vGroup = null;
                }

                // Closing Car commits the car into the open group and clears it, so later icon or
                // txt tags are ignored until the next Car.
                if (parser.getName().equals("Car") && vGroup != null) {
                    vGroup.getCarList().add(vCar);
                    vCar = null;
                }

            }
            // next returns the following event type; the loop stops at END_DOCUMENT.
            eventType = parser.next(); // 进入下一个元素
        }
        return vMenu;
    }

    /**
     * 解析 type 为 Function 的节点，获取相应的 Function 对象
     *
     * @param parser
     * @return
     */
    public static Function parser2Function(XmlPullParser parser) {
        // Reads the id, name and code attributes of the current tag and ignores any others. The
        // parser position does not move.
        Function function = new Function();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            switch (parser.getAttributeName(i)) {
            case "id":
                function.setId(parser.getAttributeValue(i));
                break;
            case "name":
                function.setName(parser.getAttributeValue(i));
                break;
            case "code":
                function.setCode(parser.getAttributeValue(i));
                break;

            default:
                break;
            }
        }
        return function;
    }

    /**
     * 获取车型代码
     *
     * @param parser
     * @return
     */
    private static Motor parser2Motor(XmlPullParser parser) {
        // Only the code attribute is read; every other attribute falls to the default case.
        Motor motor = new Motor();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            switch (parser.getAttributeName(i)) {
            case "code":
                motor.setCode(parser.getAttributeValue(i));
            default:
                break;
            }
        }
        return motor;
    }

    private static void setFaqSupport(VehicleMenu vehicleMenu) {
        // The FAQ flag comes from the application instance, not from the parsed menu.
        boolean isSupported = FcarApplication.getInstence().supportFaq();
        vehicleMenu.setSupportFaq(isSupported);
    }

    /**
     * 获取一个 carMenu 的所有车
     *
     * @param carMenu
     * @return
     */
    public static List<VehicleCar> getAllVehicleCar(VehicleMenu carMenu) {
        // Flattens the cars in classic, then group, then car order. A null menu raises inside the
        // try and yields an empty list.
        List<VehicleCar> carList = new ArrayList<>();
        try {
            for (VehicleClassic vc : carMenu.getCarClassicList()) {
                for (VehicleGroup vg : vc.getGroupList()) {
                    carList.addAll(vg.getCarList());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return carList;
    }

    /**
     * The first car seen for an id is kept and later duplicates are skipped. The LinkedHashMap
     * keeps first-insertion order.
     */
    private static void addCar2Map(VehicleMenu carMenu, LinkedHashMap<String, VehicleCar> carMap) {
        if (carMenu != null && carMenu.getCarClassicList() != null && carMap != null) {
            for (VehicleClassic vc : carMenu.getCarClassicList()) {
                for (VehicleGroup vg : vc.getGroupList()) {
                    for (VehicleCar vca : vg.getCarList()) {
                        if (!carMap.containsKey(vca.getCarId())) {
                            carMap.put(vca.getCarId(), vca);
                        }
                    }
                }
            }
        }
    }

    /**
     * 收集可使用的车型
     * 
     * @return
     */
    public static List<VehicleCar> collectCarList() {
        return collectCarList(true, true);
    }

    /**
     * 获取可用的普通车型或体验车型
     * 
     * @param isTryout
     * @return
     */
    public static List<VehicleCar> collectCarList(boolean isTryout) {
        // Exclusive choice: true collects only tryout cars, false only normal cars.
        return collectCarList(!isTryout, isTryout);
    }

    /**
     * Normal cars go into the map first, so when both menus hold the same car id, the normal car
     * is returned. For example, id "A" in both menus yields the normal one, once.
     */
    public static List<VehicleCar> collectCarList(boolean includeNormal, boolean includeTryout) {
        LinkedHashMap<String, VehicleCar> vcMap = new LinkedHashMap<>();
        if (includeNormal) {
            addCar2Map(FcarApplication.carMenu, vcMap);
        }
        if (includeTryout) {
            addCar2Map(TryoutMenuMgr.get().getCarMenu(), vcMap);
        }
        List<VehicleCar> carList = new ArrayList<>();
        for (VehicleCar vca : vcMap.values()) {
            carList.add(vca);
        }
        return carList;
    }

    /**
     * 根据 ID 获取对应的车
     *
     * @param id
     * @return
     */
    public static VehicleCar getCarById(String id, VehicleMenu carMenu) {
        try {
            // A null menu iterates an empty list and returns null. The first case-insensitive id
            // match is returned. An exception during the walk is printed and also yields null.
            for (VehicleClassic vc : carMenu == null ? new ArrayList<VehicleClassic>() : carMenu.getCarClassicList()) {
                for (VehicleGroup vg : vc.getGroupList()) {
                    for (VehicleCar vca : vg.getCarList()) {
                        if (vca.getCarId().equalsIgnoreCase(id)) {
                            return vca;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static VehicleCar getCarById(String id) {
        // Searches the normal menu first and consults the tryout menu only when nothing matches.
        VehicleCar result = getCarById(id, FcarApplication.carMenu);
        if (result == null) {
            result = getCarById(id, TryoutMenuMgr.get().getCarMenu());
        }
        return result;
    }

    /**
     * 根据路径获取对应的车
     *
     * @param path
     * @return
     */
    public static List<VehicleCar> getCarByPath(String path, VehicleMenu carMenu) {
        List<VehicleCar> carList = new ArrayList<>();
        try {
            if (carMenu != null && carMenu.getCarClassicList() != null) {
                for (VehicleClassic vc : carMenu.getCarClassicList()) {
                    for (VehicleGroup vg : vc.getGroupList()) {
                        for (VehicleCar vca : vg.getCarList()) {
                            String p = vca.getPath();
                            // Collects every case-insensitive path match, not just the first.
                            if (p.equalsIgnoreCase(path)) {
                                carList.add(vca);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return carList;
    }

    public static List<VehicleCar> getCarByPath(String path) {
        List<VehicleCar> carList = getCarByPath(path, FcarApplication.carMenu);
        List<VehicleCar> tryoutList = getCarByPath(path, TryoutMenuMgr.get().getCarMenu());

        // Appends tryout matches not already in the list, as judged by VehicleCar.equals, so
        // normal-menu matches come first.
        for (VehicleCar vc : tryoutList) {
            if (!carList.contains(vc)) {
                carList.add(vc);
            }
        }

        return carList;
    }

    /**
     * 根据 ID 获取对应的车组
     *
     * @param id
     * @return
     */
    public static VehicleGroup getGroupById(String id, VehicleMenu carMenu) {
        try {
            // Returns the first group whose id matches case-insensitively; a null menu gives null.
            for (VehicleClassic vc : carMenu == null ? new ArrayList<VehicleClassic>() : carMenu.getCarClassicList()) {
                for (VehicleGroup vg : vc.getGroupList()) {
                    if (vg.getGroupId().equalsIgnoreCase(id)) {
                        return vg;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public static VehicleGroup getGroupById(String id) {
        VehicleGroup result = getGroupById(id, FcarApplication.carMenu);
        if (result == null) {
            result = getGroupById(id, TryoutMenuMgr.get().getCarMenu());
        }
        return result;
    }

    /**
     * 根据名字获取对应的车组
     *
     * @param name
     * @return
     */
    public static VehicleGroup getGroupByName(String name, VehicleMenu carMenu) {
        try {
            // There is no null guard here: a null menu raises inside the try and the method
            // returns null. Only the given menu is searched.
            for (VehicleClassic vc : carMenu.getCarClassicList()) {
                for (VehicleGroup vg : vc.getGroupList()) {
                    if (vg.getGroupName().equalsIgnoreCase(name)) {
                        return vg;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 添加一个车型到 “本地诊断测试” 窗口
     *
     * @param version
     */
    public static void addHistory(VehicleVersion version) {
        // A new VehicleHistoryDbHelper is built on the application context for each call, and this
        // method likewise.
        VehicleHistoryDbHelper dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
        dbHelper.addVersionToHistory(version);
    }

    /**
     * 返回所有 “本地诊断测试” 窗口的历史
     *
     * @return
     */
    public static List<VehicleHistory> getAllHistory() {
        VehicleHistoryDbHelper dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
        List<VehicleHistory> vhList = dbHelper.findAll();

        // 进行排序，时间越晚的排越前
        Collections.sort(vhList, new Comparator<VehicleHistory>() {
            @Override
            public int compare(VehicleHistory arg0, VehicleHistory arg1) {
                // lastTime is parsed as a long, and larger values sort first: times 200 and 100
                // order as 200, 100. A non-numeric time throws NumberFormatException out of sort.
                long time0 = Long.valueOf(arg0.getLastTime());
                long time1 = Long.valueOf(arg1.getLastTime());
                return time0 == time1 ? 0 : (time0 > time1 ? -1 : 1);
            }
        });

        return vhList;
    }

    /**
     * 根据 searchFlag 获取 “本地诊断测试” 窗口的历史记录
     *
     * @param searchFlag
     * @param name
     * @return
     */
    public static List<VehicleHistory> getHistoryByName(HistorySearchFlag searchFlag, String name) {
        VehicleHistoryDbHelper dbHelper = null;
        List<VehicleHistory> vhList = new ArrayList<>();

        // A null flag throws from the switch. Any unmatched flag leaves the list empty, and
        // sorting it does nothing.
        switch (searchFlag) {
        case ClassicName:
            dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
            vhList = dbHelper.findByClassicName(name);
            break;
        case GroupName:
            dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
            vhList = dbHelper.findByGroupName(name);
            break;
        case CarId:
            dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
            vhList = dbHelper.findByCarId(name);
            break;

        default:
            break;
        }

        // 进行排序，时间越晚的排越前
        Collections.sort(vhList, new Comparator<VehicleHistory>() {
            @Override
            public int compare(VehicleHistory arg0, VehicleHistory arg1) {
                // Same newest-first ordering as getAllHistory.
                long time0 = Long.valueOf(arg0.getLastTime());
                long time1 = Long.valueOf(arg1.getLastTime());
                return time0 == time1 ? 0 : (time0 > time1 ? -1 : 1);
            }
        });

        return vhList;
    }

    /**
     * 根据 searchFlag 来删除“本地诊断测试”窗口中对应的 VehicleHistory
     *
     * @param searchFlag
     * @param names
     */
    public static void removeHistoryByName(HistorySearchFlag searchFlag, String... names) {
        VehicleHistoryDbHelper dbHelper = null;

        // The flag selects which field the names are matched against. Nothing is removed when no
        // case matches.
        switch (searchFlag) {
        case ClassicName:
            dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
            dbHelper.removeHistoryByClassicName(names);
            break;
        case GroupName:
            dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
            dbHelper.removeHistoryByGroupName(names);
            break;
        case CarId:
            dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
            dbHelper.removeHistoryByCarId(names);
            break;

        default:
            break;
        }
    }

    /**
     * 根据 VehicleVersion 获取对应的的 VehicleHistory
     *
     * @param version
     * @return
     */
    public static VehicleHistory getHistoryByVersion(VehicleVersion version) {
        VehicleHistoryDbHelper dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
        // Delegates to the helper; what is returned when no history exists depends on
        // findHistoryByVersion.
        return dbHelper.findHistoryByVersion(version);
    }

    /**
     * 根据 VehicleVersion 来删除 “本地诊断测试” 窗口中对应的 VehicleHistory
     *
     * @param versions
     */
    public static void removeHistoryByVersion(VehicleVersion... versions) {
        VehicleHistoryDbHelper dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
        dbHelper.removeHistoryByVersion(versions);
    }

    /**
     * 根据 VehicleVersion，time 删除 “本地诊断测试” 窗口中对应的 VehicleHistory 中的 time
     *
     * @param version
     * @param time
     */
    public static void removeHistoryByTime(VehicleVersion version, String... time) {
        VehicleHistoryDbHelper dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
        // The version and every time value are passed through in one call.
        dbHelper.removeHistoryByTime(version, time);
    }

    /**
     * 根据 car 删除 “本地诊断测试” 窗口中对应的 VehicleHistory
     *
     * @param car
     */
    public static void removeHistoryByCar(VehicleCar... car) {
        VehicleHistoryDbHelper dbHelper = new VehicleHistoryDbHelper(GlobalVer.getAppContext());
        dbHelper.removeHistoryByCar(car);
    }

    /**
     * 根据路径获取对应的版本对象
     *
     * @param pathName
     * @return
     */
    public static VehicleVersion getVersionByEcuInfo(String pathName) {
        // Builds a stand-alone version for a path outside the menu, with fixed ids and names for
        // car, group and classic. The version name is the last path segment: /x/y/v1 gives v1.
        VehicleVersion vv = new VehicleVersion();
        vv.setCarId("999999999");
        vv.setCarName("新车型");
        vv.setGroupId("999999999");
        vv.setGroupName("新车组");
        vv.setClassicId("999999999");
        vv.setClassicName("新车系");
        vv.setVersionName(new File(pathName).getName());
        vv.setVersionPath(pathName);
        vv.setFunc(null);
        vv.setLog(null);
        vv.setPrimaryLang(GlobalVer.getCurrLang());
        return vv;
    }

    /**
     * 车型版本日期
     *
     * @param verDateStr
     * @return
     */
    public static long getVerDate(String verDateStr) {
        // Empty or null input gives 0. A string containing '-' is parsed as yyyy-MM-dd, and any
        // other as the year, month and day pattern with Chinese unit characters.
        long verDate = 0;
        if (!TextUtils.isEmpty(verDateStr)) {
            verDate = verDateStr.contains("-")
                    ? FcarCommon.parseDate(verDateStr, "yyyy-MM-dd")
                    : FcarCommon.parseDate(verDateStr, "yyyy年MM月dd日");
        }
        return verDate;
    }

    /**
     * 版本是否过期
     * @param verDateStr
     * @param expiredDate
     * @return
     */
    public static boolean isExpiredVer(String verDateStr, long expiredDate) {
        // The version string is turned into a date by getVerDate and then checked by isCarExpired.
        return isCarExpired(getVerDate(verDateStr), expiredDate);
    }

    /**
     * 各种过期判断的统一入口
     * @param verDate
     * @param expiredDate
     * @return
     */
    public static boolean isCarExpired(long verDate, long expiredDate) {
        // A negative expiredDate disables expiry. Otherwise the version expires only when it is
        // more than one day (86,400,000 ms) past expiredDate. With expiredDate 0, verDate
        // 86,400,000 is not expired but 86,400,001 is. The int product fits and widens to long in
        // the addition.
        return expiredDate >= 0 && verDate>expiredDate+24*3600*1000;
    }

    // 使用三种方式来进行“本地诊断测试”窗口中历史信息的查询
    public enum HistorySearchFlag {
        /**
         * Selects which history field getHistoryByName and removeHistoryByName match against.
         */
        ClassicName, GroupName, CarId
    }
}
