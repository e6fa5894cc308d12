/*
 * Splits LangName rows into separate id-to-name maps for class, group and car names, with a
 * fallback map for any other type. fillContent loads the rows and getName reads them back by id
 * and type. Both go through getMap, so the same type string routes a write and a later read to the
 * same map.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class LangNameMap implements Serializable {
    private HashMap<String, String> carKindMaps;
    private HashMap<String, String> carGroupMaps;
    private HashMap<String, String> carClassMaps;
    private HashMap<String, String> anyMaps;

    public LangNameMap() {
        carKindMaps = new HashMap<>();
        carGroupMaps = new HashMap<>();
        carClassMaps = new HashMap<>();
        anyMaps = new HashMap<>();
    }

    /**
     * If two rows share an id and type, the later one overwrites the earlier.
     */
    public void fillContent(List<LangName> data) {
        if (data != null && !data.isEmpty()) {
            for (LangName langName : data) {
                HashMap<String, String> maps = getMap(langName.getType());
                maps.put(langName.getId(), langName.getName());
            }
        }
    }

    /**
     * Unknown types fall to anyMaps. A null type throws NullPointerException, because switch on a
     * String dereferences it; this happens both in fillContent and in getName.
     */
    private HashMap<String, String> getMap(String type) {
        HashMap<String, String> maps;
        switch (type) {
            case "classic":
                maps = carClassMaps;
                break;
            case "group":
                maps = carGroupMaps;
                break;
            case "car":
                maps = carKindMaps;
                break;
            default:
                maps = anyMaps;
                break;
        }
        return maps;
    }

    /**
     * Returns null when the id is not in that type's map.
     */
    public String getName(String id, String type) {
        HashMap<String, String> maps = getMap(type);
        return maps.get(id);
    }
}
