/*
 * Adds a tag column to CacheTick and stores the result in its own table, tag_cache_tick. setTag
 * returns this.
 */
package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tag_cache_tick")
public class TagCacheTick extends CacheTick {
    @Column(name = "tag")
    private String tag;

    public String getTag() {return this.tag;}
    public TagCacheTick setTag(String value) {this.tag = value;return this;}
}
