/*
 * Serializable contract for per-channel settings: boolean switches for menus, domains and upgrade
 * behaviour, integer ids for menu, upgrade, OSS and report entries, and the language lists and
 * language mapping a channel supports.
 */
package com.jaltanex.aframework.app;

import java.io.Serializable;

public interface IChannelInfo extends Serializable
{
    boolean showHelpMenu();

    int getCommerMenuChildId();

    String[] getCommercialLang();

    boolean showCommercialCustomGroup();

    int getCommerMenuUpgradeId();

    int getCommercialUpgradeId();

    String getCompatibleLang(String lang);

    boolean isFcarProduct();

    boolean vciUpgradeRemind();

    boolean supportVciRestore();

    String getUpgradeChannel();

    boolean hideFcarDomain();

    String[] supportLang();

    int getEcuBrushUpgradeId();

    int getOssUpgradeId();

    String[] getEcuBrushLang();

    int getReportEmailId();

    int commercialVerIgnorePermission();

}
