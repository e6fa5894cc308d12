/*
 * Searches cars by a typed word. A menu, classic or group is first flattened into one list of cars
 * by walking classics, groups and cars in order. The list overload lowercases the word and keeps
 * each car whose name, pinyin or first-letter pinyin contains it, preserving list order.
 */
package com.jaltanex.aframework.vehicle;

import java.util.ArrayList;
import java.util.List;

import com.jaltanex.aframework.help.PinyinGetter;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CarSearcher {

    public static List<VehicleCar> match(String word, VehicleMenu menu) {
        List<VehicleCar> cars = new ArrayList<>();
        if (menu != null) {
            List<VehicleClassic> classicList = menu.getCarClassicList();
            // A non-null menu is expected to return non-null classic and group lists, since they
            // are iterated directly.
            for (VehicleClassic classic : classicList) {
                List<VehicleGroup> groupList = classic.getGroupList();
                for (VehicleGroup group : groupList) {
                    cars.addAll(group.getCarList());
                }
            }
        }
        // A null menu leaves cars empty, so the result is an empty list rather than null.
        return match(word, cars);
    }

    /**
     * Unlike the menu overload, this does not check classic for null.
     */
    public static List<VehicleCar> match(String word, VehicleClassic classic) {
        List<VehicleCar> cars = new ArrayList<>();
        List<VehicleGroup> groupList = classic.getGroupList();
        for (VehicleGroup group : groupList) {
            cars.addAll(group.getCarList());
        }
        return match(word, cars);
    }

    public static List<VehicleCar> match(String word, VehicleGroup vehicleGroup) {
        List<VehicleCar> cars = new ArrayList<>();
        cars.addAll(vehicleGroup.getCarList());
        return match(word, cars);
    }

    public static List<VehicleCar> match(String word, List<VehicleCar> list) {
        List<VehicleCar> result = new ArrayList<>();
        if (list != null) {
            // Only the query is lowercased, so "BMW" becomes "bmw" and no longer matches a name
            // stored as "BMW" through contains. word must be non-null whenever list is.
            word = word.toLowerCase();
            for (VehicleCar each : list) {
                if (matchCar(word, each)) {
                    result.add(each);
                }
            }
        }
        return result;
    }

    /**
     * Checks a plain substring match, then the toneless lowercase first letters of the name, then
     * its full toneless pinyin joined with no separator, returning true at the first hit. A format
     * error is printed and counts as no match.
     */
    private static boolean matchName(String word, String car) {
        try {
            if (car.contains(word)) {
                return true;
            } else {
                HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
                format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                String firstLetter = PinyinGetter.toHanYuPinyinStringFirstLetter(car, format, "", true);
                //首字母
                if (firstLetter.toLowerCase().contains(word)) {
                    return true;
                } else {
                    //拼音
                    String pinyin = PinyinHelper.toHanYuPinyinString(car, format, "", true);
                    if (pinyin.toLowerCase().contains(word)) {
                        return true;
                    }
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries the name, then the pinyin, then the first letters, skipping null fields. An empty word
     * matches any car with at least one non-null field, because contains("") is true.
     */
    private static boolean matchCar(String word, VehicleCar car) {
        //名称
        if (car.getCarName() != null && car.getCarName().contains(word)) {
            return true;
        }
        //拼音
        if (car.getPinyin() != null && car.getPinyin().contains(word)) {
            return true;
        }
        //首字母
        return car.getFirstPinYin() != null && car.getFirstPinYin().contains(word);
    }
}
