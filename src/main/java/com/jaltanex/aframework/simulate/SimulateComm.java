/*
 * Owns the ordered list of ITEM entries read from COMM; getItem finds one by its element name, and
 * addItem skips an entry already in the list.
 */
package com.jaltanex.aframework.simulate;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类与模拟文件中的 <COMM></COMM>挂钩
 * 所有的ITEM都由此类持有，0-N版本的文件统一在此
 */
public class SimulateComm {

    private List<SimulateItem> itemList = new ArrayList<SimulateItem>();

    public List<SimulateItem> getItemList() {
        return itemList;
    }

    /**
     * Linear search that returns the first item whose node name equals nodeName, or null when none
     * matches.
     */
    public SimulateItem getItem(String nodeName) {
        for (SimulateItem simulateItem : itemList) {
            if (simulateItem.getNodeName().equals(nodeName)) {
                return simulateItem;
            }
        }
        return null;
    }

    public void addItem(SimulateItem simulateItem) {
        // contains uses equals, which SimulateItem does not override, so only the same instance is
        // skipped.
        if (!itemList.contains(simulateItem)) {
            itemList.add(simulateItem);
        }
    }

}
