/*
 * Static helpers for talking to a VCI device over an ILink. They send command bytes in 32-byte
 * pieces, then read the reply either as one frame or by polling. Built on that are a version read
 * with retries, a timed version probe, firmware bin file header checks and splitting, a one-byte
 * checksum, a CRC16 and a tally of a line test result. The overloads without a link fetch
 * LinkManager's current link and delegate to the link-taking versions. readVciVersion keeps its
 * last accepted reply in the shared static versionBuf.
 */
package com.jaltanex.aframework.vcimanage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.ui.DebugLog;

public class VciOperatorHelp {
    private static String TAG = "VciOperatorHelp";
    /**
     * Cleared at the start of each readVciVersion call, so it stays null when none of that call's
     * tries is accepted.
     */
    protected static byte[] versionBuf = null;

    public static byte[] sendRecvFrame(final byte[] buf, final int timeOut) {
        return sendRecvFrame(LinkManager.get().getLink(), buf, timeOut);
    }

    /**
     * Gets its result by sending buf in 32-byte pieces (70 bytes go as 32, 32, 6), then waiting up
     * to timeOut for one frame. At most 1024 bytes are taken, since that is the length given to
     * recvFrame. Returns a copy trimmed to the received length, or null on interrupt or when
     * nothing arrives.
     */
    protected static byte[] sendRecvFrame(ILink link, final byte[] buf, final int timeOut) {
        final int sendLen = 32;
        byte[] tBuf = null;
        // Dropping pending input first keeps a stale reply to an earlier command from being read
        // as this one's answer.
        link.cleanInput();
        for (int pos = 0; pos < buf.length; ) {
            if (VciOperator.interrupted(link))
                return tBuf;
            int len = Math.min(buf.length - pos, sendLen);
            byte[] tmp = new byte[len];
            System.arraycopy(buf, pos, tmp, 0, tmp.length);
            link.send(tmp);
            pos += len;
        }
        byte[] rBuf = new byte[1024];
        int len = link.recvFrame(rBuf, rBuf.length, timeOut);
        if (!VciOperator.interrupted(link) && len > 0) {
            tBuf = new byte[len];
            Hex.copy(tBuf, 0, rBuf, 0, len);
        }
        return tBuf;
    }


    /**
     * Works like sendRecvFrame but pauses 1 ms after each piece and never checks for an interrupt.
     * It looks the link up from LinkManager again at every step instead of holding one reference.
     */
    public static byte[] sendRecvFrameEx(final byte[] buf, final int timeOut) {
        final int sendLen = 32;
        LinkManager.get().getLink().cleanInput();
        for (int pos = 0; pos < buf.length; ) {
            int len = buf.length - pos > sendLen ? sendLen : buf.length - pos;
            byte[] tmp = new byte[len];
            System.arraycopy(buf, pos, tmp, 0, tmp.length);
            LinkManager.get().getLink().send(tmp);
            pos += len;
            FcarCommon.threadSleep(1);
        }
        byte[] rBuf = new byte[1024];
        int len = LinkManager.get().getLink().recvFrame(rBuf, rBuf.length, timeOut);
        byte[] bRecv = null;
        if (len > 0){
            bRecv = new byte[len];
            Hex.copy(bRecv,0,rBuf,0,len);
        }

        return bRecv;
    }

    public static byte[] sendRecv(byte[] buf, final int timeOut) {
        return sendRecv(LinkManager.get().getLink(), buf, timeOut);
    }

    /**
     * Polling variant: after each 32-byte piece it waits 20 ms, then sleeps in 100 ms steps and
     * returns whatever the first non-empty recv into a 256-byte buffer yields, not a whole frame.
     * An interrupt during sending also ends the receive loop at its first check, giving null.
     */
    public static byte[] sendRecv(ILink link, byte[] buf, final int timeOut) {
        final int sendlen = 32;
        link.cleanInput();
        for (int pos = 0; pos < buf.length; ) {
            if (VciOperator.interrupted(link))
                break;
            int len = Math.min(buf.length - pos, sendlen);
            byte[] tmp = new byte[len];
            System.arraycopy(buf, pos, tmp, 0, tmp.length);
            link.send(tmp);
            pos += len;
            FcarCommon.threadSleep(20);
            if (VciOperator.interrupted(link))
                break;
        }
        // i is the remaining wait in ms, extended by the link's own allowance; a budget of 250
        // gives three polls (at 250, 150 and 50 remaining).
        int i = timeOut + link.receiveTimeoutAdditional();
        while (i > 0) {
            if (VciOperator.interrupted(link))
                break;
            FcarCommon.threadSleep(100);
            if (VciOperator.interrupted(link))
                break;
            i -= 100;
            final byte[] rbuf = new byte[256];
            int len = link.recv(rbuf);
            if (len > 0) {
                final byte[] tbuf = new byte[len];
                Hex.copy(tbuf, 0, rbuf, 0, len);
                return tbuf;
            }
        }
        DebugLog.d(TAG, "receiver null");
        return null;
    }

