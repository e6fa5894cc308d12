/*
 * Page of NetDevice rows plus a total count, with chainable setters.
 */
package com.jaltanex.aframework.user;

import java.io.Serializable;
import java.util.List;

public class NetDeviceListData implements Serializable{
    private List<NetDevice> rows;
    /**
     * total is stored apart from rows, and nothing here keeps it equal to rows.size(); for
     * example, a page of 10 rows may carry a total of 250.
     */
    private int total;

    public List<NetDevice> getRows() {
        return rows;
    }

    public NetDeviceListData setRows(List<NetDevice> rows) {
        this.rows = rows;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public NetDeviceListData setTotal(int total) {
        this.total = total;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    NetDeviceListData{" + "\n" +
                "        rows=" + rows + "\n" +
                "        total=" + total + "\n" +
                "    }NetDeviceListData" + "\n";
    }
}
