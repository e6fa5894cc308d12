/*
 * Sender for loaders 0 and 1: the 36-byte image header never reaches the device, and data goes out
 * in 4096-byte blocks, with the 1-byte CRC after each block dropped from the stream.
 */
package com.jaltanex.aframework.vcimanage.install.pduimg;

import java.io.InputStream;

//Loader ver 0-1使用
class PduBinSenderLoader0_1 extends PduBinSender {
    private static final long HEADER_LEN = 0x24; //头部长度--0x24

    PduBinSenderLoader0_1(ImgSenderProxy imgSenderProxy) {
        super(imgSenderProxy);
    }

    @Override
    protected long sendBinHeader(InputStream fileInputStream) throws Exception {
        fileInputStream.skip(HEADER_LEN);//头部数据直接跳过，不发送
        return HEADER_LEN;
    }

    @Override
    protected int getBlockLen() {
        return 4096;
    }

    @Override
    protected int getBlockCrcLen() {
        return 1;
    }

    @Override
    protected boolean blockContainCrc() {
        return false;
    }

    @Override
    protected boolean relativeFlashIndex() {
        return false;
    }
}
