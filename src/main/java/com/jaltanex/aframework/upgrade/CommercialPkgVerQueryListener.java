/*
 * Callbacks for a version query: start, query and calculation progress, then completion.
 */
package com.jaltanex.aframework.upgrade;

public interface CommercialPkgVerQueryListener {
    public void onStart();
    public void onQuery(long current, long total);
    public void onCalculate(long current, long total);
    public void onComplete(boolean success);
}
