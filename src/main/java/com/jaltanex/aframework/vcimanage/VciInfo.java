/*
 * Lists each supported VCI hardware model as an enum constant. Its overrides supply firmware image
 * identifiers, packet sizes, capability flags and a numeric style id, and the base methods give
 * the defaults. Three static lookups pick the constant for a connected device: matchByJudgeMode by
 * one byte, matchByVerMode by a version-code string, and matchByVerName by finding a model name
 * inside a version name. Each lookup returns null when nothing matches. Each constant also holds
 * mutable work-mode, version and serial state, and getVciStyle and getVciType read the current
 * device and link mode from VciOperator and LinkManager.
 */
package com.jaltanex.aframework.vcimanage;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * matchByJudgeMode and matchByVerMode visit constants in this declaration order and return the
 * first match. With the values shown, each judge byte and each version code is accepted by at most
 * one constant.
 */
public enum VciInfo {

    PDU {
        @Override
        public String getBinId() {
            return "179";
        }

        @Override
        public String getBinFileHead() {
            return "FPDUBIN VCIATMEL";
        }

        @Override
        public String getAssertBinName() {
            return "vcibin/_pdu.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 4;
        }

        @Override
        public String getVciStyleName() {
            return "PDU";
        }

        @Override
        public int sppBtSendPackageSize() {
            // PDU, FV200 and FV201 are the only constants that halve the default Bluetooth packet
            // size of 512.
            return 256;
        }

        @Override
        public int sppBtSendPackageWait() {
            // PDU is the only constant that overrides the default wait of 0.
            return 10;
        }

        @Override
        public boolean pduStyle() {
            // A true pduStyle is what lets matchVerName accept a constant. PDU, FV200, FV201,
            // FV300, OBD_ANCEL, F_711 and F_711PRO set it.
            return true;
        }

        @Override
        public long getFlashIndex() {
            return 5242880L;
        }

        @Override
        public boolean toMiniVci() {
            return true;
        }

        @Override
        public int vciStyleId() {
            return 5;
        }
    },

    FV200 {
        @Override
        public String getBinId() {
            return "";
        }

        @Override
        public String getBinFileHead() {
            return "FV200BIN VCI";
        }

        @Override
        public String getAssertBinName() {
            return "vcibin/_fv200.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 15;
        }

        @Override
        public String getVciStyleName() {
            return "FV200";
        }

        @Override
        public int sppBtSendPackageSize() {
            return 256;
        }

        @Override
        public boolean pduStyle() {
            return true;
        }

        @Override
        public long getFlashIndex() {
            return 5242880L;
        }

        @Override
        public boolean toMiniVci() {
            return true;
        }

        @Override
        public int vciStyleId() {
            return 11;
        }

        @Override
        public boolean supportShortCircuitTest() {
            return false;
        }

        @Override
        public boolean supportOpenCircuitTest() {
            return false;
        }

        // FV200, FV201, FV300 and OBD_ANCEL turn off the short- and open-circuit tests but keep
        // supportSelfTest true, and they are the only constants that return true here.
        @Override
        public boolean notResetAtSelfTest() {
            return true;
        }
    },

    FV201 {
        @Override
        public String getBinId() {
            return "";
        }

        @Override
        public String getBinFileHead() {
            return "FV201BIN VCI";
        }

        @Override
        public String getAssertBinName() {
            return "vcibin/_fv201.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 25;
        }

        @Override
        public String getVciStyleName() {
            return "FV201";
        }

        @Override
        public int sppBtSendPackageSize() {
            return 256;
        }

        @Override
        public boolean pduStyle() {
            return true;
        }

        @Override
        public long getFlashIndex() {
            return 5242880L;
        }

        @Override
        public boolean toMiniVci() {
            return true;
        }

        @Override
        public int vciStyleId() {
            return 19;
        }

        @Override
        public boolean supportShortCircuitTest() {
            return false;
        }

        @Override
        public boolean supportOpenCircuitTest() {
            return false;
        }

        @Override
        public boolean notResetAtSelfTest() {
            return true;
        }
    },

