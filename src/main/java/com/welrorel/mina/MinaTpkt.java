/*
 * Base transport that ties a MinaSocket, a packager and an ITpktHandler together. As the
 * MinaHandler's listener, it updates isConnected and relays connection events, and it appends
 * received bytes to an MBMgr buffer that the packager cuts into packets. Outgoing data is framed
 * by the same packager before it reaches the socket.
 */
package com.welrorel.mina;

import org.apache.mina.core.session.IoSession;

/**
 * 基于TPKT传输协议的基类
 */

abstract class MinaTpkt implements ITransport ,MinaHandler.Listener{
    MBMgr mbs;
    TpConfig tpConfig;
    boolean isConnected = false;
    private IPackager packager;
    private MinaHandler minaHandler;
    private ITpktHandler tpktHandler;
    MinaSocket minaSocket;

    MinaTpkt(IPackager packager,ITpktHandler handler){
        setPackager(packager);
        tpktHandler = handler;
        minaHandler = new MinaHandler(this);
    }

    private void setPackager(IPackager packager){
        // A null packager falls back to ByteArrayPackager, so packager is never null afterwards.
        this.packager = packager!=null?packager: new ByteArrayPackager();
    }

    public void setParam(TpConfig tpConfig){
        this.tpConfig = tpConfig;
    }

    public void shutdown() {
        if(minaSocket!=null) {
            minaSocket.shutdown();
            minaSocket = null;
        }
    }

    @Override
    public int sendData(byte[] uData, int iLen) {
        // Returns 0 when there is no socket or packaging yields nothing; otherwise the socket's
        // count of framed bytes, which can differ from iLen.
        int _data = 0;
        if (minaSocket != null) {
            byte[] sendData = packager.packet(uData,iLen);
            if(sendData!=null && sendData.length>0){
                _data =  minaSocket.sendData(sendData, sendData.length);
            }
        }
        return _data;
    }

    @Override
    public boolean isConnected()  {
        return isConnected;
    }

    public abstract int connect();

    void shutdownTcp() {
        if (minaSocket != null) {
            minaSocket.shutdown();
        }
    }

    /**
     * 解析数据
     *  解析出完整的数据包后，就发给处理
     * @param uData
     */
    private void _parseData(byte[] uData)
    {
        if (uData != null && uData.length > 0) {
            if(mbs==null) {
                mbs = new MBMgr();
            }
            mbs.addData(uData);

            collectDataPackage();
        }
    }

    /*
    从缓冲区中收集数据包
     */
    private void collectDataPackage() {
        PkgData data;
        // Repeats until the packager finds no complete packet. With ByteArrayPackager and 300
        // bytes buffered, the first pass takes and removes all 300, and the next sees an empty
        // buffer and stops.
        while (true){
            data = packager.unpacked(mbs);
            if(data==null||data.getLength()<=0){
                return;
            }

            //删除使用数据
            mbs.remove(data.getLength());

            // Bytes are already removed even when no handler is set, so unhandled packets are
            // discarded rather than parsed again.
            if (data.getData() != null && tpktHandler != null){
                tpktHandler.onRecvMsg(data.getData(), data.getLength());
            }
        }
    }

    protected abstract void ioClosed();

    public MinaHandler getHandler(){
        return minaHandler;
    }

    @Override
    public void onTcpConnected(IoSession session) {
        isConnected = true;
        if(tpktHandler!=null) {
            tpktHandler.onConnected();
        }
    }

    @Override
    public void onTcpData(IoSession ioSession,byte[] _recvData) {
        _parseData(_recvData);
    }

    @Override
    public void onTcpIdle(IoSession ioSession) {
        if(tpktHandler!=null) {
            tpktHandler.onSessionIdle();
        }
    }

    @Override
    public void onTcpDisconnected(IoSession ioSession) {
        ioClosed();
        isConnected = false;

        // Dropping the buffer discards any partial packet, so a new connection starts parsing from
        // empty.
        mbs = null;

        if(tpktHandler!=null) {
            tpktHandler.onDisConnected();
        }
    }

    @Override
    public void onTcpConnectTimeout(TpConfig config) {
        if(tpktHandler!=null) {
            tpktHandler.onConnectTimeout(config);
        }
    }

    @Override
    public void onTcpConnectErr(TpConfig config) {
        if(tpktHandler!=null) {
            tpktHandler.onConnectError(config);
        }
    }
}
