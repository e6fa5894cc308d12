/*
 * Background thread that asks the server for the firmware version of one VCI. It passes the
 * internal flag, the VCI's upgrade IDs, the region and the serial number, then parses the JSON
 * reply into VersionData. Unless the thread was cancelled, it stores the result in LinkManager
 * under the child ID.
 */
package com.jaltanex.aframework.upgrade;

import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.process.CancelableThread;
import com.jaltanex.aframework.user.HttpResponse;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciInfo;

public class VciFwVersionQueryTask extends CancelableThread {
    private VciInfo vciInfo;

    public VciFwVersionQueryTask(VciInfo vi) {
        vciInfo = vi;
    }

    @Override
    public void run() {
        VersionData v = null;
        String verStr = Http.getVersion(GlobalVer.isInternal(),
            vciInfo.getOssUpgradeId(), vciInfo.getOssUpgradeChildId(), GlobalVer.getRegion(), GlobalVer.getSerialNumber()
        );
        HttpResponse<VersionData> ret = HttpResponse.parseFromJson(verStr, VersionData.class, false, false);
        // A null response or a failed response leaves v null, and that null is still stored below.
        if (ret != null && ret.getSuccess()) {
            v = ret.getDataObj();
        }
        // Checked after the request returns, so a cancel that arrives during the network call
        // discards the result.
        if (!isCancelled()) {
            LinkManager.get().setServiceVciVer(vciInfo.getOssUpgradeChildId(), v);
        }
    }
}
