/*
 * Row type for ossFileTable as mapped by xUtils annotations: an id key, a unique file MD5, the OSS
 * key it maps to and a time in seconds. OssFileDb stamps time when a record is saved and searches
 * rows by fileMd5 and by time.
 */
package com.welrorel.http.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = DbKey.TABLE_OSS_FILE)
public class OssFileBean {
    /**
     * isId marks the primary key; after OssFileDb.saveBindingId inserts a row, the generated id is
     * written back into this field.
     */
    @Column(name = DbKey.ID,isId = true)
    private int id;
    /**
     * UNIQUE allows at most one row per MD5, so inserting a second row with the same value fails.
     */
    @Column(name = DbKey.FILE_MD5,property = DbKey.UNIQUE)
    private String fileMd5;
    @Column(name = DbKey.OSS_KEY)
    private String ossKey;
    /**
     * Seconds, not milliseconds, as set by OssFileDb and compared against its expiry cutoff.
     */
    @Column(name = DbKey.TIME)
    private long time;

    public int getId() {
        return id;
    }

    public OssFileBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public OssFileBean setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
        return this;
    }

    public String getOssKey() {
        return ossKey;
    }

    public OssFileBean setOssKey(String ossKey) {
        this.ossKey = ossKey;
        return this;
    }

    public long getTime() {
        return time;
    }

    public OssFileBean setTime(long time) {
        this.time = time;
        return this;
    }

    /**
     * Multi-line dump with the String fields quoted, so a null ossKey prints as "null".
     */
    @Override
    public String toString() {
        return "\n    OssFileBean{\n"
                +"        id="+id
                +"\n        fileMd5="+'\"'+fileMd5+'\"'
                +"\n        ossKey="+'\"'+ossKey+'\"'
                +"\n        time="+time
                +"\n    }OssFileBean\n";
    }
}
