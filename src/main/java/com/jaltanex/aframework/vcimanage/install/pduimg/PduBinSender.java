/*
 * Streams a PDU firmware image to the device in framed packets through an ImgSenderProxy. A caller
 * first runs sendFileHeader, whose loader-specific sendBinHeader consumes the image header and
 * returns how many file bytes it used. That count seeds offset, which sendImgFileBytes then
 * advances block by block. Subclasses fix the block size, the per-block CRC length, whether the
 * CRC travels inside the block, and whether flash addresses restart at 0.
 */
package com.jaltanex.aframework.vcimanage.install.pduimg;

import com.jaltanex.aframework.upgrade.ProgressListener;
import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.install.BinSender;

import java.io.IOException;
import java.io.InputStream;

public abstract class PduBinSender extends BinSender {
    private static final int BIN_IMG_PKG_FIX_LEN = 12;
    /**
     * File position shared by both send steps, so sendImgFileBytes must follow sendFileHeader on
     * the same stream.
     */
    private long offset = 0;

    PduBinSender(ImgSenderProxy senderProxy) {
        super(senderProxy);
    }

    public static PduBinSender create(int loaderVer, ImgSenderProxy senderProxy) {
        // Loader version 2 gets the variant that sends its header; every other version uses the
        // variant for loaders 0 and 1.
        return loaderVer == 2 ? new PduBinSenderLoader2(senderProxy) : new PduBinSenderLoader0_1(senderProxy);
    }


    /**
     * 发送img文件头
     */
    public boolean sendFileHeader(InputStream fileInputStream) {
        offset = 0;
        boolean ok = false;
        try {
            // Any exception, including a rejected header packet, leaves ok false and offset at 0.
            offset = sendBinHeader(fileInputStream);
            ok = true;
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * 发送img文件数据
     *
     * @param pduIndex        pdu起始地址
     * @return 是否发送成功
     */
    public boolean sendImgFileBytes(InputStream fileInputStream, long pduIndex, ProgressListener listener) {
        if (fileInputStream == null) {
            return false;
        }
        try {
            // available() counts only the bytes left after the header, so adding offset gives the
            // whole file length and keeps progress on one scale.
            long fileLength = fileInputStream.available() + offset;
            byte[] binImgPkg;
            int blockLen = getBlockLen();// header exclude
            int blockCrcLen = getBlockCrcLen();
            boolean blockContainCrc = blockContainCrc();
            int imgPkgDataLen = blockContainCrc ? blockLen + blockCrcLen : blockLen;
            boolean relativeFlashIndex = relativeFlashIndex();//是否使用相对索引作为地址
            if (relativeFlashIndex) {
                pduIndex = 0; //相对索引从0开始
            }
            while (offset < fileLength) {
                // With loader 2, each packet carries 4096 data bytes plus 2 CRC bytes, so offset
                // grows by 4098 while pduIndex grows by 4096. With loader 0/1, a packet carries
                // 4096 bytes and the 1-byte CRC after it is skipped, so offset grows by 4097 and
                // pduIndex by 4096.
                int len = Math.min(imgPkgDataLen, (int) (fileLength - offset));
                binImgPkg = fillImageCmd(fileInputStream, len, pduIndex);
                offset += len;
                pduIndex += len;
                if (blockContainCrc) {
                    pduIndex -= blockCrcLen; //block包含crc，crc不计入flash地址
                } else {
                    fileInputStream.skip(blockCrcLen);//block不包含crc，跳过文件中的crc
                    offset += blockCrcLen;
                }
                senderProxy.log("sendImgFileBytes " + offset + "/" + fileLength);
                if (!sendBinImgPkg(binImgPkg, (byte) -77)) {//非头部数据，发送后需要验证响应帧
                    return false;
                }
                if (listener != null) {
                    listener.onProgress(offset, fileLength);
                }
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    protected void computerCS(byte[] buf) {
        senderProxy.computerCS(buf, 2, buf.length);
    }

    boolean sendBinImgPkg(byte[] binImgPkg, byte checkCmd) {
        senderProxy.log("sendBinImgPkg : " + Hex.toString(binImgPkg, Math.min(binImgPkg.length, 16)));
        // Waits for the reply using a 2000 timeout, then checkBuf matches the reply against the
        // expected command byte and 0x01.
        byte[] checkData = senderProxy.sendRecvFrame(binImgPkg, 2000);
        senderProxy.log("sendRecvFrame checkResult data = " + Hex.toString(checkData));
        return senderProxy.checkBuf(checkData, checkCmd, (byte) 0x01);
    }

    private byte[] fillImageCmd(InputStream fileInputStream, int len, long pduIndex) throws IOException {
        byte[] buf = new byte[len + BIN_IMG_PKG_FIX_LEN];
        int pos = 0;
        buf[pos++] = (byte) -91;//固定值0xA5
        buf[pos++] = (byte) -91;//固定值0xA5
        // The length field is the buffer size minus 5, high byte first. For example, a 4098-byte
        // block gives a 4110-byte packet with length 4105, which is 0x1009.
        buf[pos++] = (byte) ((buf.length - 5 & 0xFF00) >>> 8);//数据长度高字节
        buf[pos++] = (byte) (buf.length - 5 & 0xFF);//数据长度低字节 总长度 - 2*（CMD_PREFIX） - 总长度（2） - checksum
        buf[pos++] = (byte) -77;//命令类型: 0xB3
        buf[pos++] = 0;// subtype--
        buf[pos++] = 0;// reversed
        // The index goes out low byte first, unlike the length field.
        buf[pos++] = (byte) (pduIndex & 0xFF); //pdu索引
        buf[pos++] = (byte) ((pduIndex & 0xFF00) >>> 8);
        buf[pos++] = (byte) ((pduIndex & 0xFF0000) >>> 16);
        buf[pos++] = (byte) ((pduIndex & 0xFF000000) >>> 24);
        fileInputStream.read(buf, pos, len);//读取数据
        computerCS(buf);//填充checkSum
        return buf;
    }

    protected abstract long sendBinHeader(InputStream fileInputStream) throws Exception;

    protected abstract int getBlockLen();

    protected abstract int getBlockCrcLen();

    protected abstract boolean blockContainCrc();

    /**
     * 是否使用相对索引作为flash地址
     */
    protected abstract boolean relativeFlashIndex();
}
