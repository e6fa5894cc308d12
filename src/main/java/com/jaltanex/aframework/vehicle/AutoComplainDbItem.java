/*
 * xUtils table row for one queued complaint: the id column, a type column and the complaint stored
 * as JSON text.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "auto_complain")
public class AutoComplainDbItem implements Serializable {
  /**
   * Primary key: AutoComplainDb.addRecord relies on saveBindingId to fill it, and
   * AutoComplainDb.delete removes rows by it.
   */
  @Column(name = "id", isId = true)
  private int id;
  @Column(name = "type")
  private int type;
  /**
   * Holds the JSON of an AutoComplainParam built in AutoComplainDb.addRecord.
   */
  @Column(name = "complain_json")
  private String complainJson;

  public int getId() {
    return id;
  }

  public AutoComplainDbItem setId(int id) {
    this.id = id;
    return this;
  }

  public int getType() {
    return type;
  }

  public AutoComplainDbItem setType(int type) {
    this.type = type;
    return this;
  }

  public String getComplainJson() {
    return complainJson;
  }

  public AutoComplainDbItem setComplainJson(String complainJson) {
    this.complainJson = complainJson;
    return this;
  }

  @Override
  public String toString() {
    return "\n" +
        "    AutoComplainDbItem{\n" +
        "        id=" + id + "\n" +
        "        complainJson=\"" + complainJson + "\"\n" +
        "    }AutoComplainDbItem\n";
  }
}
