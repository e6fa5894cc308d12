/*
 * Sender for loader 2: the 256-byte image header is sent first in its own packet. Data then goes
 * out in 4096-byte blocks with their 2-byte CRC included, so each data packet carries 4098 file
 * bytes.
 */
package com.jaltanex.aframework.vcimanage.install.pduimg;

import java.io.IOException;
import java.io.InputStream;

//Loader ver 2使用
class PduBinSenderLoader2 extends PduBinSender {
    private static final int HEADER_LEN = 256; //头部长度--256
    private static final int HEADER_PKG_FIX_LEN = 8;

    PduBinSenderLoader2(ImgSenderProxy imgSenderProxy) {
        super(imgSenderProxy);
    }

    @Override
    protected long sendBinHeader(InputStream fileInputStream) throws Exception {
        // A rejected header becomes an exception, which sendFileHeader turns into false.
        if (!sendBinImgPkg(fillHeaderCmd(fileInputStream), (byte) -75)) {
            throw new Exception("PduBinSenderLoader2 send header error!!!");
        }
        return HEADER_LEN;
    }

    private byte[] fillHeaderCmd(InputStream fileInputStream) throws IOException {
        // Eight fixed bytes plus the header make 264, so the length field holds 259, which is
        // 0x0103. Unlike data packets, this packet carries no flash index.
        byte[] buf = new byte[HEADER_PKG_FIX_LEN + HEADER_LEN];
        int pos = 0;
        buf[pos++] = (byte) -91;//固定值0xA5
        buf[pos++] = (byte) -91;//固定值0xA5
        buf[pos++] = (byte) ((buf.length - 5 & 0xFF00) >>> 8);//数据长度高字节
        buf[pos++] = (byte) (buf.length - 5 & 0xFF);//数据长度低字节 总长度 - 2*（CMD_PREFIX） - 总长度（2） - checksum
        buf[pos++] = (byte) -75;//命令类型: 0xB5
        buf[pos++] = 0;// subtype--
        buf[pos++] = 0;// reversed
        fileInputStream.read(buf, pos, HEADER_LEN);//读取数据
        computerCS(buf);//填充checkSum
        return buf;
    }

    @Override
    protected int getBlockLen() {
        return 4096;
    }

    @Override
    protected int getBlockCrcLen() {
        return 2;
    }

    @Override
    protected boolean blockContainCrc() {
        return true;
    }

    @Override
    protected boolean relativeFlashIndex() {
        return false;
    }
}
