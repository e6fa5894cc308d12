/*
 * Rewrites car names by swapping listed brand words for homophones before further processing. Each
 * replacement changes 长 to 常, which has only the reading chang, so converting the result to pinyin
 * cannot yield zhang for these brands.
 */
package com.jaltanex.aframework.vehicle;

import java.util.HashMap;
import java.util.Map;

public class CarNamePinyinHelper {

    /**
     * Built on the first call to createReference and reused by every later call.
     */
    private static HashMap<String, String> referenceMap;

    public static String replaceWithRef(String car) {
        if (car != null && !car.isEmpty()) {
            HashMap<String, String> map = createReference();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (car.contains(key)) {
                    // replaceAll treats the key as a regular expression; the keys here contain no
                    // special characters, so they match literally and every occurrence is
                    // replaced.
                    car = car.replaceAll(key, value);
                }
            }
        }
        return car;
    }

    private static HashMap<String, String> createReference() {
        if (referenceMap == null) {
            referenceMap = new HashMap<>();
            referenceMap.put("长城", "常城");
            referenceMap.put("长安", "常安");
            referenceMap.put("长丰", "常丰");
        }
        return referenceMap;
    }
}