    /**
     * Shares FV200's bin file head, asset name and OSS child id 15, while keeping its own style
     * name, its own style id 16 and the default Bluetooth packet size.
     */
    FV300 {
        @Override
        public String getBinId() {
            return "";
        }

        @Override
        public String getBinFileHead() {
            return "FV200BIN VCI";
        }

        @Override
        public String getAssertBinName() {
            return "vcibin/_fv200.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 15;
        }

        @Override
        public String getVciStyleName() {
            return "FV300";
        }

        @Override
        public boolean pduStyle() {
            return true;
        }

        @Override
        public long getFlashIndex() {
            return 5242880L;
        }

        @Override
        public boolean toMiniVci() {
            return true;
        }

        @Override
        public int vciStyleId() {
            return 16;
        }

        @Override
        public boolean supportShortCircuitTest() {
            return false;
        }

        @Override
        public boolean supportOpenCircuitTest() {
            return false;
        }

        @Override
        public boolean notResetAtSelfTest() {
            return true;
        }
    },

    OBD_ANCEL {
        @Override
        public String getBinId() {
            return "";
        }

        @Override
        public String getBinFileHead() {
            // Uses the same bin file head as FV200 but its own asset name and flash index.
            return "FV200BIN VCI";
        }

        @Override
        public String getAssertBinName() {
            return "vcibin/_obd_ancel.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 21;
        }

        @Override
        public String getVciStyleName() {
            return "OBD_ANCEL";
        }

        @Override
        public boolean pduStyle() {
            return true;
        }

        @Override
        public long getFlashIndex() {
            return 0x8008000L;
        }

        @Override
        public boolean toMiniVci() {
            return true;
        }

        @Override
        public int vciStyleId() {
            return 17;
        }

        @Override
        public boolean supportShortCircuitTest() {
            return false;
        }

        @Override
        public boolean supportOpenCircuitTest() {
            return false;
        }

        @Override
        public boolean notResetAtSelfTest() {
            return true;
        }
    },

    MiniVci {
        @Override
        public final String getBinId() {
            return "99";
        }

        @Override
        public final String getBinFileHead() {
            return "MINIBIN VCISTM32";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_mini.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 2;
        }

        @Override
        public String getVciStyleName() {
            return "MiniVci";
        }

        @Override
        public int vciStyleId() {
            return 3;
        }

        @Override
        protected boolean matchJudgeMode(byte judgeMode) {
            // matchByJudgeMode returns MiniVci only for this one byte value.
            return judgeMode == 0x4D;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            // Accepts exactly "02", "03", "05" or "06". The whole string is compared, so "5" or
            // "005" do not match.
            return verMode.equals("05") || verMode.equals("06") || verMode.equals("02") || verMode.equals("03");
        }

    },

    /**
     * FM120 overrides no matcher and is not pduStyle, so none of the three lookups can return it.
     * Its style id 201 equals STYLE_FM120 (0xC9).
     */
    FM120 {
        @Override
        public final String getBinId() {
            return "171";
        }

        @Override
        public final String getBinFileHead() {
            return "FM120 VCISTM32";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_fm120.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 11;
        }

        @Override
        public String getVciStyleName() {
            return "FM120";
        }

        @Override
        public int vciStyleId() {
            return 201;
        }
    },

    FV100 {
        @Override
        public final String getBinId() {
            return "169";
        }

        @Override
        public final String getBinFileHead() {
            return "FV100 VCISTM32";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_fv100.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 1;
        }

        @Override
        public String getVciStyleName() {
            return "FV100";
        }

        @Override
        public int vciStyleId() {
            return 1;
        }

        @Override
        protected boolean matchJudgeMode(byte judgeMode) {
            return judgeMode == 0x46;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            return verMode.equals("00") || verMode.equals("01");
        }
    },

    /**
     * Shares bin id "169" with FV100 and SZ_TB701_5, and also shares its head and asset name with
     * SZ_TB701_5.
     */
    HDPROIII {
        @Override
        public final String getBinId() {
            return "169";
        }

        @Override
        public final String getBinFileHead() {
            return "HDPRO VCISTM32";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_hdpro3.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 12;
        }

        @Override
        public String getVciStyleName() {
            return "HDPROIII";
        }

        @Override
        public int vciStyleId() {
            return 12;
        }

        @Override
        protected boolean matchJudgeMode(byte judgeMode) {
            return judgeMode == 0x48;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            return verMode.equals("F5");
        }

    },

