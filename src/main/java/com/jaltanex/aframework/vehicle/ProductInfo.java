/*
 * A row of the product_info table that describes a product by id, name, bin type, motor code, car
 * path and UI type code. The motor link list and the flash speed level are held only in memory
 * because they have no Column annotation, and toString prints only the stored columns. String
 * fields start as empty strings rather than null, and setters return this for chaining.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table( name = "product_info")
public class ProductInfo implements Serializable{
	/**
	 * The UI type codes stored in ui_type; 0 means the type is not known.
	 */
	public static final int UI_TYPE_UNKOWN = 0;
	public static final int UI_TYPE_NORMAL = 1;
	public static final int UI_TYPE_PROPLUS = 2;
	public static final int UI_TYPE_PAD = 3;
	public static final int UI_TYPE_SYF8S = 4;
    /**
     * A string primary key, so each product id can appear only once in the table.
     */
    @Column(name = "id",isId = true)
	private String id = "";
    @Column(name = "name")
	private String name = "";
    @Column(name = "bin_type")
	private String bintype = "";
    @Column(name = "motor_code")
	private String motorCode = "";
    @Column(name = "car_path")
	private String path = "";
	@Column(name = "ui_type")
	private int uiType = UI_TYPE_UNKOWN; //ui风格
	/**
	 * Not annotated, so the ORM does not store it; after a row is loaded it has to be set again
	 * from elsewhere.
	 */
	private List<MotorLink> motorLink;
	private int brushSpeedLevel = 0; //刷写速率

    public String getId() {
        return id;
    }

    public ProductInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getBintype() {
        return bintype;
    }

    public ProductInfo setBintype(String bintype) {
        this.bintype = bintype;
        return this;
    }

    public String getMotorCode() {
        return motorCode;
    }

    public ProductInfo setMotorCode(String motorCode) {
        this.motorCode = motorCode;
        return this;
    }

    public String getPath() {
        return path;
    }

    public ProductInfo setPath(String path) {
        this.path = path;
        return this;
    }

	public int getUiType() {
		return uiType;
	}

	public ProductInfo setUiType(int uiType) {
		this.uiType = uiType;
		return this;
	}

	/**
	 * True for any code above 0. For example, UI_TYPE_PROPLUS (2) gives true, while the default 0
	 * or a negative value gives false, and codes above 4 also pass.
	 */
	public boolean validUiType(){
		return uiType > UI_TYPE_UNKOWN;
	}

	public List<MotorLink> getMotorLink() {
		return motorLink;
	}

	public ProductInfo setMotorLink(List<MotorLink> motorLink) {
		this.motorLink = motorLink;
		return this;
	}

	public int getBrushSpeedLevel() {
		return brushSpeedLevel;
	}

	public ProductInfo setBrushSpeedLevel(int brushSpeedLevel) {
		this.brushSpeedLevel = brushSpeedLevel;
		return this;
	}

	@Override
    public String toString() {
        return "\n    ProductInfo{" +
                "\n        id=\"" + id + '\"' +
                "\n        name=\"" + name + '\"' +
                "\n        bintype=\"" + bintype + '\"' +
                "\n        motorCode=\"" + motorCode + '\"' +
                "\n        path=\"" + path + '\"' +
				"\n        uiType=" + uiType +
                "\n    }ProductInfo\n";
    }
}
