/*
 * Contract for a titled item screen: initialize it, set the unit system, add items keyed by level,
 * update or query them by level, and go back.
 */
package com.jaltanex.diag.diagview.ifunc;

public interface IStreamInterface
{
    void init(String title, String warmTip);

    void setSysUnitType(int type);//设置公英制
    void addItem(int level, String itemTitle,String itemInfo, String unit);
    void setItemValue(int level,String value);
    boolean isItemVisible(int level);

    void goBack();
}
