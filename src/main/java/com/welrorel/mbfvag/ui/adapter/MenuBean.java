/*
 * Holds one menu entry: its icon resource or icon URL, label, background and online flag. The
 * setters return this, so an entry can be built in one chained expression. The online flag decides
 * which icon field the grid adapter reads. Equality and hashing cover all five fields, so beans
 * built with the same values match in collections.
 */
package com.welrorel.mbfvag.ui.adapter;

import java.util.Objects;

import org.xutils.x;

public class MenuBean {
    private int iconId;
    private String text;
    private int background;
    private boolean isOnline;
    private String iconUrl;

    public int getIconId() {
        return iconId;
    }

    public MenuBean setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * This overload resolves a string resource right away through the xUtils application context.
     * The stored text stays as it was resolved at that moment.
     */
    public MenuBean setText(int text) {
        this.text = x.app().getResources().getString(text);
        return this;
    }

    public MenuBean setText(String text) {
        this.text = text;
        return this;
    }

    public int getBackground() {
        return background;
    }

    public MenuBean setBackground(int background) {
        this.background = background;
        return this;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public MenuBean setOnline(boolean online) {
        isOnline = online;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public MenuBean setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MenuBean menuBean = (MenuBean) o;
        // Objects.equals accepts null on both sides, so two beans that both have no text or no
        // iconUrl still compare equal on those fields.
        return iconId == menuBean.iconId &&
                background == menuBean.background &&
                isOnline == menuBean.isOnline &&
                Objects.equals(text, menuBean.text) &&
                Objects.equals(iconUrl, menuBean.iconUrl);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal beans share a hash code.
        return Objects.hash(iconId, text, background, isOnline, iconUrl);
    }

    @Override
    public String toString() {
        return "MenuBean{" +
                "iconId=" + iconId +
                ", text='" + text + '\'' +
                ", background=" + background +
                ", isOnline=" + isOnline +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