    SZ_TB701_5 {
        @Override
        public final String getBinId() {
            return "169";
        }

        @Override
        public final String getBinFileHead() {
            return "HDPRO VCISTM32";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_hdpro3.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 0;
        }

        @Override
        public String getVciStyleName() {
            // The reported style name differs from the constant name. matchVerName ignores it
            // because this constant is not pduStyle.
            return "TB901";
        }

        @Override
        public boolean isNetVci() {
            // SZ_TB701_5 is the only constant that overrides isNetVci.
            return true;
        }

        @Override
        public int vciStyleId() {
            return 10;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            return verMode.equals("09");
        }

    },

    PumpVci {
        @Override
        public final String getBinId() {
            return "93";
        }

        @Override
        public final String getBinFileHead() {
            return "FCARBIN SCRSTM32";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_pump.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 6;
        }

        @Override
        public String getVciStyleName() {
            return "PumpVci";
        }

        @Override
        public int vciStyleId() {
            return 6;
        }

        // The cast is needed because 0xC7 is the int 199. The byte parameter widens to -57, so
        // without the cast the comparison could never be true. (byte) 0xC7 is -57. This override
        // is public, unlike the others, and PumpVci has no version-code matcher, so only its judge
        // byte finds it.
        @Override
        public boolean matchJudgeMode(byte judgeMode) {
            return judgeMode == (byte) 0xC7;
        }
    },

    UreaVci {
        @Override
        public final String getBinId() {
            return "151";
        }

        @Override
        public final String getBinFileHead() {
            return "UREABIN SCRSTM32";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_urea.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 7;
        }

        @Override
        public String getVciStyleName() {
            return "UreaVci";
        }

        @Override
        public int vciStyleId() {
            return 7;
        }

        @Override
        protected boolean matchJudgeMode(byte judgeMode) {
            // The int literal 5 fits in a byte, so no cast is needed, unlike the 0xC7 and 0xAA
            // cases.
            return judgeMode == 5;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            // Any code that starts with "1" matches, for example "10" or "1F". An empty string
            // does not match.
            return verMode.startsWith("1");
        }
    },

    NormalVci {
        @Override
        public final String getBinId() {
            return "69";
        }

        @Override
        public final String getBinFileHead() {
            return "FCARBIN F6SP1768";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_f6hard.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 3;
        }

        @Override
        public String getVciStyleName() {
            return "NormalVci";
        }

        @Override
        public int vciStyleId() {
            return 4;
        }

        @Override
        protected boolean matchJudgeMode(byte judgeMode) {
            return judgeMode == 1;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            // Any code that starts with "6" matches, for example "63".
            return verMode.startsWith("6");
        }
    },

    KeyVci {
        @Override
        public final String getBinId() {
            return "145";
        }

        @Override
        public final String getBinFileHead() {
            return "FCARBIN IMMOSAVR";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_key.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 9;
        }

        @Override
        public String getVciStyleName() {
            return "KeyVci";
        }

        @Override
        public int vciStyleId() {
            return 2;
        }

        @Override
        protected boolean matchJudgeMode(byte judgeMode) {
            return judgeMode == 0x45;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            return verMode.equals("99");
        }

    },

    SerialVci {
        @Override
        public final String getBinId() {
            return "107";
        }

        @Override
        public final String getBinFileHead() {
            return "FCARBIN F8SP1768";
        }

        @Override
        public final String getAssertBinName() {
            return "vcibin/_f8hard.bin";
        }

        @Override
        public int getUpdateResetWaitingTime() {
            // SerialVci is the only constant that overrides the default reset wait of 2000.
            return 1000;
        }

        @Override
        public int getOssUpgradeChildId() {
            return 10;
        }

        @Override
        public String getVciStyleName() {
            return "SerialVci";
        }

        @Override
        public int vciStyleId() {
            return 8;
        }

        @Override
        protected boolean matchJudgeMode(byte judgeMode) {
            // As with PumpVci, (byte) 0xAA is -86. Without the cast the byte would be compared
            // with 170 and never match.
            return judgeMode == (byte) 0xAA;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            return verMode.startsWith("8");
        }
    },

