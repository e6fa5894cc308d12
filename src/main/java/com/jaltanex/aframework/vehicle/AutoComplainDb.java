/*
 * Queues auto complaints in AutoComplain.db under GlobalVer.getSysPath(). Each static method opens
 * a fresh instance, does one operation and closes it, and is synchronized on the class so calls
 * cannot interleave.
 */
package com.jaltanex.aframework.vehicle;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.GlobalVer;
import com.welrorel.http.bean.ComplainBean;

import java.io.File;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class AutoComplainDb extends BaseCarDb {
  @Override
  protected String getDbName() {
    return getDbFile().getAbsolutePath();
  }

  private static File getDbFile(){
    return new File(GlobalVer.getSysPath(), "AutoComplain.db");
  }

  /**
   * Stores the bean and attachment paths as AutoComplainParam JSON. saveBindingId writes the new
   * row id back into item, so the returned id stays 0 if the save failed and the error was
   * swallowed.
   */
  public synchronized static int addRecord(ComplainBean complainBean, List<String> attachList){
    AutoComplainDb db = new AutoComplainDb();
    db.openDb();
    AutoComplainDbItem item = new AutoComplainDbItem()
        .setComplainJson(JSON.toJSONString(new AutoComplainParam()
            .setComplainInfo(complainBean)
            .setAttachList(attachList)));
    db.saveBindingId(item);
    db.closeDb();
    return item.getId();
  }
  /**
   * Returns the first row, or null when the table is empty or the read fails.
   */
  public synchronized static AutoComplainDbItem getOne(){
    AutoComplainDb db = new AutoComplainDb();
    db.openDb();
    AutoComplainDbItem item = db.getItem(AutoComplainDbItem.class);
    db.closeDb();
    return item;
  }
  public synchronized static void delete(int id){
    AutoComplainDb db = new AutoComplainDb();
    db.openDb();
    db.delete(AutoComplainDbItem.class, WhereBuilder.b("id","=",id));
    db.closeDb();
  }
}
