package com.jaltanex.diag.dtcparts;

import com.alibaba.fastjson.JSON;
import com.jaltanex.aframework.common.FcarCommon;

import java.util.List;

import org.xutils.http.XHttp;

/**
 * Submit data tasks, up to 20 entries per batch, up to 5 attempts per batch.
 */
class DtcPartsInfoPoster extends Thread {
    private final int wait;

    DtcPartsInfoPoster(int wait) {
        this.wait = wait;
    }

    private static void threadSleep(long milSecond) {
        try {
            Thread.sleep(milSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        /*
         * 由于操作数据库和发起网络请求属于耗时操作
         * 1. Database operations and the initiation of network requests are time-consuming operations,so it should be asynchronous.
         * 2. Wait for a while before posting. => 进入子线程后等待一段时间
         */
        DtcPartsInfoDb.get().openDb();
        DtcPartsInfoDb.get().deleteExpired();
        if(wait > 0) {
            threadSleep(wait);
        }

        // Submit data tasks, up to 20 entries per batch, up to 5 attempts per batch.
        while (true) {
            List<DtcPartsInfo> infoList = DtcPartsInfoDb.get().getList(DtcPartsInfo.class, "id", 20);
            if (infoList.isEmpty()) {
                break;
            }

            int retry = 0;
            while (retry < 5) {
                boolean ok = postInfoList(infoList);
                if (ok) {
                    break;
                }
                threadSleep(2000);
                retry++;
            }

            DtcPartsInfoDb.get().delete(infoList);
        }
        DtcPartsInfoDb.get().closeDb();
        DtcPartsInfoPostMgr.get().stopPoster();
    }

    private boolean postInfoList(List<DtcPartsInfo> infoList) {
        boolean success = false;
        try {
            String rsp = XHttp.postJsonContent(FcarCommon.getHostSetting("dtc_parts_server.txt", "http://203.0.113.10:8309") + "/car-fault-fittings/batchAdd", JSON.toJSONString(infoList));
            DtcPartsInfoPostRsp postRsp = JSON.parseObject(rsp, DtcPartsInfoPostRsp.class);
            success = postRsp.getSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
