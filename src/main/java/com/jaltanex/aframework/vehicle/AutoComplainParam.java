/*
 * Payload that AutoComplainDb.addRecord turns into fastjson text for one row: the complaint bean
 * and the copied attachment paths. Fastjson reads it through the getters, so renaming them changes
 * the stored JSON keys.
 */
package com.jaltanex.aframework.vehicle;

import com.welrorel.http.bean.ComplainBean;

import java.io.Serializable;
import java.util.List;

public class AutoComplainParam implements Serializable {
  private ComplainBean complainInfo;
  private List<String> attachList;

  public ComplainBean getComplainInfo() {
    return complainInfo;
  }

  public AutoComplainParam setComplainInfo(ComplainBean complainInfo) {
    this.complainInfo = complainInfo;
    return this;
  }

  public List<String> getAttachList() {
    return attachList;
  }

  public AutoComplainParam setAttachList(List<String> attachList) {
    this.attachList = attachList;
    return this;
  }

  @Override
  public String toString() {
    return "\n" +
        "    AutoComplainParam{\n" +
        "        complainInfo=" + complainInfo + "\n" +
        "        attachList=" + attachList + "\n" +
        "    }AutoComplainParam\n";
  }
}
