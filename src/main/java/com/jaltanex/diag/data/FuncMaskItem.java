/*
 * Two string lists, written by fastjson as HIDE and SHOW, that collect function ids. putFunction
 * routes an id to one of them by an int flag. Both lists start empty rather than null.
 */
package com.jaltanex.diag.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FuncMaskItem implements Serializable {
    @JSONField(name = "HIDE")
    private UniqueArrayList<String> hide = new UniqueArrayList<>();
    @JSONField(name = "SHOW")
    private UniqueArrayList<String> show = new UniqueArrayList<>();

    public UniqueArrayList<String> getHide() {
        return hide;
    }

    public FuncMaskItem setHide(UniqueArrayList<String> hide) {
        this.hide = hide;
        return this;
    }

    public UniqueArrayList<String> getShow() {
        return show;
    }

    public FuncMaskItem setShow(UniqueArrayList<String> show) {
        this.show = show;
        return this;
    }
    /**
     * A positive flag selects show; zero or negative selects hide. So putFunction(1, id) adds to
     * show, and putFunction(0, id) or putFunction(-1, id) adds to hide.
     */
    private UniqueArrayList<String> getList(int hide) {
        return hide > 0 ? show : this.hide;
    }
    public void putFunction(int hide, String id) {
        getList(hide).add(id);
    }

    @Override
    public String toString() {
        return "\n    FuncMaskItem{\n" +
                "        hide=" + hide + "\n" +
                "        show=" + show + "\n" +
                "    }FuncMaskItem\n";
    }
}
