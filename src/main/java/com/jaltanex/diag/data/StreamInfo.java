/*
 * Describes one data-stream item entirely as strings: id, name, unit, raw and display values,
 * bounds, description and group name. It can travel three ways: Java serialization, Gson through
 * the @Expose fields, and Android Parcel through writeToParcel and CREATOR, which calls the Parcel
 * constructor. Equality and hashing use only id, so two items with the same id but different
 * values count as the same key in sets and maps.
 */
package com.jaltanex.diag.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class StreamInfo implements Serializable, Parcelable, Cloneable
{
	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private String unit;
	@Expose
	private String value;
	@Expose
	private String valueShow;
	@Expose
	private String maxValue;
	@Expose
	private String minValue;
	@Expose
	private String des;
	@Expose
	private String groupName;

	public StreamInfo()
	{
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. A new field must be added
	 * at the same position in both methods, or every later field is read into the wrong member.
	 */
	protected StreamInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
		unit = in.readString();
		value = in.readString();
		valueShow = in.readString();
		maxValue = in.readString();
		minValue = in.readString();
		des = in.readString();
		groupName = in.readString();
	}

	public String getId()
	{
		return id;
	}

	public StreamInfo setId(String id)
	{
		this.id = id;
		return this;
	}

	public String getName()
	{
		return name;
	}

	public StreamInfo setName(String name)
	{
		this.name = name;
		return this;
	}

	public String getUnit()
	{
		return unit;
	}

	public StreamInfo setUnit(String unit)
	{
		this.unit = unit;
		return this;
	}

	public String getValue()
	{
		return value;
	}

	public StreamInfo setValue(String value)
	{
		this.value = value;
		return this;
	}

	public String getValueShow()
	{
		return valueShow;
	}

	public StreamInfo setValueShow(String valueShow)
	{
		this.valueShow = valueShow;
		return this;
	}

	public String getMaxValue()
	{
		return maxValue;
	}

	public StreamInfo setMaxValue(String maxValue)
	{
		this.maxValue = maxValue;
		return this;
	}

	public String getMinValue()
	{
		return minValue;
	}

	public StreamInfo setMinValue(String minValue)
	{
		this.minValue = minValue;
		return this;
	}

	public String getDes()
	{
		return des;
	}

	public StreamInfo setDes(String des)
	{
		this.des = des;
		return this;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public StreamInfo setGroupName(String groupName)
	{
		this.groupName = groupName;
		return this;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		StreamInfo that = (StreamInfo) o;
		// Only id is compared, matching hashCode, so equal objects always give equal hash codes,
		// as HashMap and HashSet require.
		return id.equals(that.id);
	}

	/**
	 * super.clone makes a shallow copy. Every field is an immutable String, so setting a field on
	 * the copy leaves the original unchanged.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public String toString()
	{
		return "StreamInfo{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", unit='" + unit + '\'' +
				", value='" + value + '\'' +
				", valueShow='" + valueShow + '\'' +
				", maxValue='" + maxValue + '\'' +
				", minValue='" + minValue + '\'' +
				", des='" + des + '\'' +
				", groupName='" + groupName + '\'' +
				'}';
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(unit);
		dest.writeString(value);
		dest.writeString(valueShow);
		dest.writeString(maxValue);
		dest.writeString(minValue);
		dest.writeString(des);
		dest.writeString(groupName);
	}

	/**
	 * Android finds this static field by its name to rebuild instances from a Parcel.
	 * createFromParcel delegates to the protected constructor.
	 */
	public static final Parcelable.Creator<StreamInfo> CREATOR
			= new Parcelable.Creator<StreamInfo>() {
		@Override
		public StreamInfo createFromParcel(Parcel in) {
			return new StreamInfo(in);
		}

		@Override
		public StreamInfo[] newArray(int size) {
			return new StreamInfo[size];
		}
	};
}