    F_711 {
        @Override
        public String getBinId() {
            return "";
        }

        @Override
        public String getBinFileHead() {
            return "F711 STM32F0";
        }

        @Override
        public String getAssertBinName() {
            return "vcibin/_f711.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 13;
        }

        @Override
        public String getVciStyleName() {
            // "F-711" is contained in "F-711PRO". This is why createVciNameMap tries longer names
            // first.
            return "F-711";
        }

        @Override
        public int usbSendPackageSize() {
            // F_711 and F_711PRO are the only constants that cut the USB packet size from the
            // default 512.
            return 64;
        }

        @Override
        public boolean pduStyle() {
            return true;
        }

        @Override
        public long getFlashIndex() {
            return 0x8009000L;
        }

        @Override
        public int vciStyleId() {
            return 9;
        }

        @Override
        public boolean supportShortCircuitTest() {
            return false;
        }

        @Override
        public boolean supportOpenCircuitTest() {
            return false;
        }

        // F_711 and F_711PRO are the only constants that report no self test at all.
        @Override
        public boolean supportSelfTest() {
            return false;
        }
    },

    F_711PRO {
        @Override
        public String getBinId() {
            return "";
        }

        @Override
        public String getBinFileHead() {
            return "F711PRO GD32F1";
        }

        @Override
        public String getAssertBinName() {
            return "vcibin/_f711pro.bin";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 20;
        }

        @Override
        public String getVciStyleName() {
            return "F-711PRO";
        }

        @Override
        public int usbSendPackageSize() {
            return 64;
        }

        @Override
        public boolean pduStyle() {
            return true;
        }

        @Override
        public long getFlashIndex() {
            return 0x8009000L;
        }

        @Override
        public int vciStyleId() {
            return 15;
        }

        @Override
        public boolean supportShortCircuitTest() {
            return false;
        }

        @Override
        public boolean supportOpenCircuitTest() {
            return false;
        }

        @Override
        public boolean supportSelfTest() {
            return false;
        }
    },

    /**
     * Fvag overrides neither the style name nor any matcher and is not pduStyle, so no lookup
     * returns it. It reports "Unknown" and OSS child id -1.
     */
    Fvag {
        @Override
        public final String getBinId() {
            return "";
        }

        @Override
        public final String getBinFileHead() {
            return "";
        }

        @Override
        public final String getAssertBinName() {
            return "";
        }

        @Override
        public int getOssUpgradeChildId() {
            return -1;
        }

        @Override
        public int vciStyleId() {
            return 101;
        }
    },

    FcarFvag {
        @Override
        public final String getBinId() {
            return "";
        }

        @Override
        public final String getBinFileHead() {
            return "";
        }

        @Override
        public final String getAssertBinName() {
            return "";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 19;
        }

        @Override
        public boolean fobdStyle() {
            // Only FcarFvag and FcarFobd set fobdStyle, and both use OSS child id 19.
            return true;
        }

        @Override
        public int vciStyleId() {
            return 13;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            // Comparison is case-sensitive, so "0b" does not match.
            return verMode.equals("0B");
        }
    },

    FcarFobd {
        @Override
        public final String getBinId() {
            return "";
        }

        @Override
        public final String getBinFileHead() {
            return "";
        }

        @Override
        public final String getAssertBinName() {
            return "";
        }

        @Override
        public int getOssUpgradeChildId() {
            return 19;
        }

        @Override
        public boolean fobdStyle() {
            return true;
        }

        @Override
        public int vciStyleId() {
            return 14;
        }

        @Override
        protected boolean matchVerMode(String verMode) {
            return verMode.equals("0A");
        }
    };

