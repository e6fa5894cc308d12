/*
 * Holds one menu-tree node as three strings: value, group and child. The setters return this so
 * calls can be chained. equals and hashCode both use all three fields and handle nulls, so beans
 * with the same strings match in hash-based collections.
 */
package com.jaltanex.diag.diagview;

/**
 * 菜单树依赖的节点实体类
 */
public class MenuBean {
    private String value;
    private String group;
    private String child;

    public String getValue() {
        return value;
    }

    public MenuBean setValue(String value) {
        this.value = value;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public MenuBean setGroup(String group) {
        this.group = group;
        return this;
    }

    public String getChild() {
        return child;
    }

    public MenuBean setChild(String child) {
        this.child = child;
        return this;
    }


    @Override
    public String toString() {
        return "MenuBean{" +
                "value='" + value + '\'' +
                ", group='" + group + '\'' +
                ", child='" + child + '\'' +
                '}';
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same runtime class, so a subclass instance never equals a MenuBean.
        if (o == null || getClass() != o.getClass()) return false;

        MenuBean bean = (MenuBean) o;

        // A field that is null in both beans counts as equal.
        if (value != null ? !value.equals(bean.value) : bean.value != null) return false;
        if (group != null ? !group.equals(bean.group) : bean.group != null) return false;
        return child != null ? child.equals(bean.child) : bean.child == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0. The same three fields as equals are folded in with a
        // multiplier of 31, so equal beans get equal hashes.
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (child != null ? child.hashCode() : 0);
        return result;
    }
}
