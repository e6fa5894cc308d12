/*
 * Empty abstract base leaving every IAssetApp method to subclasses.
 */
package com.jaltanex.aframework.subapp.assetapp;

public abstract class AssetApp implements IAssetApp {
}
