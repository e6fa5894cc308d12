/*
 * Callback receiving progress as an amount done out of a total.
 */
package com.jaltanex.aframework.upgrade;

public interface ProgressListener {
    void onProgress(long process, long all);
}
