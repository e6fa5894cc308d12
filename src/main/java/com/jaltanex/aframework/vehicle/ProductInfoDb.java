/*
 * Keeps one product-info record in a database file under the system path, with a password built by
 * MD5Util from getSn(). The three database helpers share one lazily created instance: each opens
 * it, reads or writes, then closes it before returning. Writes delete every stored record before
 * saving, so reads see only the latest one. fillProductInfoFromMenu fills an empty store from
 * CarMenuDb, trying one language after another, and needUpdateInfo decides from the id alone
 * whether a record must be refreshed.
 */
package com.jaltanex.aframework.vehicle;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.setting.LangHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 存储车型信息
 */
public class ProductInfoDb extends BaseCarDb {
    /**
     * Created on the first get() call and then reused by every static helper.
     */
    private static ProductInfoDb instance;

    @Override
    protected String getDbName() {
        return GlobalVer.getSysPath() + "/" + ".ProductInfo.db";
    }

    @Override
    protected String getDbPassword() {
        // Recomputed on each call from getSn(), so the password follows whatever serial getSn()
        // returns at open time.
        return MD5Util.getMd5String(getSn());
    }

    private ProductInfoDb() {
    }

    public static ProductInfoDb get() {
        if (instance == null) {
            instance = new ProductInfoDb();
        }
        return instance;
    }

    /**
     * 更新车型信息
     * @param productInfo 车型信息
     */
    public static void updateProductInfo(ProductInfo productInfo) {
        ProductInfoDb db = ProductInfoDb.get();
        db.openDb();
        // Deleting with no condition clears all earlier rows, so after the save there is a single
        // record for getItem to return.
        db.delete(ProductInfo.class, null);
        db.save(productInfo);
        db.closeDb();
    }

    /**
     * 获取车型信息
     * @return 车型信息
     */
    public static ProductInfo getProductInfo() {
        ProductInfoDb db = ProductInfoDb.get();
        db.openDb();
        ProductInfo productInfo = db.getItem(ProductInfo.class);
        db.closeDb();
        return productInfo;
    }

    /**
     * 车型信息为空时，尝试从菜单数据库填充一次
     * @return 车型信息
     */
    public static ProductInfo fillProductInfoFromMenu() {
        ProductInfoDb db = ProductInfoDb.get();
        db.openDb();
        ProductInfo productInfo = db.getItem(ProductInfo.class);
        if (productInfo == null) {
            //当前语言优先，其余语言依次尝试
            List<String> supportLangList = new ArrayList<>();
            // Copied into an ArrayList because the list returned by Arrays.asList cannot grow or
            // shrink.
            supportLangList.addAll(Arrays.asList(LangHelper.langShortStrs));
            supportLangList.remove(GlobalVer.getCurrLang());
            // Removing and then inserting at index 0 puts the current language first and keeps it
            // to one entry. For example, [en, zh, de] with current zh becomes [zh, en, de]. If the
            // current language is not in the list, it is still added at the front.
            supportLangList.add(0, GlobalVer.getCurrLang());
            for (String lang : supportLangList) {
                productInfo = CarMenuDb.getAuthedProductInfo(lang);
                if (productInfo != null) {
                    // Only the first language that returns data replaces the stored record. If no
                    // language returns data, nothing is written and null is returned.
                    db.delete(ProductInfo.class, null);
                    db.save(productInfo);
                    break;
                }
            }
        }
        db.closeDb();
        return productInfo;
    }

    /**
     * 检测车型信息是否无效，需要更新
     * @param productInfo 车型信息
     * @return 为null及其无效;true-无效;
     */
    public static boolean needUpdateInfo(ProductInfo productInfo) {
        // The result is true for null, for a null or empty id, or for id "1157" or "1187" when
        // validUiType() is false. For example, id "1157" with an invalid UI type gives true, while
        // any other non-empty id gives false whatever its UI type.
        boolean needUpdate = productInfo == null || productInfo.getId() == null
                || productInfo.getId().isEmpty() ||
                ("1157".equals(productInfo.getId()) && !productInfo.validUiType()) ||
                ("1187".equals(productInfo.getId()) && !productInfo.validUiType());
        return needUpdate;
    }
}
