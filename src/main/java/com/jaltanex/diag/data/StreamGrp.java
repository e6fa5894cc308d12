/*
 * Groups a list of StreamInfo items under an integer id and a name. SystemInfo holds a list of
 * these in its strm_grp field.
 */
package com.jaltanex.diag.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class StreamGrp implements Serializable
{
	@Expose
	private int    grp_id;
	@Expose
	private String           grp_name;
	@Expose
	private List<StreamInfo> stream;

	public int getGrp_id()
	{
		return grp_id;
	}

	public StreamGrp setGrp_id(int grp_id)
	{
		this.grp_id = grp_id;
		return this;
	}

	public String getGrp_name()
	{
		return grp_name;
	}

	public StreamGrp setGrp_name(String grp_name)
	{
		this.grp_name = grp_name;
		return this;
	}

	/**
	 * Returns the stored list reference itself, so changes the caller makes to it show up in this
	 * group.
	 */
	public List<StreamInfo> getStream()
	{
		return stream;
	}

	public StreamGrp setStream(List<StreamInfo> stream)
	{
		this.stream = stream;
		return this;
	}

	@Override
	public String toString()
	{
		return "\n    StreamGrp{" +
				"\n        grp_id=" + grp_id +
				"\n        grp_name=\"" + grp_name + '\"' +
				"\n        stream=" + stream +
				"\n    }StreamGrp" +
				"\n";
	}
}
