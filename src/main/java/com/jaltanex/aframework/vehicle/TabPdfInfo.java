/*
 * One row of the diag_pdf table, mapped through xUtils annotations, describing one diagnostic
 * report. It holds vehicle identity fields, scanned-system and report text, a timestamp, the path
 * of a generated PDF and a sent flag. Every column has a getter and a setter that returns this, so
 * a record can be filled in one chained expression. Implementing Serializable lets whole instances
 * be passed through Java serialization.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "diag_pdf")
public class TabPdfInfo implements Serializable {
    @Column(name = "id", isId = true)
    private int id;//具体诊断表主键
    @Column(name = "type")
    private int type;//类型
    @Column(name = "vin")
    private String vin;//车辆识别号 vin
    @Column(name = "maker")
    private String maker;//厂商
    /**
     * The field year is stored in the column modelyear. SQL conditions such as those built with
     * WhereBuilder must use the column name, not the field name.
     */
    @Column(name = "modelyear")
    private String year;//年款
    @Column(name = "model")
    private String model;//车型
    /**
     * The field engine maps to the column engine_model, so conditions on it use engine_model.
     */
    @Column(name = "engine_model")
    private String engine;//发动机型号
    @Column(name = "mileage")
    private String mileage;//公里数
    @Column(name = "system")
    private String system;//扫描系统内容
    /**
     * The field licensePlate maps to the column license_plate.
     */
    @Column(name = "license_plate")
    private String licensePlate;//车牌号
    @Column(name = "report")
    private String report;//诊断报告
    @Column(name = "time")
    private long time;//时间戳
    @Column(name = "pdf")
    private String pdf;//生成pdf绝对路径
    /**
     * A new object starts with sent false, because Java initialises boolean fields that way. A
     * record therefore counts as not uploaded until setSent(true) is called.
     */
    @Column(name = "sent")
    private boolean sent;//true-已经上传，无需上传

    public int getId() {return this.id;}
    public TabPdfInfo setId(int value) {this.id = value;return this;}

    public int getType() {return this.type;}
    public TabPdfInfo setType(int value) {this.type = value;return this;}

    public String getVin() {return this.vin;}
    public TabPdfInfo setVin(String value) {this.vin = value;return this;}

    public String getMaker() {return this.maker;}
    public TabPdfInfo setMaker(String value) {this.maker = value;return this;}

    public String getYear() {return this.year;}
    public TabPdfInfo setYear(String value) {this.year = value;return this;}

    public String getModel() {return this.model;}
    public TabPdfInfo setModel(String value) {this.model = value;return this;}

    public String getEngine() {return this.engine;}
    public TabPdfInfo setEngine(String value) {this.engine = value;return this;}

    public String getMileage() {return this.mileage;}
    public TabPdfInfo setMileage(String value) {this.mileage = value;return this;}

    public String getSystem() {return this.system;}
    public TabPdfInfo setSystem(String value) {this.system = value;return this;}

    public String getLicensePlate() {return this.licensePlate;}
    public TabPdfInfo setLicensePlate(String value) {this.licensePlate = value;return this;}

    public String getReport() {return this.report;}
    public TabPdfInfo setReport(String value) {this.report = value;return this;}

    public long getTime() {return this.time;}
    public TabPdfInfo setTime(long value) {this.time = value;return this;}

    public String getPdf() {return this.pdf;}
    public TabPdfInfo setPdf(String value) {this.pdf = value;return this;}

    public boolean getSent() {return this.sent;}
    public TabPdfInfo setSent(boolean value) {this.sent = value;return this;}

    @Override
    public String toString() {
        // String fields are wrapped in quotes and numbers and booleans are not. A null string
        // prints as "null" inside the quotes.
        return "\n" +
                "    TabPdfInfo{\n" +
                	"        id=" + id + "\n" +
                	"        type=" + type + "\n" +
                	"        vin=\"" + vin + "\"\n" +
                	"        maker=\"" + maker + "\"\n" +
                	"        year=\"" + year + "\"\n" +
                	"        model=\"" + model + "\"\n" +
                	"        engine=\"" + engine + "\"\n" +
                	"        mileage=\"" + mileage + "\"\n" +
                	"        system=\"" + system + "\"\n" +
                	"        licensePlate=\"" + licensePlate + "\"\n" +
                	"        report=\"" + report + "\"\n" +
                	"        time=" + time + "\n" +
                	"        pdf=\"" + pdf + "\"\n" +
                	"        sent=" + sent + "\n" +
                "    }TabPdfInfo\n";
    }
}
