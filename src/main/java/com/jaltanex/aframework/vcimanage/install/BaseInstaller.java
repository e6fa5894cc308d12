/*
 * Gives installers one transport layer over LinkManager's current link, along with the frame
 * checksum used by image senders through ImgSenderProxy. sendRecvFrame and sendRecv both clear
 * input, send the command and then wait for a reply. In MODE_BLUE the command is split into
 * 256-byte chunks with a 30 ms pause after each; otherwise it goes out whole. sendRecvFrame uses
 * the link's framed receive, while sendRecv polls every 100 ms. checkBuf, checkCS and computerCS
 * share one checksum rule: the inverted low byte of the sum of the bytes from index 2 up to the
 * one before the checksum.
 */
package com.jaltanex.aframework.vcimanage.install;

import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.ILink;
import com.jaltanex.aframework.vcimanage.LinkManager;
import com.jaltanex.aframework.vcimanage.VciLog;

import java.io.Closeable;
import java.io.IOException;

abstract class BaseInstaller implements BinSender.ImgSenderProxy {

    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * Input on the current link is cleared before each send, and the reply is read separately
     * through recvFrame.
     */
    public void sendData(byte[] sendBuff) {
        LinkManager.get().getLink().cleanInput();
        LinkManager.get().getLink().send(sendBuff);
    }

    public int recvFrame(byte[] buffer, int bufferLen, int timeOut) {
        return LinkManager.get().getLink().recvFrame(buffer, bufferLen, timeOut);
    }

    public boolean isConnected() {
        return LinkManager.get().isConnected();
    }

    public void threadSleep(long time) {
        FcarCommon.threadSleep(time);
    }

    public void closeIO(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean strEmpty(String str) {
        return (str == null || str.isEmpty());
    }

    @Override
    public void log(String txt) {
        Log.d(getTag(), txt);
    }

    /**
     * Produces the throwable's toString followed by one "\n\tat Class.method(File:line)" line per
     * stack frame; a null throwable gives " null ".
     */
    public String parseException(Throwable e) {
        String result;
        if (null == e) {
            result = " null ";
        } else {
            result = e.toString();
            StackTraceElement[] traceElements = e.getStackTrace();
            if (traceElements != null) {
                for (StackTraceElement traceElement : traceElements) {
                    result += "\n\tat " + traceElement.getClassName() + "."
                            + traceElement.getMethodName() + "("
                            + traceElement.getFileName() + ":"
                            + traceElement.getLineNumber() + ")";
                }
            }
        }
        return result;
    }

    /**
     * Example: 600 bytes with pkgSize 256 are sent as 256, 256 and 88 bytes, with a waitTime sleep
     * after each chunk, including the last. An interrupt seen before a chunk stops the send and
     * returns false. A pkgSize of 0 or less sends the buffer in one call.
     */
    public boolean sendPackage(ILink link, byte[] buf, int pkgSize, int waitTime) {
        int index = 0, tLen;
        if (pkgSize > 0) {
            while (index < buf.length) {
                if (threadInterrupted())
                    return false;
                tLen = Math.min(buf.length - index, pkgSize);
                byte[] tbuf = new byte[tLen];
                System.arraycopy(buf, index, tbuf, 0, tbuf.length);
                link.send(tbuf);
                index += tLen;
                threadSleep(waitTime);
            }
        } else {
            link.send(buf);
        }
        return true;
    }

    /**
     * Thread.interrupted clears the flag, so a second call returns false unless the thread is
     * interrupted again.
     */
    public boolean threadInterrupted() {
        return Thread.interrupted();
    }

    public int getPkgSize() {
        return (LinkManager.get().getLinkMode() == LinkManager.MODE_BLUE ? 256 : 0);
    }

    public int getPkgWait() {
        return (LinkManager.get().getLinkMode() == LinkManager.MODE_BLUE ? 30 : 0);
    }

    @Override
    public byte[] sendRecvFrame(byte[] cmd, int timeOut) {
        byte[] retBuf = null;
        LinkManager.get().getLink().cleanInput();
        if ((sendPackage(LinkManager.get().getLink(), cmd, getPkgSize(), getPkgWait())) && timeOut > 0) {
            byte[] rBuf = new byte[1024];
            int len = LinkManager.get().getLink().recvFrame(rBuf, rBuf.length, timeOut);
            if (len > 0) {
                retBuf = new byte[len];
                System.arraycopy(rBuf, 0, retBuf, 0, len);
            }
        }
        return retBuf;
    }

    public byte[] sendRecv(byte[] cmd, int timeOut) {
        return sendRecv(LinkManager.get().getLink(), cmd, timeOut);
    }

    /**
     * Input is cleared on the manager's current link, while sending and polling use the link
     * passed in. The timeout is extended by the link's own extra time, then every 100 ms up to 256
     * bytes are read. Only the first non-empty read is returned, so with timeOut 1000 and no extra
     * time at most 10 polls run. The result is null on timeout or interrupt.
     */
    public byte[] sendRecv(ILink link, byte[] cmd, int timeOut) {
        byte[] tbuf = null;
        LinkManager.get().getLink().cleanInput();
        if (sendPackage(link, cmd, getPkgSize(), getPkgWait())) {
            timeOut += link.receiveTimeoutAdditional();
            while (timeOut > 0 && !threadInterrupted()) {
                FcarCommon.threadSleep(100L);
                if (threadInterrupted())
                    break;
                timeOut -= 100;
                byte[] rbuf = new byte[256]; // 判断是否有返回包
                int len = link.recv(rbuf);
                if (len > 0) {
                    tbuf = new byte[len];
                    Hex.copy(tbuf, 0, rbuf, 0, len);
                    break;
                }
            }
            if (null == tbuf) {
                VciLog.d(getTag(), "receiver null");
            }
        }
        return tbuf;
    }


    @Override
    public boolean checkBuf(byte[] buf, byte cmd, byte result) {
        return (buf != null
                && checkCS(buf, 2, buf.length - 1)
                && buf[4] == cmd
                && buf[buf.length - 2] == result);
    }


    /**
     * Copies cmd[start..end] inclusive, recomputes the checksum into the copy's last slot and
     * compares it with cmd[end]. This requires end < cmd.length and start < end; otherwise it
     * returns false.
     */
    public boolean checkCS(byte[] cmd, int start, int end) {
        boolean result = false;
        if (cmd != null && cmd.length > end && start < end) {
            byte[] cmdTmp = new byte[end - start + 1];
            System.arraycopy(cmd, start, cmdTmp, 0, cmdTmp.length);
            computerCS(cmdTmp, 0, cmdTmp.length);
            if (cmd[end] == cmdTmp[cmdTmp.length - 1]) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void computerCS(byte[] cmd, int start, int end) {
        int sum = 0;
        int index = start;
        while (index < end - 1) {
            sum += cmd[index++];
        }
        cmd[index++] = (byte) ((~sum) & 0xFF);
    }
}
