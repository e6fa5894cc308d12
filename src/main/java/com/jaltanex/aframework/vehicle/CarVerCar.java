/*
 * Serializable holder that pairs a car path with its list of CarVer entries, with setters that
 * return this for chaining. toString nests each version's multi-line text inside its own.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class CarVerCar implements Serializable {

	private String path;
	/**
	 * The list reference is stored as given and may be null, in which case toString prints "null".
	 */
	private List<CarVer> vers;

	public String getPath() {
		return path;
	}

	public CarVerCar setPath(String path) {
		this.path = path;
		return this;
	}

	public List<CarVer> getVers() {
		return vers;
	}

	public CarVerCar setVers(List<CarVer> vers) {
		this.vers = vers;
		return this;
	}

	@Override
	public String toString() {
		return "\n    CarVerCar{" +
				"\n        path=\"" + path + "\"" +
				"\n        vers=" + vers +
				"\n    }CarVerCar\n";
	}

}