    /**
     * Little-endian 32-bit read: bytes 01 00 00 00 give 1, 00 01 00 00 give 256, and a top byte of
     * 0x80 or more gives a negative value. Fewer than 4 bytes after offset give 0.
     */
    protected static int fourByteArrayToInteger(final byte[] buf, final int offset) {
        if (buf.length - offset < 4)
            return 0;
        return (buf[offset] & 0xff)
                | (buf[offset + 1] & 0xff) << 8
                | (buf[offset + 2] & 0xff) << 16
                | (buf[offset + 3] & 0xff) << 24;
    }


    /**
     * 统计流测试的结果
     */
    protected static int countOpenTestData(byte[] pUartData, int nUartDataLen, byte[] pBuf, int nMaxBufSize) {
        // Returns -1 on bad arguments. The payload length is the big-endian value in bytes 2 and 3
        // minus 2, capped at what really follows the 6-byte header.
        if (pUartData == null || nUartDataLen < 20 || pBuf == null || nMaxBufSize < 16) {
            return -1;
        }
        int nLen = 0;
        if (20 == nUartDataLen) {
            return 0;
        }
        // Row n counts, in cell 0, the distinct low nibbles seen after markers whose low nibble is
        // n; cell k becomes 1 once nibble k appears there.
        byte[][] tempBuffer = new byte[16][16];

        int nDataLen = (pUartData[2] & 0xff) * 256 + (pUartData[3] & 0xff) - 2;
        int nMaxDataLen = Math.min(nUartDataLen, pUartData.length) - 6;
        if (nDataLen > nMaxDataLen) {
            nDataLen = nMaxDataLen;
        }
        int i, j;
        // A byte above 0x10 starts a run of following bytes below 0x10. For example 0x13, 0x02,
        // 0x05 sets [3][2] and [3][5] and makes the count 2. i then jumps so the byte that ended
        // the run is looked at next; a 0x10 byte ends a run without starting one.
        for (i = 0; i < nDataLen; i++) {
            byte chData = pUartData[i + 6];
            if ((chData & 0xff) > 0x10) {
                int nWrontCount = tempBuffer[chData & 0xF][0] & 0xff;
                for (j = (i + 6) + 1; j < nDataLen + 6 && (pUartData[j] & 0xff) < 0x10; j++) {
                    if (tempBuffer[chData & 0xF][pUartData[j] & 0xF] != 1) {
                        tempBuffer[chData & 0xF][pUartData[j] & 0xF] = 1;
                        nWrontCount++;
                    }
                }
                tempBuffer[chData & 0xF][0] = (byte) nWrontCount;
                i = j - 1 - 6;
            }
        }
        // Channels 1 to 15, except 4, 5 and any already flagged, are decided here. A channel
        // paired with itself is flagged; one with 1 to 10 partners flags those partners instead;
        // one with more than 10 is flagged itself. nLen counts only new flags, so reusing pBuf
        // across calls accumulates.
        for (i = 1; i < 16; i++) {
            if ((pBuf[i] == 1) || (i == 4) || (i == 5)) {
                continue;
            }
            if (1 == tempBuffer[i][i]) {
                pBuf[i] = 1;
                nLen++;
            } else if ((tempBuffer[i][0] & 0xff) <= 10 && (tempBuffer[i][0] & 0xff) > 0) {
                for (int k = 1; k < 16; k++) {
                    if (1 == tempBuffer[i][k] && pBuf[k] != 1) {

                        pBuf[k] = 1;
                        nLen++;
                    }
                }
            } else if ((tempBuffer[i][0] & 0xff) > 10) {
                pBuf[i] = 1;
                nLen++;
            }
        }
        return nLen;
    }


