/*
 * Callbacks for VCI initialization progress and result, and for the answer to a firmware version
 * query on a channel.
 */
package com.jaltanex.aframework.vcimanage.callback;

import com.jaltanex.aframework.upgrade.VersionData;
import com.jaltanex.aframework.vcimanage.VciInfo;

public interface VciInitListener {
    //初始化
    void onVciInitProgress( long current, long total);

    void onVciInitEnd(int error, VciInfo vciInfo);

    void onFwVersionQueryResult(int channelId, VersionData versionData);
}
