/*
 * Maps one setting row of the reply_config table for xUtils: an id key, a name declared UNIQUE,
 * and its text value. The setters return this, so a row can be built in one chained expression, as
 * ReplyDb does.
 */
package com.jaltanex.aframework.datamanager.reply;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 似乎定义了一些关于反馈的相关配置
 */
@Table(name = "reply_config")
public class ReplyConfig implements Serializable {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * Because the name is unique, ReplyDb deletes an old row before saving a new one with the same
     * name.
     */
    @Column(name = "name", property = "UNIQUE")
    private String name;

    @Column(name = "value")
    private String value;

    public int getId() {
        return id;
    }

    public ReplyConfig setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ReplyConfig setName(String name) {
        this.name = name;
        return this;
    }

    public String getValue() {
        return value;
    }

    public ReplyConfig setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return "ReplyConfig{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
