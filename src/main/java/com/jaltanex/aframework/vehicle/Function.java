/*
 * A menu function record with id, name and code that is mapped to the function table and can
 * travel in a Parcel. The class also holds fixed strings: the node names FunctionList and
 * Function, and a set of function code values. Parcel order (code, id, name) is shared by
 * writeToParcel and the Parcel constructor and must stay the same in both.
 */
package com.jaltanex.aframework.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "function")
public class Function implements Parcelable {
    /**
     * Node names, kept apart from the function code strings that follow.
     */
    public static final String FUNCTION_LIST_NODE_NAME = "FunctionList";      /* 功能列表 */
    public static final String FUNCTION_NODE_NAME = "Function";     /* 功能节点 */
    public static final String FC_B9 = "B9";
    public static final String FC_ADAS_CALIBRATION = "Adas_CAL";    /* Adas标定 */
    public static final String FC_SENSOR = "pumpSensor";            /* 多路波形 */
    public static final String FC_NOTRADDIAG = "noTradDiag";        /* 新型诊断座 */
    public static final String FC_COMMER_HIDE = "commer_hid";       /* 仪表升级和密码匙功能隐藏到重卡菜单 */
    public static final String FC_TPMS_ACTIVATOR = "tpmsActivator";    /* 胎压工具 */
    public static final String FC_OBD_PRE_TEST = "ObdPreTest";      /* OBD预检工具 */
    public static final String FC_CAN = "canSearch";                /* CAN网络检测 */
    public static final String FC_BOX = "minibox";                   /* 小白盒 */
    public static final String FC_INSTRUMENT = "instrument";         /* 仪表升级工具 */
    public static final String FC_PROTO_PUMP = "ProtoPump";         /* 协议泵 */
    public static final String FC_FLASH = "ECUFLASH";         /* 开机刷写 */
    public static final String FC_VOLTAGE = "obdVoltage";         /* OBD电压检测 */
    public static final String FC_MULTIMETER = "Multimeter";         /* OBD万用表 */
    public static final String FC_OSCILL2 = "Oscill2";
    public static final String FC_FcarPassPlus = "FcarPassPlus";         /* 密码匙 */
    public static final String FC_OBD_ANNUAL_INSPECTION = "NJOBDZJ";         /* 南京OBD年检 */
    public static final String FC_FM120 = "FM120";
    /**
     * Has no FC_ prefix but sits in the same block of code strings.
     */
    public static final String COMPONENT_DIAG = "ComponentD";   // 部件诊断
    public static final String FC_NEW_DIESEL = "new_commer";    // 新型重车诊断座
    public static final String FC_FARMER = "FARMER";           // 三农车专用功能
    public static final String FC_SQSYC = "SQSYC"; //三轻摩托车

    /**
     * Primary key as a string. Two rows cannot share it.
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "code")
    private String code;

    /**
     * A public no-argument constructor lets the ORM build empty instances by reflection before it
     * fills the columns.
     */
    public Function() {
    }

    public String getCode() {
        return code;
    }

    public Function setCode(String code) {
        this.code = code;
        return this;
    }

    public String getId() {
        return id;
    }

    public Function setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Function setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    Function{\n" +
                "        code=\"" + code + "\"\n" +
                "        id=\"" + id + "\"\n" +
                "        name=\"" + name + "\"\n" +
                "    }Function\n";
    }

    /**
     * Reads in the same order writeToParcel writes. Swapping either side would silently give the
     * fields each other's values rather than fail.
     */
    protected Function(Parcel in) {
        code = in.readString();
        id = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable looks up this public static final field by the exact name CREATOR to rebuild
     * objects.
     */
    public static final Creator<Function> CREATOR = new Creator<Function>() {
        @Override
        public Function createFromParcel(Parcel in) {
            return new Function(in);
        }

        @Override
        public Function[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new Function[size];
        }
    };

    /**
     * flags is not used. All three strings are written every time, nulls included.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code);
        parcel.writeString(id);
        parcel.writeString(name);
    }
}