    //硬件型号flag. 匹配vci判断的使用
    public static final int STYLE_A8_VCI = 0x12;
    /**
     * These values mirror vciStyleId return values, so a value from getVciStyle can be compared
     * against them. For example, 0xC9 is 201 (FM120) and 0x0C is 12 (HDPROIII).
     */
    public static final int STYLE_FM120 = 0xC9;
    public static final int STYLE_MiniVci = 0x03;
    public static final int STYLE_UreaVci = 0x07;
    public static final int STYLE_PumpVci = 0x06;
    public static final int STYLE_KeyVci = 0x02;
    public static final int STYLE_FV100 = 0x01;
    public static final int STYLE_SerialVci = 0x08;
    public static final int STYLE_HDPROIII = 0x0C;
    public static final int STYLE_F_711 = 9;
    public static final int STYLE_PDU = 5;
    public static final int STYLE_FcarFobd = 14;
    public static final int STYLE_FcarFvag = 13;
    public static final int STYLE_Fvag = 101;
    public static final int STYLE_FV200 = 11;
    public static final int STYLE_FV300 = 16;
    public static final int STYLE_OBD_ANCEL = 17;
    public static final int STYLE_FV201 = 19;
    public static final int STYLE_F_711Pro = 15;
    public static final int STYLE_NormalVci = 4;
    public static final int STYLE_SZ_TB701_5 = 0x0A;

    /**
     * An enum constant is a single instance in the JVM, so these fields hold one value per model,
     * not per device. A write through any reference is seen by every holder of that constant.
     */
    private boolean isInWorkMode = false;
    /**
     * Reads "V1.0" until setVciVersion runs.
     */
    private String vciVersion = "V1.0";
    /**
     * Stays null until setVciSN is called.
     */
    private String vciSN;

    public abstract String getBinId();

    public abstract String getBinFileHead();

    /**
     * Fvag, FcarFvag and FcarFobd keep this default, which counts as length 7 in the name sort.
     */
    public String getVciStyleName() {
        return "Unknown";
    }

    public abstract String getAssertBinName();

    public abstract int getOssUpgradeChildId();

    public void setInWorkMode(boolean workMode) {
        isInWorkMode = workMode;
    }

    public boolean isInWorkMode() {
        return isInWorkMode;
    }

    public String getVciVersion() {
        return vciVersion;
    }

    public void setVciVersion(String vciVersion) {
        // A "v" is added only when neither case of the prefix is present. "1.2" becomes "v1.2",
        // "V2.0" and "v2.0" are kept as they are, and null is stored as null.
        if (vciVersion != null && !vciVersion.startsWith("V") && !vciVersion.startsWith("v")) {
            vciVersion = "v" + vciVersion;
        }
        this.vciVersion = vciVersion;
    }

    public String getVciSN() {
        return vciSN;
    }

    public VciInfo setVciSN(String vciSN) {
        this.vciSN = vciSN;
        // Returning this allows the setter to be used inside an expression, such as a chained
        // lookup result.
        return this;
    }

    public String getVciType() {
        String vciType;
        // The link mode is read from LinkManager on every call. Any mode not listed gives an empty
        // label.
        switch (LinkManager.get().getLinkMode()) {
            case LinkManager.MODE_BLUE:
                vciType = "bluetooth";
                break;
            case LinkManager.MODE_USB:
                vciType = "usb";
                break;
            case LinkManager.MODE_MQTT:
                vciType = "mqtt";
                break;
            case LinkManager.MODE_SERIAL:
                vciType = "serial";
                break;
            default:
                vciType = "";
        }
        return vciType;
    }

    public int sppBtSendPackageSize() {
        return 512;
    }

    public int sppBtSendPackageWait() {
        return 0;
    }

    public int usbSendPackageSize() {
        return 512;
    }

    public int usbSendPackageWait() {
        return 1;
    }

    public int getUpdateResetWaitingTime() {
        return 2000;
    }

    public int getOssUpgradeId() {
        // The same id is returned for every constant. getOssUpgradeChildId is what tells the
        // models apart.
        return 0x2B;
    }

    public boolean pduStyle() {
        return false;
    }

    public boolean fobdStyle() {
        return false;
    }

