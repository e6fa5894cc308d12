/*
 * Maps a car group, car name and ordered list of ECU types to a jumper path stored in the
 * JumperInfo table. getEcuJumperPath selects rows by group and name, then its converter builds
 * each row's ecuType list from the numbered columns ecu_type_1, ecu_type_2 and so on. The first
 * row whose type list is a prefix of the caller's list is returned, with recursion set to false.
 * ecuType and recursion carry no @Column, so the table mapping never fills them; only this code
 * does.
 */
package com.jaltanex.aframework.vehicle;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

@Table(name = "JumperInfo")
public class EcuJumperInfo implements Serializable {
    @Column(name = "car_group")
    private String carGroup;
    @Column(name = "car_name")
    private String carName;
    /**
     * Built by addEcuType in column order and left null until the first non-empty value arrives.
     * Its size is the row's level of match.
     */
    private List<String> ecuType;
    @Column(name = "jumper_path")
    private String jumperPath;
    private boolean recursion;

    public String getCarGroup() {
        return carGroup;
    }

    public EcuJumperInfo setCarGroup(String carGroup) {
        this.carGroup = carGroup;
        return this;
    }

    public String getCarName() {
        return carName;
    }

    public EcuJumperInfo setCarName(String carName) {
        this.carName = carName;
        return this;
    }

    public List<String> getEcuType() {
        return ecuType;
    }

    public String getJumperPath() {
        return jumperPath;
    }

    public EcuJumperInfo setJumperPath(String jumperPath) {
        this.jumperPath = jumperPath;
        return this;
    }

    public boolean getRecursion() {
        return recursion;
    }

    public EcuJumperInfo setRecursion(boolean recursion) {
        this.recursion = recursion;
        return this;
    }

    /**
     * Null and empty cells are skipped, so a row with ecu_type_1 empty and ecu_type_2 = "X" ends
     * up as ["X"], which shifts the value to level one.
     */
    private EcuJumperInfo addEcuType(String type) {
        if (type != null && !type.isEmpty()) {
            if (ecuType == null)
                ecuType = new ArrayList<>();
            ecuType.add(type);
        }
        return this;
    }

    /**
     * A list that was never created counts as level 0.
     */
    private int getEcuTypeLevel() {
        return ecuType == null ? 0 : ecuType.size();
    }

    /**
     * True when this row's types are a prefix of typeList. For example, row ["A","B"] matches
     * ["A","B","C"] but not ["A"] or ["A","C"]. A row with no types has level 0 and matches any
     * list, null included. TextUtils.equals also counts two nulls as equal.
     */
    private boolean ecuTypeMatched(List<String> typeList) {
        int typeListLevel = typeList == null ? 0 : typeList.size();
        int curLevel = getEcuTypeLevel();
        boolean result = false;
        // A row longer than the caller's list cannot match, and this check also keeps
        // typeList.get(i) inside its bounds.
        if (curLevel <= typeListLevel) {
            result = true;
            for (int i = 0; i < curLevel; ++i) {
                if (!TextUtils.equals(ecuType.get(i), typeList.get(i))) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first matching row in query order, or null when the query gives null or no row
     * matches. A type-less row matches everything, so the order of rows decides between a generic
     * row and a specific one.
     */
    public static EcuJumperInfo getEcuJumperPath(DbOperator dbOperator, String group, String name,
                                                 List<String> typeList) {
        Log.d("ECU_BRUSH", "EcuJumperInfo carGroup = " + group);
        Log.d("ECU_BRUSH", "EcuJumperInfo carName = " + name);
        Log.d("ECU_BRUSH", "EcuJumperInfo ecuType = " + typeList);
        List<EcuJumperInfo> infoList = dbOperator.execQuery(EcuJumperInfo.class, WhereBuilder.b("car_group", "=",
                group).and("car_name", "=", name), new DbOperator.DbConverter<EcuJumperInfo>() {
            @Override
            public void fillItem(Cursor cursor, EcuJumperInfo item) {
                // The loop has no end test and stops at the first ecu_type_i missing from the
                // cursor, so the numbered columns must run without a gap from 1.
                for (int i = 1; ; ++i) {
                    int index = cursor.getColumnIndex("ecu_type_" + i);
                    if (index < 0)
                        break;
                    item.addEcuType(cursor.getString(index));
                }
            }
        });
        Log.d("ECU_BRUSH", "infoList = " + infoList);
        EcuJumperInfo result = null;
        if (infoList != null) {
            for (EcuJumperInfo info : infoList) {
                if (info.ecuTypeMatched(typeList)) {
                    result = info;
                    // Whatever was stored, the returned object always has recursion false.
                    info.setRecursion(false);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "\n" +
                "    EcuJumperInfo{\n" +
                "        carGroup=\"" + carGroup + "\"\n" +
                "        carName=\"" + carName + "\"\n" +
                "        ecuType=" + ecuType + "\n" +
                "        jumperPath=\"" + jumperPath + "\"\n" +
                "        recursion=" + recursion + "\n" +
                "    }EcuJumperInfo\n";
    }
}
