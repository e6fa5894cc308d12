/*
 * Flashes a firmware image to a VCI in three acknowledged phases: a 0xc7 start command carrying
 * the image length and CRC32, a run of 0xc8 data packets, and a 0xc9 end command repeating the
 * length and CRC. install computes the length and CRC first and stores them in fields that both
 * the start and end commands read, so it must run before either of them. Every command goes
 * through sendAndWaitReceive, which resends until the reply passes checkByte for the same command
 * byte and target 0x01. A failed phase stops the later ones and install returns false.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.upgrade.ProgressListener;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.fobd.Crc32Utils;
import com.jaltanex.aframework.vcimanage.fobd.VciCmdPackager;

import java.io.IOException;
import java.io.InputStream;

class FobdVciInstaller extends BaseVciInstaller {

    private static final String TAG = "FobdVciInstaller";
    private static final boolean debug = false;

    /**
     * Set by install from index 0 of the loadCRC32 result; cast to int when packed into the start
     * and end commands.
     */
    private long fileLen;
    private long fileCrc;

    private ProgressListener progressListener;

    FobdVciInstaller(VciInfo vciInfo, String binFile, boolean isAsset, String versionData, ProgressListener notifitor) {
        super(vciInfo, binFile, isAsset);
        progressListener = notifitor;
    }

    boolean install() {
        long[] data;
        // The length is taken from index 0 and the CRC from index 1; a null or shorter result
        // skips the transfer and returns false without sleeping.
        if ( (data = loadCRC32()) != null && data.length >= 2) {
            fileLen = data[0];
            fileCrc = data[1];
            // Short-circuit order: data is sent only after the start command is acknowledged, and
            // the end command only after every data packet was.
            if (startSendFile() && sendFile() && endSendFile()) {
                threadSleep(5000);
                return true;
            } else {
                threadSleep(2000);
            }
        }
        return false;
    }

    private long[] loadCRC32() {
        // The same source as createInputStream: the VCI's bundled asset when no file is given.
        if (binFile == null || binFile.isEmpty()) {
            return Crc32Utils.calcCrc32(vciInfo.getAssertBinName(), true);
        }
        return Crc32Utils.calcCrc32(binFile, isAsset);
    }

    private boolean startSendFile() {
        log("startSendFile" + " fileLen=" + Long.toHexString(fileLen).toUpperCase());
        log("startSendFile" + " crc=" + Long.toHexString(fileCrc).toUpperCase());
        {
            byte[] p = new byte[8];
            int i = 0;
            // Each fillInt call returns the index after the int it wrote, so the two ints fill the
            // 8-byte payload in order: length, then CRC.
            i = VciCmdPackager.fillInt((int) fileLen, p, i);
            i = VciCmdPackager.fillInt((int) fileCrc, p, i);
            byte[] cmdData = new VciCmdPackager((byte) 0xc7, p).packet();
            // Up to 3 attempts with a 2000 ms receive wait each.
            return sendAndWaitReceive(cmdData, (byte) 0xc7, (byte) 0x01, 2000, 3);
        }
    }

    private boolean sendFile() {
        log("sendFile start");
        InputStream fis = null;
        try {
            fis = createInputStream();
            long current = 0;
            // The total comes from available(), so the loop relies on the stream reporting its
            // full remaining size before the first read.
            long totalLen = fis.available();
            int readLen;
            while (current < totalLen) {
                // Chunks are at most 160 bytes; e.g. a 400-byte image goes out as 160, 160 and 80
                // bytes at offsets 0, 160 and 320.
                int len = (int) Math.min(160L, fis.available());
                // The first 8 bytes are left free for the offset and length header filled below;
                // the data is read in after them.
                byte[] rBuf = new byte[len + 8];
                readLen = fis.read(rBuf, 8, len);
                log("\r\n" + "sendFile readLen = " + readLen);
                // A short read aborts the whole transfer rather than sending a partial packet.
                if (readLen != len) {
                    return false;
                }
                int i = 0;
                i = VciCmdPackager.fillInt((int) current, rBuf, i);
                i = VciCmdPackager.fillInt(readLen, rBuf, i);
                byte[] cmdData = new VciCmdPackager((byte) 0xc8, rBuf).packet();
                log("sendFile" + " cmdData length = " + cmdData.length);
                // Up to 3 attempts of 3000 ms each; progress advances only after a packet is
                // acknowledged.
                if (!sendAndWaitReceive(cmdData, (byte) 0xc8, (byte) 0x01, 3000, 3)) {
                    return false;
                }
                current += readLen;
                log("sendFile" + " current = " + current);
                notifyProgress(current, totalLen);
            }
        } catch (Exception e) {
            log("sendFile" + " Exception = " + parseException(e));
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    private boolean endSendFile() {
        log("endSendFile fileLen=" + Long.toHexString(fileLen).toUpperCase());
        log("endSendFile crc=" + Long.toHexString(fileCrc).toUpperCase());
        {
            byte[] p = new byte[8];
            int i = 0;
            i = VciCmdPackager.fillInt((int) fileLen, p, i);
            i = VciCmdPackager.fillInt((int) fileCrc, p, i);
            byte[] cmdData = new VciCmdPackager((byte) 0xc9, p).packet();
            return sendAndWaitReceive(cmdData, (byte) 0xc9, (byte) 0x01, 2000, 3);
        }
    }

    private void notifyProgress(long current, long totalLen) {
        if (progressListener != null) {
            progressListener.onProgress(current, totalLen);
        }
    }

    /**
     * Makes a single attempt, because a retry count of 0 still runs the do-while body once.
     */
    private boolean sendAndWaitReceive(byte[] cmdData, byte waitCmd, byte waitTarget, int waitTime) {
        return sendAndWaitReceive(cmdData, waitCmd, waitTarget, waitTime, 0);
    }

    /**
     * Sends cmdData, reads one frame of at most 64 bytes and resends on a bad reply. With
     * retryTimes 3 it tries, decrements to 2 and 1 to retry, and stops at 0, giving 3 attempts;
     * with 1 or less it tries once.
     */
    private boolean sendAndWaitReceive(byte[] cmdData, byte waitCmd, byte waitTarget, int waitTime, int retryTimes) {
        boolean ret;
        do {
            final byte[] rBuf = new byte[64];
            sendData(cmdData);
            int rLen = recvFrame(rBuf, rBuf.length, waitTime);
            log("sendAndWaitReceive recv : " + Hex.toString(rBuf, rLen));
            ret = VciCmdPackager.checkByte(rBuf, rLen, waitCmd, waitTarget);
            log("sendAndWaitReceive ret : " + ret);
        } while (!ret && --retryTimes > 0);
        return ret;
    }

}
