/*
 * Bundles a local version string and mode byte with server-side version data in string and float
 * form, a download location and two flags. It is a serializable value object whose setters return
 * this for chaining.
 */
package com.jaltanex.diag.data;

import java.io.Serializable;

public class VciPluginVerInfo implements Serializable
{
	private String  version;
	private byte    mode;
	private String  serverVersion;
	/**
	 * A float form kept beside serverVersion. The two are set independently, and nothing in this
	 * class ties them together.
	 */
	private float   serverFver;
	private String  downloadUrl;
	/**
	 * Both flags are false until set. toString prints every field, including downloadUrl.
	 */
	private boolean hasNew, asset;

	public String getVersion()
	{
		return version;
	}

	public VciPluginVerInfo setVersion(String version)
	{
		this.version = version;
		return this;
	}

	public byte getMode()
	{
		return mode;
	}

	public VciPluginVerInfo setMode(byte mode)
	{
		this.mode = mode;
		return this;
	}

	public String getServerVersion()
	{
		return serverVersion;
	}

	public VciPluginVerInfo setServerVersion(String serverVersion)
	{
		this.serverVersion = serverVersion;
		return this;
	}

	public float getServerFver()
	{
		return serverFver;
	}

	public VciPluginVerInfo setServerFver(float serverFver)
	{
		this.serverFver = serverFver;
		return this;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public VciPluginVerInfo setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
		return this;
	}

	public boolean getHasNew()
	{
		return hasNew;
	}

	public VciPluginVerInfo setHasNew(boolean hasNew)
	{
		this.hasNew = hasNew;
		return this;
	}

	public boolean getAsset()
	{
		return asset;
	}

	public VciPluginVerInfo setAsset(boolean asset)
	{
		this.asset = asset;
		return this;
	}

	@Override
	public String toString()
	{
		return "\n    VciPluginVerInfo{" +
				"\n        version=\"" + version + '\"' +
				"\n        mode=" + mode +
				"\n        serverVersion=\"" + serverVersion + '\"' +
				"\n        serverFver=" + serverFver +
				"\n        downloadUrl=\"" + downloadUrl + '\"' +
				"\n        hasNew=" + hasNew +
				"\n        asset=" + asset +
				"\n    }VciPluginVerInfo" +
				"\n";
	}
}
