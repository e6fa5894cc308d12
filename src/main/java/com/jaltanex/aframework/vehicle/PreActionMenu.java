/*
 * Describes a pre-action menu entry read from an XML file. Brand elements list comma-separated
 * ids, and each nested menu element gives an id, an action and names keyed by language code.
 * parsePreActionMenuList picks the first brand whose id list contains the requested brand and
 * builds one entry per menu element under it, using the name for the current language with English
 * as the fallback. Entries appear in lists through FunctionMenuItem, pass between components as
 * Parcelables, and compare equal by display name alone.
 */
package com.jaltanex.aframework.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PreActionMenu implements FunctionMenuItem, Parcelable {

    /**
     * The XML element and attribute names the parser reads.
     */
    private static final String BRAND = "brand";
    private static final String MENU = "menu";
    private static final String ID = "id";
    private static final String ACTION = "action";
    private String id;
    private String action;
    private String menuName;
    /**
     * Only the parser and the Parcel constructor create instances.
     */
    private PreActionMenu(){}
    public String getId() {
        return id;
    }

    public PreActionMenu setId(String id) {
        this.id = id;
        return this;
    }

    public String getAction() {
        return action;
    }

    public PreActionMenu setAction(String action) {
        this.action = action;
        return this;
    }

    private String getMenuName() {
        return menuName;
    }

    private PreActionMenu setMenuName(String menuName) {
        this.menuName = menuName;
        return this;
    }

    /**
     * Returns "" rather than null when the node has no attributes or no attribute of that name,
     * because the exception from the null lookup is caught. Callers therefore test for empty
     * strings.
     */
    private static String getNodeValue(Node node, String itemName){
        String ret = null;
        try {
            ret = node.getAttributes().getNamedItem(itemName).getNodeValue();
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret == null ? "" : ret;
    }
    /**
     * For a menu with en="Reset" and no attribute for the current language, the first lookup gives
     * "" and the fallback returns "Reset". With neither attribute present the result is "".
     */
    private static String getNameValue(Node node){
        String ret = getNodeValue(node,GlobalVer.getCurrLang());

        if (ret == null || ret.isEmpty()){
            ret = getNodeValue(node,"en");
        }
        return ret;
    }
    @Override
    public String toString() {
        return "\n    PreActionMenuItem{" +
                "\n        id=\"" + id + '\"' +
                "\n        action=\"" + action + '\"' +
                "\n        menuName=\"" + menuName + '\"' +
                "\n    }PreActionMenuItem\n";
    }

    @Override
    public String getDisplayText() {
        return getMenuName();
    }

    @Override
    public String getPinyin() {
        return null;
    }

    @Override
    public String getPinyinHeader() {
        return null;
    }

    @Override
    public Object getInd() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, action and menuName in this order, which must match the read order in the Parcel
     * constructor; a new field has to be added to both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.action);
        dest.writeString(this.menuName);
    }

    public static final Creator<PreActionMenu> CREATOR = new Creator<PreActionMenu>() {
        @Override
        public PreActionMenu createFromParcel(Parcel source) {
            return new PreActionMenu(source);
        }

        @Override
        public PreActionMenu[] newArray(int size) {
            return new PreActionMenu[size];
        }
    };

    private PreActionMenu(Parcel in) {
        this.id = in.readString();
        this.action = in.readString();
        this.menuName = in.readString();
    }


    /**
     * Returns null when the file cannot be parsed or no brand matches, and an empty list when the
     * matching brand has no menu elements. Ids are split on commas without trimming, so for
     * brandId "34" the attribute "12,34" matches but "12, 34" does not.
     */
    static ArrayList<PreActionMenu> parsePreActionMenuList(String brandId, File xmlFile) {
        ArrayList<PreActionMenu> menuList = null;
        try{
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            Document doc = builder.parse(xmlFile);
            NodeList bList = doc.getElementsByTagName(BRAND);
            if (bList != null){
                int bn = bList.getLength();
                for (int bi = 0; bi < bn; bi++) {
                    Node bNode = bList.item(bi);
                    String brandIds = getNodeValue(bNode,ID);
                    if (brandIds != null && !brandIds.isEmpty()){
                        List<String> bIds = Arrays.asList(brandIds.split(","));
                        if (bIds.contains(brandId)){
                            menuList = new ArrayList<>();
                            Element bElement = (Element) bNode;
                            // getElementsByTagName on an element collects every menu descendant in
                            // document order, not only direct children.
                            NodeList vList = bElement.getElementsByTagName(MENU);
                            if (vList != null){
                                int vn = vList.getLength();
                                for (int vi = 0; vi < vn; vi++) {
                                    Node vNode = vList.item(vi);
                                    menuList.add(new PreActionMenu()
                                            .setId(getNodeValue(vNode,ID))
                                            .setMenuName(getNameValue(vNode))
                                            .setAction(getNodeValue(vNode,ACTION)));
                                }
                            }
                            // Parsing stops at the first matching brand, so later brands that list
                            // the same id are ignored.
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            SLog.d("BENZD","parsePreActionMenuList error:" + SLog.parseException(e));
            e.printStackTrace();
        }
        return menuList;
    }

    /**
     * Equality ignores id and action, so two entries with the same display name are equal. An
     * entry with a null name equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }
        if (getMenuName() == null){
            return false;
        }
        PreActionMenu other = (PreActionMenu) obj;
        return getMenuName().equals(other.getMenuName());
    }

    @Override
    public int hashCode() {
        // Kept in line with equals: entries with the same name hash alike, and a null name hashes
        // to 0.
        return getMenuName() == null ? 0 : getMenuName().hashCode();
    }
}