    /**
     * Bytes 0-6 and 8-15 are each decoded with the default charset and trimmed, then joined and
     * compared with the expected head with its spaces removed. Byte 7 is not compared.
     */
    protected static boolean checkBinFile(final byte[] buf, final VciInfo info) {
        boolean result = false;
        if (buf.length < 16)
            return result;

        String head1 = new String(buf, 0, 7).trim();
        String head2 = new String(buf, 8, 8).trim();
        String checkStr = "";
        try{
            checkStr = info.getBinFileHead().replace(" ", "");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        result = checkStr.equals(head1 + head2);
        return result;
    }

    /**
     * For PumpVci it writes the 10 bytes at offset 32 over offset 48 inside the caller's buf and
     * returns everything from 48 on. Otherwise the header gives the file count at 32 and
     * little-endian offset/length pairs at 52/56 and 76/80. Each extracted file has its first two
     * 16-byte blocks swapped.
     */
    protected static boolean deviceBinFile(final byte[] buf, final VciInfo info, byte[][] data) {
        if (info == VciInfo.PumpVci) {
            Hex.copy(buf, 48, buf, 32, 10);
            byte[] tBuf = new byte[buf.length - 48];
            Hex.copy(tBuf, 0, buf, 48, tBuf.length);
            data[0] = tBuf;
            return true;
        } else {
            byte[] tmp = new byte[16];
            // buf[32] is a signed byte; only the value 2 leads to a second file being read.
            int fileCount = buf[32];
            int offset = fourByteArrayToInteger(buf, 52);
            int len = fourByteArrayToInteger(buf, 56);
            if (len + offset > buf.length) {
                return false;
            }
            byte[] firstFile = new byte[len];
            System.arraycopy(buf, offset, firstFile, 0, len);
            // swap the first two 16-byte blocks
            System.arraycopy(firstFile, 0, tmp, 0, 16);
            System.arraycopy(firstFile, 16, firstFile, 0, 16);
            System.arraycopy(tmp, 0, firstFile, 16, 16);
            data[0] = firstFile;
            byte[] secondFile;
            if (fileCount == 2) {
                int lenBin = fourByteArrayToInteger(buf, 80);
                int tmpOffset = fourByteArrayToInteger(buf, 76);

                // The second file must start right where the first ends; offset 96 with length
                // 4000 requires 4096.
                if (tmpOffset != offset + len) {
                    return false;
                }
                if (lenBin + tmpOffset > buf.length) {
                    return false;
                }
                secondFile = new byte[lenBin];
                System.arraycopy(buf, tmpOffset, secondFile, 0, lenBin);
                System.arraycopy(secondFile, 0, tmp, 0, 16);
                System.arraycopy(secondFile, 16, secondFile, 0, 16);
                System.arraycopy(tmp, 0, secondFile, 16, 16);
                // With two files the second goes to data[0] and the first to data[1], so data must
                // then hold at least two slots.
                data[0] = secondFile;
                data[1] = firstFile;
            }
            return true;
        }
    }

    /**
     * Scans only the first min(buf.length, len) bytes; a zero or negative len finds nothing.
     */
    private static boolean bufContains(byte[] buf, int len, byte ref) {
        if (buf == null || len == 0)
            return false;
        int n = Math.min(buf.length, len);
        for (int i = 0; i < n; i++) {
            if (buf[i] == ref)
                return true;
        }
        return false;
    }

    /**
     * Makes up to 5 tries of 1000 ms each. Two reply forms are accepted: byte 4 echoing 0xf0 with
     * a 'v' or 'V' at byte 5, or any reply of 50 or more bytes that PDUOperation can read a
     * version from. Exceptions are logged and the next try follows. Failing or interrupted reads
     * end with "V1.0" and a null buffer.
     */
    protected static VciVerRead readVciVersion(ILink link) {
        versionBuf = null;
        String ver = "V1.0";
        byte[] verCmd = Hex.parse("0xa5, 0xa5, 0x00, 0x01, 0xf0, 0x0e");//读取版本命令
        for (int times = 0; times < 5; times++) {
            if (VciOperator.interrupted(link))
                break;
            try {
                byte[] buf = sendRecvFrame(link, verCmd, 1000);
                if (VciOperator.interrupted(link))
                    break;
                if (buf != null) {
                    if (buf.length > 10 && buf[4] == (byte) 0xf0 && (buf[5] == (byte) 'v' || buf[5] == (byte) 'V')) {// v-118  V-86
                        StringBuilder sb = new StringBuilder();
                        // At most five characters are taken, stopping at a NUL; 'V','1','.','2',0
                        // gives "V1.2".
                        for (int i = 5; i < 10; i++) {
                            if (buf[i] == '\0')
                                break;
                            sb.append(String.format("%c", buf[i]));
                        }
                        ver = sb.toString();
                        versionBuf = buf;
                        return new VciVerRead(ver, buf);
                    } else if (buf.length >= 50) {
                        ver = VciOperator.PDUOperation.getVersion(buf);
                        if (!TextUtils.isEmpty(ver)) {
                            versionBuf = buf;
                            return new VciVerRead(ver, buf);
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.d(TAG, e.toString());
            }
        }
        return new VciVerRead(ver, null);
    }

    /**
     * 读取版本号并测试延时
     */
    public static NetVerParam readVciVersionTest() {
        // The delay runs from before the first try, so failed tries are included. Up to 10 tries
        // of 10 s each are made, stopping at the first empty reply, and param keeps its defaults
        // if no try matches.
        NetVerParam param = new NetVerParam();
        byte[] verCmd = Hex.parse("0xa5, 0xa5, 0x00, 0x01, 0xf0, 0x0e");//读取版本命令
        long tick = SystemClock.elapsedRealtime();
        for (int times = 0; times < 10; times++) {
            try {
                byte[] buf = sendRecvFrame(verCmd, 10000);
                if (null == buf) {
                    break;
                }
                if (buf.length > 10 && buf[4] == (byte) 0xf0 && (buf[5] == (byte) 'v' || buf[5] == (byte) 'V')) {// v-118  V-86
                    StringBuilder sb = new StringBuilder();
                    for (int i = 5; i < 10; i++) {
                        if (buf[i] == '\0')
                            break;
                        sb.append(String.format("%c", buf[i]));
                    }
                    String ver = sb.toString();
                    int delay = (int) (SystemClock.elapsedRealtime() - tick);
                    param.setDelay(delay);
                    param.setVer(ver);
                    return param;
                }
            } catch (Exception e) {
                DebugLog.d(TAG, e.toString());
            }
        }
        return param;
    }

    /**
     * Sums cmd[start] through cmd[end-2] as signed bytes and stores the one's complement of the
     * low byte at end-1. For 01 02 with end 3, the sum is 3 and cmd[2] becomes 0xFC.
     */
    public static void computerCS(byte[] cmd, int start, int end) {
        int sum = 0;
        int i;
        for (i = start; i < end - 1; i++) {
            sum += cmd[i];
        }
        cmd[i] = (byte) (~sum);
    }

    /**
     * Here end is the index of the checksum byte itself, one past computerCS's range. Checking 01
     * 02 FC with start 0 and end 2 recomputes 0xFC on a copy and returns true.
     */
    public static boolean checkCS(byte[] cmd, int start, int end) {
        boolean result = false;
        if (cmd == null || cmd.length <= end || start >= end)
            return false;
        byte[] cmdTmp = new byte[end - start + 1];
        System.arraycopy(cmd, start, cmdTmp, 0, cmdTmp.length);
        computerCS(cmdTmp, 0, cmdTmp.length);
        if (cmd[end] == cmdTmp[cmdTmp.length - 1])
            result = true;
        return result;
    }

    //获取CRC16的值
    public static int Make_CRC16_USB(byte[] bytes) {
        // Uses polynomial 0x8005, start 0xFFFF, bit-reversed input and output and a final XOR of
        // 0xFFFF, the common CRC-16/USB parameter set.
        int wPolynomial = 0x8005;
        int wCRCin = 0xFFFF;	//预置值。
        int wCPoly = wPolynomial;//多项式
        for(byte mByte : bytes)
        {
            int wChar = mByte & 0xFF;//取出一字节，按byte类型计算
            wCRCin ^= InvertUint8((byte)wChar) << 8;
            for(int i = 0; i < 8; i++)
            {
                // The shift is not masked, so bits above bit 15 pile up. They never reach the low
                // 16 bits, and InvertUint16 reads only those, keeping the result in 0 to 0xFFFF.
                if((wCRCin & 0x8000) > 0)
                    wCRCin = wCRCin << 1 ^ wCPoly;
                else
                    wCRCin = wCRCin << 1;
            }
        }
        wCRCin = InvertUint16(wCRCin);
        wCRCin = wCRCin ^ 0xFFFF;
        return(wCRCin);
    }
    /**
     * Reverses the bit order of one byte: 0x01 becomes 0x80 and 0x03 becomes 0xC0.
     */
    private static byte InvertUint8(byte srcBuf) {
        byte tmp = 0;
        for (int i = 0; i < 8; i++) {
            if (((1 << i) & srcBuf) > 0) {
                tmp |= 1 << (7 - i);
            }
        }
        return tmp;
    }
    /**
     * Reverses the low 16 bits, so 0x0001 becomes 0x8000; higher bits are ignored.
     */
    private static int InvertUint16(int srcBuf) {
        int tmp = 0;
        for (int i = 0; i < 16; i++) {
            if (((1 << i) & srcBuf) > 0) {
                tmp |= 1 << (15 - i);
            }
        }
        return tmp;
    }
}