    public long getFlashIndex() {
        // Constants that do not override this get 0. PDU, FV200, FV201 and FV300 return 5242880,
        // OBD_ANCEL returns 0x8008000, and F_711 and F_711PRO return 0x8009000.
        return 0;
    }

    public boolean toMiniVci() {
        return false;
    }

    public boolean isNetVci() {
        return false;
    }

    public abstract int vciStyleId();

    public static int getVciStyle() {
        VciInfo vciInfo = VciOperator.getVciInfo();
        // -1 means there is no current device. Every constant's style id is positive, so it cannot
        // be mistaken for a model.
        if (vciInfo == null) {
            return -1;
        }
        return vciInfo.vciStyleId();
    }

    public boolean supportShortCircuitTest() {
        return true;
    }

    public boolean supportOpenCircuitTest() {
        return true;
    }

    public boolean supportSelfTest() {
        return true;
    }

    public boolean notResetAtSelfTest() {
        return false;
    }

    /**
     * 根据判断位和版本信息匹配当前 vci
     */
    protected boolean matchJudgeMode(byte judgeMode) {
        // Constants that keep this default can never be returned by matchByJudgeMode.
        return false;
    }

    protected boolean matchVerMode(String verMode) {
        return false;
    }

    protected boolean matchVerName(String verName) {
        // For constants that are not pduStyle, the && stops before contains, so verName is not
        // touched. Otherwise it must be non-null. For example, "X F-711PRO 1" contains both
        // "F-711" and "F-711PRO".
        return pduStyle() && verName.contains(getVciStyleName());
    }

    protected int getVciStyleNameLength() {
        final String vciStyleName = getVciStyleName();
        // This length is the sort key in createVciNameMap. For example, "F-711PRO" gives 8 and
        // "F-711" gives 5.
        return vciStyleName == null ? 0 : vciStyleName.length();
    }

    public static VciInfo matchByJudgeMode(byte judegMode) {

        for (VciInfo vciInfo : VciInfo.values()) {
            // Example: byte 0x46 returns FV100, and byte 0 returns null.
            if (vciInfo.matchJudgeMode(judegMode)) {
                return vciInfo;
            }
        }
        return null;
    }

    public static VciInfo matchByVerMode(String verMode) {
        for (VciInfo vciInfo : VciInfo.values()) {
            // The base matcher ignores its argument, but MiniVci is the first overriding constant
            // and calls verMode.equals, so a null code throws NullPointerException there. Example:
            // "63" reaches NormalVci through startsWith("6"), and "0B" returns FcarFvag.
            if (vciInfo.matchVerMode(verMode)) {
                return vciInfo;
            }
        }
        return null;
    }

    public static VciInfo matchByVerName(String verName) {
        // The list is built and sorted again on every call. The first pduStyle constant whose name
        // occurs in verName wins.
        Iterator<VciInfo> iterator = createVciNameMap().iterator();
        while (iterator.hasNext()) {
            VciInfo vciInfo = iterator.next();
            if (vciInfo.matchVerName(verName)) {
                return vciInfo;
            }
        }
        return null;
    }

    private static List<VciInfo> createVciNameMap() {
        // values() returns a new array on each call, so sorting this fixed-size list view reorders
        // only that copy and never the enum's ordinals.
        List<VciInfo> vciInfoList = Arrays.asList(VciInfo.values());
        // Collections.sort is stable, so names of equal length keep declaration order. FV200,
        // FV201 and FV300, all five characters, are tried in that order.
        Collections.sort(vciInfoList, new Comparator<VciInfo>() {
            @Override
            public int compare(VciInfo o1, VciInfo o2) {
                int value = o2.getVciStyleNameLength() - o1.getVciStyleNameLength();
                // This returns only the sign of the length difference, and the check for 0 avoids
                // dividing by zero. For o1 "F-711" (5) and o2 "F-711PRO" (8), value is 3 and 3/3
                // gives 1, so "F-711" sorts after "F-711PRO".
                return value == 0 ? 0 : value / Math.abs(value);
            }
        });
        // The sorted order is logged on every lookup by version name.
        Log.d("VCI_MATCH", "vciInfoList = " + vciInfoList);
        return vciInfoList;
    }
}
