/*
 * Passes bytes through without framing: packet truncates data to len when it is longer, and
 * unpacked treats everything buffered in the MBMgr as one packet.
 */
package com.welrorel.mina;

/**
 * 字节流默认打包器
 */

public class ByteArrayPackager implements IPackager{
    @Override
    public byte[] packet(byte[] data, int len) {
        byte[] temp = data;
        if(temp != null && temp.length>len){
            temp = new byte[len];
            System.arraycopy(data,0,temp,0,len);
        }
        return temp;
    }

    @Override
    public PkgData unpacked(MBMgr mb) {
        byte[] temp = mb.peekData(mb.getLength());
        return new PkgData().setLength(temp==null?0:temp.length).setData(temp);
    }
}
