/*
 * A mutable record for one data-stream row: an id, a name, a comparison string, a value, and
 * display flags for top placement, comparison visibility, enabled state and selection. Both
 * constructors replace a null name or value with "" and set ref to "". Identity follows one rule
 * in equals, hashCode and getHashKey: the item with id 1 matches on id alone, and every other id
 * matches on id plus name.
 */
package com.jaltanex.diag.diagview.model;

import java.util.Locale;

public class DiagDataStreamItem {

    private int id;
    private String name;
    private String cmp;
    private String value;
    private boolean isTop = false;
    private int cmpVisibleType = 0;
    private boolean enable = true;
    private boolean isSelected = false;
    private String ref;

    /**
     * Leaves enable at true and isSelected at false; cmp is stored as given, so it may be null.
     */
    public DiagDataStreamItem(int id, String name, String cmp, String value, boolean isTop, int cmpVisible) {
        this.id = id;
        this.name = name == null ? "" : name;
        this.cmp = cmp;
        this.value = value == null ? "" : value;
        this.isTop = isTop;
        this.cmpVisibleType = cmpVisible;
        this.ref = "";
    }

    /**
     * Leaves cmp null, isTop false and isSelected false.
     */
    public DiagDataStreamItem(int id, String name, String value, boolean enable) {
        this.id = id;
        this.name = name == null ? "" : name;
        this.enable = enable;
        this.value = value == null ? "" : value;
        this.ref = "";
        this.cmpVisibleType = 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getCmp() {
        return cmp;
    }

    public void setCmp(String cmp) {
        this.cmp = cmp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean top) {
        isTop = top;
    }

    public int getCmpVisibleType() {
        return cmpVisibleType;
    }

    public void setCmpVisibleType(int cmpVisible) {
        this.cmpVisibleType = cmpVisible;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // Joins four fields with "#@#": enabled, id 5, name "RPM" and value "800" give
        // "true#@#5#@#RPM#@#800".
        return enable + "#@#" + id + "#@#" + name + "#@#" + value;
    }

    @Override
    public boolean equals(Object obj) {
        DiagDataStreamItem target = (DiagDataStreamItem) obj;
        // With id 1 the name is ignored, so two id-1 items named "A" and "B" are equal.
        if (id == 1) {
            return id == target.id;
        } else {
            return (id == target.id) && (target.name.equals(name));
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: id 1 always hashes to 1 whatever the name, so equal items land in the
        // same bucket.
        return id == 1 ? id : 31 * id + (name == null ? 0 : name.hashCode());
    }

    public String getHashKey() {
        // Builds a JSON-like key with the same identity rule: id 7 named "Speed" gives
        // {"id":7,"name":"Speed"}, while id 1 gives {"id":1}; the name is inserted as is, without
        // escaping.
        return id == 1
                ?
                String.format(Locale.getDefault(), "{\"id\":%d}", id)
                :
                String.format(Locale.getDefault(), "{\"id\":%d,\"name\":\"%s\"}", id, name);
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
