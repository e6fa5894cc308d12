/*
 * One row of the test_sn table holding a single serial string. TestSnDb saves a row when a serial
 * is marked as a test serial and deletes its rows when the mark is removed. Setters return this
 * for chaining.
 */
package com.jaltanex.aframework.vehicle;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "test_sn")
public class TestSn {
    @Column(name = "id", isId = true)
    private int id;//主键
    @Column(name = "sn")
    private String sn;//测试Sn

    public int getId() {return this.id;}
    public TestSn setId(int value) {this.id = value;return this;}

    public String getSn() {return this.sn;}
    public TestSn setSn(String value) {this.sn = value;return this;}

    @Override
    public String toString() {
        return "\n" +
                "    TestSn{\n" +
                	"        id=" + id + "\n" +
                	"        sn=\"" + sn + "\"\n" +
                "    }TestSn\n";
    }
}
