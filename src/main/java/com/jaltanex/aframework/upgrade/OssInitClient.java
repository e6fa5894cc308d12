/*
 * Forces the inherited OSS client to be created by calling getOss once, always returning true.
 */
package com.jaltanex.aframework.upgrade;

import android.content.Context;

class OssInitClient extends OssCarClientBase {
    OssInitClient(Context context) {
        super(context);
    }

    public boolean request() {
        getOss();
        return true;
    }
}
