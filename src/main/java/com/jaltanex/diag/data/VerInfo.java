/*
 * Holds one version entry of a system as id, name, unit and value strings. It moves through Java
 * serialization, Gson @Expose fields and Android Parcel. As in StreamInfo, equality and hashing
 * depend only on id.
 */
package com.jaltanex.diag.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VerInfo implements Serializable, Parcelable, Cloneable
{
	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private String unit;
	@Expose
	private String value;

	public VerInfo()
	{
	}

	/**
	 * Must read the four strings in the order writeToParcel writes them: id, name, unit, value.
	 */
	protected VerInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
		unit = in.readString();
		value = in.readString();
	}

	public String getId()
	{
		return id;
	}

	public VerInfo setId(String id)
	{
		this.id = id;
		return this;
	}

	public String getName()
	{
		return name;
	}

	public VerInfo setName(String name)
	{
		this.name = name;
		return this;
	}

	public String getUnit()
	{
		return unit;
	}

	public VerInfo setUnit(String unit)
	{
		this.unit = unit;
		return this;
	}

	public String getValue()
	{
		return value;
	}

	public VerInfo setValue(String value)
	{
		this.value = value;
		return this;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VerInfo verInfo = (VerInfo) o;
		// Compares id alone, matching hashCode, so entries that differ only in name, unit or value
		// count as equal.
		return id.equals(verInfo.id);
	}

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
				'}';
	}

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
	}

	/**
	 * Android rebuilds a VerInfo from a Parcel through this static CREATOR field. createFromParcel
	 * hands off to the protected constructor.
	 */
	public static final Parcelable.Creator<VerInfo> CREATOR
			= new Parcelable.Creator<VerInfo>() {
		@Override
		public VerInfo createFromParcel(Parcel in) {
			return new VerInfo(in);
		}

		@Override
		public VerInfo[] newArray(int size) {
			return new VerInfo[size];
		}
	};
}
