/*
 * Serializable pair of dev and ver strings; each setter returns this so calls can be chained, and
 * toString prints both fields in an indented multi-line block.
 */
package com.jaltanex.aframework.upgrade;

import java.io.Serializable;

public class DpdtFwVer implements Serializable {
	private String dev;
	private String ver;

	public String getDev() {
		return dev;
	}

	public DpdtFwVer setDev(String dev) {
		this.dev = dev;
		return this;
	}

	public String getVer() {
		return ver;
	}

	public DpdtFwVer setVer(String ver) {
		this.ver = ver;
		return this;
	}

	@Override
	public String toString() {
		return "\n" +
				"    DpdtFwVer{\n" +
				"        dev=\"" + dev + '\"' + '\n' +
				"        ver=\"" + ver + '\"' + '\n' +
				"    }" +
				"DpdtFwVer" +
				'\n';
	}
}
