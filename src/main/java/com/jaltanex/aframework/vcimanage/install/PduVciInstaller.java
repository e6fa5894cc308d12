/*
 * Reflashes a PDU-type VCI in a fixed sequence: reset the MCU, wait for the link, enter the
 * bootloader, send the image header, erase flash, send the image body, then check or reset the
 * MCU. The sequence sits in a do-while(false), so a failed step breaks out with its error code,
 * and 0 means every step passed. One PduBinSender reads the header and then the body from the same
 * stream, so the header must be sent first. The InstallerHolder supplies the wait mode this class
 * polls and the reconnect count it sets.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.upgrade.ProgressListener;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciErrorCode;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciLog;
import com.jaltanex.aframework.vcimanage.VciOperator;
import com.jaltanex.aframework.vcimanage.install.pduimg.PduBinSender;

import java.io.InputStream;

class PduVciInstaller extends BaseVciInstaller {

    private final InstallerHolder installerHolder;
    private final ProgressListener progressListener;

    PduVciInstaller(VciInfo vciInfo, String binFile, boolean isAsset, InstallerHolder holder, ProgressListener progressListener) {
        super(vciInfo, binFile, isAsset);
        this.installerHolder = holder;
        this.progressListener = progressListener;
    }

    /**
     * Polls every 100 ms while the holder's wait mode is set and gives up after 599 sleeps, about
     * 60 s.
     */
    private boolean waitReconnected() {
        int ct = 0;
        while (installerHolder.isPduInstallWait()) {
            ++ct;
            if (ct < 600) {
                threadSleep(100);
            } else {
                return false;
            }
        }
        return true;
    }

    int install() {
        int error = 0;
        int linkMode = LinkManager.get().getLinkMode();
        do {
            {
                boolean MCUcheck = VciOperator.PDUOperation.resetMCU();
                if (!MCUcheck) {
                    error = VciErrorCode.RESET_MCU_FAILED;
                    break;
                }
            }
            if (linkMode == LinkManager.MODE_USB) {
                // Over USB the wait mode is set here and install blocks until something clears it
                // or waitReconnected times out; other links only pause 500 ms.
                installerHolder.setPduInstallWait(linkMode);
                boolean usbAccept = waitReconnected();
                if (!usbAccept) {
                    error = VciErrorCode.RESET_MCU_FAILED;
                    break;
                }
            } else {
                threadSleep(500);
            }
            int moduleType = VciOperator.PDUOperation.gotoBootLoader();
            log("开始进入BootLoader:" + moduleType);
            // -1 from gotoBootLoader means failure; any other value is the module type that picks
            // the PduBinSender.
            if (moduleType == -1) {
                error = VciErrorCode.ENTER_LOADER_ERROR;
                log("enter bootloader failed!");
                break;
            }
            threadSleep(1000);
            InputStream fis = null;
            try {
                fis = createInputStream();
                PduBinSender sender = PduBinSender.create(moduleType, this);
                //发送文件头
                log("开始发送文件头:");
                boolean fileHeadOK = sender.sendFileHeader(fis);
                if (!fileHeadOK) {
                    error = VciErrorCode.BIN_HEADER_ERROR;
                    log("发送文件头失败:");
                    break;
                } else
                    log("发送文件头成功:");
                boolean eraseFlashOK = VciOperator.PDUOperation.eraseVCIFlash();
                if (!eraseFlashOK) {
                    error = VciErrorCode.ERASE_FLASH_ERROR;
                    break;
                }
                threadSleep(1000);
                //发送映像文件
                boolean sendImgOK = sender.sendImgFileBytes(fis, vciInfo.getFlashIndex(), progressListener) ;
                if (!sendImgOK) {
                    log("sendImgFileBytes error");
                    error = VciErrorCode.SEND_DATA_ERROR;
                    break;
                }
                threadSleep(1000);
                boolean checkMCU;
                // F_711, F_711PRO or a positive module type end with checkMCU and a wait count of
                // 1; all others reset the MCU with a count of 2.
                if (vciInfo == VciInfo.F_711 || vciInfo == VciInfo.F_711PRO || moduleType > 0) {
                    log("start checkMCU wait Connect 1");
                    installerHolder.setUsbWaitCount(1);
                    checkMCU = VciOperator.PDUOperation.checkMCU();
                } else {
                    log("start resetMCU wait Connect 2");
                    installerHolder.setUsbWaitCount(2);
                    checkMCU = VciOperator.PDUOperation.resetMCU();
                }
                if (!checkMCU) {
                    error = VciErrorCode.RESET_MCU_FAILED;
                    break;
                }
                VciLog.pduLog("reset vci OK 2");
                threadSleep(15000);
            } catch (Exception e) {
                // Any exception during the transfer steps reports -14.
                error = -14;
                log("error: " + VciLog.parseException(e));
            } finally {
                closeIO(fis);
            }
        } while (false);
        log("restore error code = " + error);
        return error;
    }
}
