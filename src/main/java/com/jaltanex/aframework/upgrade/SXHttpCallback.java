package com.jaltanex.aframework.upgrade;

import org.xutils.common.Callback;

/**
 * xUtils request callback for callers that only handle success and error: cancel and finish are
 * ignored.
 */
public abstract class SXHttpCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
