/*
 * Maps one row of the car_function table through xUtils annotations, pairing a vehicle kind id
 * with a function code, its type and a display flag; CarData carries a list of these as its
 * diagnostic function authorisations.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="car_function")
public class CarFunction implements Serializable{
    /**
     * Values for funcType: TYPE_SPECIAL matches the encrypted function type and TYPE_BASIC the
     * basic vehicle function.
     */
    public static final int TYPE_SPECIAL=1;
    public static final int TYPE_BASIC=0;
    /**
     * Primary key of the row; it has no accessor here and appears only in toString.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "carKindID")
    private String carKindID;         //车型的KindId
    @Column(name = "funcid")
    private String funcid;            //功能码pno
    @Column(name = "functype")
    private int funcType;             //功能码类型(0：车辆基本功能1：加密功能)
    @Column(name = "show")
    private int show;                 //功能码是否显示

    public String getCarKindID() {
        return carKindID;
    }

    public void setCarKindID(String carKindID) {
        this.carKindID = carKindID;
    }

    public String getFuncid() {
        return funcid;
    }

    public void setFuncid(String funcid) {
        this.funcid = funcid;
    }

    public int getFuncType() {
        return funcType;
    }

    public void setFuncType(int funcType) {
        this.funcType = funcType;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    @Override
    public
    String toString() {
        return "\n    CarFunction{"+"\n"+
                "        id="+id+"\n"+
                "        carKindID=\""+carKindID+"\"\n"+
                "        funcid=\""+funcid+"\"\n"+
                "        funcType="+funcType+"\n"+
                "        show="+show+"\n"+
                "    }CarFunction"+"\n";
    }
}
