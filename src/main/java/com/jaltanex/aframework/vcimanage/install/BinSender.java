/*
 * Base for image senders that do all their logging, framed exchanges, reply checks and checksum
 * filling through the ImgSenderProxy supplied at construction.
 */
package com.jaltanex.aframework.vcimanage.install;

import com.jaltanex.aframework.common.FcarCommon;

import java.io.Closeable;

public abstract class BinSender {
    public interface ImgSenderProxy {
        void log(String text);

        byte[] sendRecvFrame(byte[] cmd, int timeOut);

        boolean checkBuf(byte[] buf, byte token, byte result);

        void computerCS(byte[] cmd, int start, int end);
    }

    protected final ImgSenderProxy senderProxy;


    public BinSender(ImgSenderProxy senderProxy) {
        this.senderProxy = senderProxy;
    }

    /**
     * Fills the last byte with the checksum of the bytes from index 2 up to the one before it,
     * leaving the two header bytes out.
     */
    protected void computerCS(byte []cmd) {
        senderProxy.computerCS(cmd, 2, cmd.length);
    }

    protected void closeIo(Closeable io) {
        FcarCommon.closeIO(io);
    }
}
