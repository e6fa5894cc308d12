/*
 * Describes one vehicle menu entry: its id, name, the classics under it, a set of feature flags,
 * an optional motor and motor links, and a map of functions keyed by code. Most capability checks
 * call hasFunction on that map, and several combine an explicitly set flag with a function code,
 * so either source turns the feature on. The OSS car path is a static value shared by every menu
 * and normalized by setOssCarPath.
 */
package com.jaltanex.aframework.vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VehicleMenu {
    private String menuId;
    private String menuName;
    /**
     * getCarClassicList and getClassicList return this same list, and both setters replace it, so
     * the two accessor pairs act on one field.
     */
    private List<VehicleClassic> classicList = new ArrayList<>();
    private boolean isSupportPump = false;
    private boolean isSupportSignalProducer = false;
    private boolean isSupportPincode = false;
    private boolean isSupportFlash = false;
    private boolean isSupportDiesel = false;
    private boolean isSupportPassenger = false;
    private boolean isSupportFaq = false;
    private String helpUri = "";
    /**
     * Created lazily by addFunction; it stays null until then unless setFunctionList supplies a
     * map, so getFunctionList may return null.
     */
    private HashMap<String, Function> functionMap;
    private Motor mMotor;
    private boolean isSupportMultimeter = false;
    private boolean isSupportOsc = false;

    private static final String PATH_LEVEL = "/";
    private static final String DEFAULT_OSS_CAR_PATH = "a7";
    /**
     * Static: one value for all menus, starting at the default and changed only through
     * setOssCarPath.
     */
    private static String ossCarPath = DEFAULT_OSS_CAR_PATH;

    private int brushSpeedLevel = 0;
    
    public String getMenuId() {
        return menuId;
    }

    protected void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    /**
     * Functions with a null code are ignored, and a later function with the same code replaces the
     * earlier one.
     */
    public void addFunction(Function function) {
        if (function != null && function.getCode() != null) {
            if (functionMap == null) {
                functionMap = new HashMap<>();
            }
            functionMap.put(function.getCode(), function);
        }
    }

    /**
     * False when no map exists yet, so every code-based check below answers false on a menu with
     * no functions.
     */
    public boolean hasFunction(String code) {
        return ((functionMap != null) && functionMap.containsKey(code));
    }

    public HashMap<String, Function> getFunctionList() {
        return functionMap;
    }

    public void setFunctionList(HashMap<String, Function> functionMap) {
        this.functionMap = functionMap;
    }

    public void setMotor(Motor code) {
        mMotor = code;
    }

    public Motor getMotor() {
        return mMotor;
    }

    /**
     * motor_3 satisfies both this check and isMotorQiSupport; motor_1 only this one, motor_2 only
     * the other, and a null motor neither.
     */
    public boolean isMotorCaiSupport() {
        return (mMotor != null) && ("motor_1".equals(mMotor.getCode()) || "motor_3".equals(mMotor.getCode()));
    }

    public boolean isMotorQiSupport() {
        return (mMotor != null) && ("motor_2".equals(mMotor.getCode()) || "motor_3".equals(mMotor.getCode()));
    }

    protected void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private List<MotorLink> motorLink;

    public List<MotorLink> getMotorLink() {
        return motorLink;
    }

    public VehicleMenu setMotorLink(List<MotorLink> motorLinks) {
        motorLink = motorLinks;
        return this;
    }

    public List<VehicleClassic> getCarClassicList() {
        return classicList;
    }

    protected void setCarClassicList(List<VehicleClassic> carClassicList) {
        classicList = carClassicList;
    }

    /**
     * True if the flag was set or the function B9 is present; the same flag-or-code pattern is
     * used for signal producer, flash, multimeter and Osc.
     */
    public boolean isSupportPump() {
        return isSupportPump || hasFunction("B9");
    }

    public boolean isSupportProtocolPump() {
        return hasFunction("ProtoPump");
    }

    protected void setSupportPump(boolean supportPump) {
        isSupportPump = supportPump;
    }

    public boolean isSupportSignalProducer() {
        return isSupportSignalProducer || hasFunction("FM120");
    }

    protected void setSupportSignalProducer(boolean supportSignalProducer) {
        isSupportSignalProducer = supportSignalProducer;
    }

    /**
     * Flag only: unlike pump or flash, no function code can enable it.
     */
    public boolean isSupportPincode() {
        return isSupportPincode;
    }

    protected void setSupportPincode(boolean supportPincode) {
        isSupportPincode = supportPincode;
    }

    public boolean isSupportFlash() {
        return isSupportFlash || hasFunction("ECUFLASH");
    }

    public void setSupportFlash(boolean supportFlash) {
        isSupportFlash = supportFlash;
    }

    /**
     * Decided only by whether the new_commer function code is present; there is no flag for it.
     */
    public boolean isSupportNewCommercialDiag() {
        return hasFunction("new_commer");
    }

    public boolean supportAdasDiag() {
        return hasFunction("Adas_CAL");
    }

    public boolean isSupportFarmerDiag(){
        return hasFunction("FARMER");
    }

    public boolean isSupportObdPreTest(){
        return hasFunction("ObdPreTest");
    }

    public boolean isSupportObdAnnualInspection() {
        return hasFunction("NJOBDZJ");
    }

    public boolean isSupportDiesel() {
        return isSupportDiesel;
    }

    public void setSupportDiesel(boolean supportDiesel) {
        isSupportDiesel = supportDiesel;
    }

    public boolean isSupportPassenger() {
        return isSupportPassenger;
    }

    public void setSupportPassenger(boolean supportPassenger) {
        isSupportPassenger = supportPassenger;
    }

    public boolean isSupportFaq() {
        return isSupportFaq;
    }

    public void setSupportFaq(boolean supportFaq) {
        isSupportFaq = supportFaq;
    }

    public List<VehicleClassic> getClassicList() {
        return classicList;
    }

    public void setClassicList(List<VehicleClassic> classicList) {
        this.classicList = classicList;
    }

    public String getHelpUri() {
        return helpUri;
    }

    protected void setHelpUri(String helpUri) {
        this.helpUri = helpUri;
    }

    /**
     * Like the checks below it, this depends only on a function code being present.
     */
    public boolean isSupportToolsBox(){
        return hasFunction("minibox");
    }

    public boolean isSupportSensor() {
        return hasFunction("pumpSensor");
    }

    public boolean isSupportVoltage() {
        return hasFunction("obdVoltage");
    }

    public boolean isSupportCanScan() {
        return hasFunction("canSearch");
    }

    public boolean isSupportInstrument() {
        return hasFunction("instrument");
    }

    public boolean isNoTradDiag() {
        return hasFunction("noTradDiag");
    }

    /**
     * Null or empty input keeps the current path; otherwise every leading and trailing slash is
     * stripped. Example: //cars/x/ becomes cars/x, and a path made only of slashes becomes empty
     * text.
     */
    static void setOssCarPath(String path) {
        if (path == null || path.isEmpty())
            return;
        String newPath = path;
        String path_level = PATH_LEVEL;

        while (newPath.startsWith(path_level)) {
            newPath = newPath.substring(path_level.length());
        }
        while (newPath.endsWith(path_level)) {
            newPath = newPath.substring(0, newPath.length() - path_level.length());
        }
        ossCarPath = newPath;
    }
    public static String getOssCarPath() {
        return ossCarPath;
    }

    public boolean isSupportMultimeter() {
        return isSupportMultimeter || hasFunction("Multimeter");
    }

    /**
     * Fluent setter returning this so calls can be chained, like setSupportOsc, setMotorLink and
     * setBrushSpeedLevel.
     */
    public VehicleMenu setSupportMultimeter(boolean isSupportMultimeter) {
        this.isSupportMultimeter = isSupportMultimeter;
        return this;
    }

    public boolean isSupportOsc() {
        return isSupportOsc || hasFunction("Oscill2");
    }

    public VehicleMenu setSupportOsc(boolean isSupportOsc) {
        this.isSupportOsc = isSupportOsc;
        return this;
    }

    /**
     * Stored as given; the default is 0.
     */
    public VehicleMenu setBrushSpeedLevel(int level) {
        brushSpeedLevel = level;
        return this;
    }

    public int getBrushSpeedLevel() {
        return brushSpeedLevel;
    }
}
