/*
 * Updates a VCI from a packaged image: install opens the stream, updateVci reads it whole, checks
 * its 16-byte header, splits it into a loader part and a main part, and hands both to a handshake
 * loop that pushes them over the link. The loop sends a handshake and, depending on the first
 * reply byte, sends the loader or the main part with sendDataToVciForUpdate, which sends packets
 * and waits for an acknowledgement byte after each. The progress listener is reset to the combined
 * size of both parts and advanced per packet. The result is 0 on success, a VciErrorCode value, or
 * -1 if anything throws.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.adiagf8.SlaveMachine;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.upgrade.MultiSegmentProgressListener;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciErrorCode;
import com.jaltanex.aframework.vcimanage.VciInfo;
import com.jaltanex.aframework.vcimanage.VciLog;

import java.io.IOException;
import java.io.InputStream;

class NormalVciInstaller extends BaseVciInstaller {

    private final MultiSegmentProgressListener progressListener;

    NormalVciInstaller(VciInfo vciInfo, String vciBin, boolean isAsset, MultiSegmentProgressListener progressListener) {
        super(vciInfo, vciBin, isAsset);
        this.progressListener = progressListener;
    }

    int install() {
        // Stays -1 if createInputStream or updateVci throws.
        int ret = -1;
        InputStream imageStream = null;
        try {
            imageStream = createInputStream();
            ret = updateVci(imageStream, progressListener);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeIO(imageStream);
        }
        return ret;
    }

    private int updateVci(InputStream inputStream, MultiSegmentProgressListener progressListener) {
        int i = 0;
        byte[] inputStreamArray = null;
        try {
            // The whole image is read in one call sized by available(); an empty stream leaves the
            // array null and, like a short read, yields READ_BIN_FAILED.
            i = inputStream.available();
            if (i > 0) {
                inputStreamArray = new byte[i];
                int ret = inputStream.read(inputStreamArray);
                if (ret != i) {
                    return VciErrorCode.READ_BIN_FAILED;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStreamArray == null) return VciErrorCode.READ_BIN_FAILED;
        DebugLog.d(TAG, "updateVci------vciInfo：" + vciInfo.toString());
        if (!checkBinFile(inputStreamArray, vciInfo)) {
            return VciErrorCode.CHECK_BIN_FAILED;
        }
        byte[][] fileStreamArray = {null, null};
        if (!deviceBinFile(inputStreamArray, vciInfo, fileStreamArray)) {
            return VciErrorCode.SPLIT_BIN_FAILED;
        }
        byte[] BinArray = fileStreamArray[0];
        byte[] LoadArray = fileStreamArray[1];
        if (progressListener != null) {
            // The total covers both parts, so progress from the loader send and the main send
            // counts toward one total.
            int total = 0;
            if (BinArray != null) {
                total += BinArray.length;
            }
            if (LoadArray != null) {
                total += LoadArray.length;
            }
            progressListener.reset(total);
        }
        boolean ret = switchVciModeAndSendDataForUpdate(LoadArray, BinArray, progressListener);
        if (ret) {
            int DelayMS = 15000;
            threadSleep(DelayMS);
            return 0;
        } else {
            return VciErrorCode.SEND_DATA_ERROR;
        }
    }

    /**
     * 检测升级bin文件
     */
    private boolean checkBinFile(byte[] binFileArray, VciInfo vciInfo) {
        boolean bRet = false;
        // Needs the full 16-byte header: bytes 0-6 and 8-15 are each trimmed, joined and compared
        // with the expected head with its spaces removed; byte 7 takes no part in the comparison.
        if (binFileArray.length < 16) return false;
        //文件头16字节
        String strTemp1 = new String(binFileArray, 0, 7).trim();
        String strTemp2 = new String(binFileArray, 8, 8).trim();
        String strTemp3 = "";
        try {
            // A null expected head is caught here and leaves the empty string to compare against.
            strTemp3 = vciInfo.getBinFileHead().replace(" ", "");
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        if (strTemp3.equals(strTemp1 + strTemp2)) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * 拆分升级bin文件
     */
    private boolean deviceBinFile(byte[] binFileArray, VciInfo vciInfo, byte[][] fileStreamArray) {
        // For PumpVci everything from offset 48 on becomes the main part, after the 10 header
        // bytes at 32-41 are copied over its first 10 bytes (Hex.copy takes the destination first,
        // as in the next call).
        if (vciInfo == VciInfo.PumpVci) {
            Hex.copy(binFileArray, 48, binFileArray, 32, 10);
            byte[] tmp = new byte[binFileArray.length - 48];
            Hex.copy(tmp, 0, binFileArray, 48, tmp.length);
            fileStreamArray[0] = tmp;
        } else {
            byte[] BlockArray = new byte[16];
            // Byte 32 holds the segment count; only the value 2 adds a second segment.
            byte DeviationCount = binFileArray[32];
            int BlockSize = 0;
            int BlockOffset = 0;
            // Offset and size are little-endian ints read at header offsets 52 and 56.
            int VciOffset = fourByteArrayToInteger(binFileArray, 52);
            int VciSize = fourByteArrayToInteger(binFileArray, 56);
            if (VciOffset + VciSize > binFileArray.length) {
                return false;
            }
            byte[] VciBin = new byte[VciSize];
            System.arraycopy(binFileArray, VciOffset, VciBin, 0, VciSize);
            // These three copies swap the first two 16-byte blocks of the segment, so a segment
            // shorter than 32 bytes makes arraycopy throw, which install reports as -1.
            System.arraycopy(VciBin, 0, BlockArray, 0, 16);
            System.arraycopy(VciBin, 16, VciBin, 0, 16);
            System.arraycopy(BlockArray, 0, VciBin, 16, 16);
            fileStreamArray[0] = VciBin;
            if (DeviationCount == 2) {
                BlockSize = fourByteArrayToInteger(binFileArray, 80);
                BlockOffset = fourByteArrayToInteger(binFileArray, 76);
            } else {
                // With one segment, slot 0 holds it and slot 1 stays null, so updateVci sends it
                // as the main part with no loader.
                return true;
            }
            // The second segment must start exactly where the first ends and must fit inside the
            // file.
            if (BlockOffset != VciSize + VciOffset) return false;
            if (BlockSize + BlockOffset > binFileArray.length) return false;
            byte[] LoadBin = new byte[BlockSize];
            System.arraycopy(binFileArray, BlockOffset, LoadBin, 0, BlockSize);
            System.arraycopy(LoadBin, 0, BlockArray, 0, 16);
            System.arraycopy(LoadBin, 16, LoadBin, 0, 16);
            System.arraycopy(BlockArray, 0, LoadBin, 16, 16);
            // With two segments, slot 0 (sent as the main part) gets the second segment and slot 1
            // (sent first, as the loader) gets the first.
            fileStreamArray[0] = LoadBin;
            fileStreamArray[1] = VciBin;
        }
        return true;
    }

    /*
        切换VCI进入升级模式并发送相关数据
     */
    protected boolean switchVciModeAndSendDataForUpdate(byte[] loadArray, byte[] binArray, MultiSegmentProgressListener progressListener) {
        boolean ret = false;
        int rsp = 1;
        // Up to 5 unsuccessful rounds are allowed; a round that sends something successfully ends
        // with continue, which in a do-while jumps straight to the condition without consuming a
        // round. The loop ends when both parts are done or the rounds run out, so ret is true
        // exactly when rounds remain, which only happens after both parts succeeded.
        int loop = 5;
        boolean updateLoadOK = false;
        boolean updateBinOK = false;
        do {
            // no response last time: reset the VCI before retrying
            if (rsp == 0) {
                resetVci(vciInfo.getUpdateResetWaitingTime());
            }
            byte[] buf = new byte[256];
            // One-second handshake; an empty or missing reply sets rsp to 0, which resets the VCI
            // at the top of the next round.
            byte[] reply = sendRecv(Hex.parse("0xff, 0xff, 0xaa, 0x55, 0x00"), 1000);
            rsp = reply != null ? reply.length : 0;
            if (rsp > 0) {
                // A first reply byte of 0xaa or 0xa5 before the loader is done starts a send; with
                // no loader the main part goes here and marks both parts done.
                if (!updateLoadOK && ((reply[0] & 0xff) == 0xaa || (reply[0] & 0xff) == 0xa5)) {
                    if (loadArray == null) {
                        if (sendDataToVciForUpdate(binArray, progressListener)) {
                            updateLoadOK = true;
                            updateBinOK = true;
                            DebugLog.i(TAG, "updateBinOK ");
                            continue;
                        }
                    } else if (sendDataToVciForUpdate(loadArray, progressListener)) {
                        boolean retTmp2 = true;
                        // For NormalVci the loader counts as done only when a 0x12 byte appears on
                        // the link within 50 polls 10 ms apart, about half a second; otherwise the
                        // whole update fails at once.
                        if (vciInfo != null && vciInfo == VciInfo.NormalVci) {
                            VciLog.d("\r\n\r\nVciInfo.NormalVci");
                            retTmp2 = false;
                            for (int i = 0; i < 50; i++) {
                                threadSleep(10);
                                int len = LinkManager.get().getLink().recv(buf);
                                if (bufContains(buf, len, (byte) 0x12)) {
                                    retTmp2 = true;
                                    break;
                                }
                            }
                        }
                        if (retTmp2) {
                            VciLog.d("0x12  rsp got");
                            updateLoadOK = true;
                            updateBinOK = false;
                            DebugLog.i(TAG, "updateLoadOK ");
                            continue;
                        }
                        return ret;
                    }
                } else if (updateLoadOK && (reply[0] & 0xff) == 0xab
                        && sendDataToVciForUpdate(binArray, progressListener)) {
                    updateBinOK = true;
                    DebugLog.i(TAG, "updateBinOK ");
                    continue;
                }
            }
            --loop;
        } while ((!updateLoadOK || !updateBinOK) && loop > 0);
        if (loop != 0) ret = true;
        return ret;
    }

    /**
     * 发送升级数据
     */
    private boolean sendDataToVciForUpdate(byte[] sendDataArray, MultiSegmentProgressListener progressListener) {
        boolean ret = false;
        // The first packet is always 256 bytes; later packets are the remaining length capped at
        // 258 bytes for KeyVci and 4098 otherwise, e.g. 5000 bytes on another VCI go out as 256,
        // 4098 and 646.
        int nLen = 256;
        int nMaxBytesPerPack;
        if (vciInfo == VciInfo.KeyVci) {
            nMaxBytesPerPack = 256 + 2;
        } else {
            nMaxBytesPerPack = 4096 + 2;
        }
        int pos = 0;
        do {
            byte[] tbuf = new byte[nLen];
            Hex.copy(tbuf, 0, sendDataArray, pos, nLen);
            byte[] t = sendRecv(tbuf, 8000);
            // A missing or empty reply within 8 s aborts the whole send with false.
            if (t == null || t.length < 1) {
                StringBuilder builder = new StringBuilder();
                builder.append("Send Data error\n")
                        .append("pos:").append(pos).append(" data.length():").append(sendDataArray.length).append("\n")
                        .append(" tbuf.length():").append(tbuf.length).append("\n")
                        .append("t:").append(" ");
                DebugLog.e(TAG, builder.toString());
                return ret;
            }
            // Either 0xaa or 0x5a acknowledges the packet; any other first byte aborts the send.
            if ((t[0] & 0xff) == 0xaa || (t[0] & 0xff) == 0x5a) {
                pos += nLen;
                if (progressListener != null)
                    progressListener.addProgress(nLen);
                nLen = Math.min(sendDataArray.length - pos, nMaxBytesPerPack);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("Send Data error\n")
                        .append("pos:").append(pos).append(" data.length():").append(sendDataArray.length).append("\n")
                        .append(" tbuf.length():").append(tbuf.length).append("\n")
                        .append("t:").append(Hex.toString(t));
                DebugLog.e(TAG, builder.toString());
                return ret;
            }
        } while (pos < sendDataArray.length);
        ret = true;
        return ret;
    }

    /**
     * Scans the first len bytes, capped at buf.length, for ref; a null buffer or a length of 0 or
     * less finds nothing.
     */
    private static boolean bufContains(byte[] buf, int len, byte ref) {
        boolean ret = false;
        if (buf != null && len != 0) {
            len = Math.min(buf.length, len);
            for (int i = 0; i < len; i++) {
                if (buf[i] == ref) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    private void resetVci(int delayTime) {
        // SerialVci is reset by restarting the slave machine and then sleeping; other VCIs get a
        // reset command that uses the same delay as its reply wait, and any exception is only
        // logged.
        if (vciInfo == VciInfo.SerialVci) {
            resetVciByHardware(delayTime);
        } else {
            try {
                sendRecv(Hex.parse("0xa5, 0xa5, 0x00, 0x01, 0xf9, 0x05"), delayTime);
            } catch (Exception ex) {
                DebugLog.d(TAG, ex.toString());
            }
        }
    }

    private void resetVciByHardware(int delayTime) {
        SlaveMachine.restart();
        try {
            Thread.sleep(delayTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a little-endian int, e.g. bytes 0x01 0x02 0x00 0x00 give 0x0201 (513); returns 0 if
     * fewer than 4 bytes remain after offset.
     */
    protected static int fourByteArrayToInteger(byte[] buf, int offset) {
        int ret = 0;
        if (buf.length - offset < 4) return ret;
        ret = ((buf[offset] & 0x000000FF));
        ret |= ((buf[offset + 1] << 8) & 0x0000FF00);
        ret |= ((buf[offset + 2] << 16) & 0x00FF0000);
        ret |= ((buf[offset + 3] << 24) & 0xFF000000);
        return ret;
    }
}
