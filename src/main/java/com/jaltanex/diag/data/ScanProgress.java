/*
 * Pairs a percentage with the SystemInfo it refers to, with chaining setters and a toString that
 * nests the system's own multi-line text.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class ScanProgress implements Serializable
{
	/**
	 * Stored as a plain int with no range check, so any value passed in is kept as is.
	 */
	private int        percent;
	private SystemInfo system;

	public int getPercent()
	{
		return percent;
	}

	public ScanProgress setPercent(int percent)
	{
		this.percent = percent;
		return this;
	}

	public SystemInfo getSystem()
	{
		return system;
	}

	public ScanProgress setSystem(SystemInfo system)
	{
		this.system = system;
		return this;
	}

	@Override
	public String toString()
	{
		return "\n    ScanProgress{" +
				"\n        percent=" + percent +
				"\n        system=" + system +
				"\n    }ScanProgress" +
				"\n";
	}
}
