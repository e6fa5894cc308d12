/*
 * Stores menu settings as name/value text rows of MenuSetting in a car-menu database, one row per
 * name. Numbers are written as their string form and parsed back on reading, with a default when
 * the value is missing or unreadable. Reads open and close the database around each single query,
 * and fall back to CarMenuDb.getDb() when no database is passed in.
 */
package com.jaltanex.aframework.vehicle;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 车型菜单设置
 */
public class CarMenuSetting {

    /**
     * 毛刷转速等级
     */
    private static final String BRUSH_SPEED_LEVEL = "brushSpeedLevel";

    /**
     * 数据保存
     */
    private static void saveSetting(BaseCarDb db, String name, String value) {
        // Unlike getSetting, this neither replaces a null db nor opens or closes it, so the caller
        // must pass a database that is ready for writing.
        db.saveOrUpdate(new MenuSetting().setName(name).setValue(value));
    }

    /**
     * 数据保存
     */
    private static void saveSetting(BaseCarDb db, String name, Object obj) {
        // String.valueOf turns 3 into "3" and a null object into the text "null".
        String value = String.valueOf(obj);
        saveSetting(db, name, value);
    }

    /**
     * 数据读取
     */
    private static String getSetting(BaseCarDb db, String name)    {
        String value = null;
        if (db == null) {
            db = CarMenuDb.getDb();
        }
        if (db != null) {
            // Opened and closed around this one lookup, so each read stands alone and leaves no
            // open handle.
            db.openDb();
            MenuSetting item = db.getItem(MenuSetting.class, WhereBuilder.b("name", "=", name));
            db.closeDb();
            if (item != null) {
                value = item.getValue();
            }
        }
        return value;
    }

    private static String getSetting(String name)    {
        return getSetting(null, name);
    }

    private static int getIntSetting(BaseCarDb db, String name, int defValue) {
        String value = getSetting(db, name);
        // A missing or empty value gives defValue; a value such as "abc" also ends at defValue,
        // because the parse error is swallowed and result keeps its start value.
        if (value != null && !value.isEmpty()) {
            int result = defValue;
            try {
                result = Integer.parseInt(value);
            } catch (Exception ignored) {
            }
            return result;
        }
        return defValue;
    }

    /**
     * 毛刷转速等级
     */
    static void saveBrushSpeedLevel(BaseCarDb db, int value) {
        saveSetting(db, BRUSH_SPEED_LEVEL, value);
    }
    /**
     * 毛刷转速等级
     */
    public static int getBrushSpeedLevel() {
        // Returns 0 when no level has been saved yet or the stored text is not a whole number.
        return getIntSetting(null, BRUSH_SPEED_LEVEL, 0);
    }
}
