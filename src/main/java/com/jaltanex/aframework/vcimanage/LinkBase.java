/*
 * Turns raw bytes from a device link into checked frames and sends outgoing data in chunks. A
 * subclass passes each received block to pushData, which logs it in debug mode. The block is then
 * appended to two buffers: one for plain byte reads through recv, and one that parseFrame scans
 * for A5 A5 framed packets. Each packet whose checksum matches is queued for the blocking
 * recvFrame. Outgoing data goes through send, which splits it by getSendPackageSize and hands each
 * piece to the connect thread.
 */
package com.jaltanex.aframework.vcimanage;

import android.util.Log;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.FcarApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class LinkBase implements ILink {
    private static final String TAG = "LinkBase";
    /*存储队列 */
    private final BlockingQueue<byte[]> inputFrameBuffer = new ArrayBlockingQueue<>(MAX_FRAME_BUF_COUNT);
    
    /*帧队列最多缓存的帧数，超过时丢弃最早的一帧*/
    private static final int MAX_FRAME_BUF_COUNT = 200;
    
    LinkConnectThread connectThread;                       // 连接线程
    private volatile boolean isConnected = false;                          // 连接状态标志
    /**
     * Holds the value isConnected had just before the last setConnected call, so callers can tell
     * a change from a repeat.
     */
    private volatile boolean preConnected = false;    // 前一次连接状态
    public static String logFileName;
    private String deviceName;
    /**
     * 缓冲区大小（字节）。
     */
    static final int MB_SIZE = 2 * 1024;
    
    /**
     * 帧解析缓冲区与字节读取缓冲区。
     */
    private MBMgr frameMbMgr;
    private SyncMBMgr bytesMbMgr;

    protected LinkBase() {
        frameMbMgr = new MBMgr(MB_SIZE);
        bytesMbMgr = new SyncMBMgr(MB_SIZE);
    }

    @Override
    public void setDeviceName(String name) {
        deviceName = name;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }
    
    /**
     * 压入数据。<br>
     * 实现接口调用者接收到数据后用此接口将数据内部缓存。
     *
     * @param buf 要压入队列的字节数组
     * @param len 要压入队列的字节个数（长度）
     */
    protected final void pushData(byte[] buf, int len) {
        if(FcarApplication.getInstence().isDebug()){
            notifyEcuCmdLog("RX:" + msdt() + Hex.toString(buf, 0, len));
        }

        bytesMbMgr.addData(buf, len);
        // The frame buffer lock covers both the append and the parse, so cleanInput cannot clear
        // the buffer halfway through a scan.
        synchronized (frameMbMgr) {
            frameMbMgr.addData(buf, len);
            parseFrame();
        }
    }
    
    /**
     * 尝试拆找出一帧目标格式的包
     * 注意：实现者实现没有缓存池下，不宜过度依赖这个包进行协议解析
     * 其缺陷是
     * 当有多个极端的异常数据在包头，每次进入均要一次字节后移，可能导致单次接收包进入多次循环，耗时过长
     */
    private void parseFrame() {
        // Five bytes is the smallest possible frame: two header bytes, two length bytes and one
        // checksum byte, with no data.
        int lenLimit = 5;
        while (frameMbMgr.getLength() >= lenLimit) {
            byte[] nb = frameMbMgr.peekData(4);
            if (nb != null && nb.length > 0) {
                // The header check reads nb[1] to nb[3], so it relies on peekData(4) returning all
                // four bytes once at least five are buffered.
                if (nb[0] == (byte) 0xA5 && nb[1] == (byte) 0xA5) {
                    // 包长 = 数据长度（大端两字节） + 5
                    int pkgLen = ((nb[2] & 0xff) << 8 | (nb[3] & 0xff)) + 5;
                    if (frameMbMgr.getLength() >= pkgLen) {
                        byte[] pk = frameMbMgr.peekData(pkgLen);
                        if (pk != null && pk.length > 0) {
                            // The packet is removed before the checksum is checked. A packet with
                            // a bad checksum is therefore dropped, and scanning goes on after it
                            // rather than inside it.
                            frameMbMgr.remove(pkgLen);
                            if (matchCheckSum(pk, pkgLen)) {
                                addFrame2Queue(pk);
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    // Any byte that does not start A5 A5 is dropped one at a time until a header
                    // lines up at the front.
                    frameMbMgr.remove(1);
                }
            } else {
                break;
            }
        }
    }
    
    private boolean addFrame2Queue(byte[] package_) {
        boolean result;
        try {
            // The size is checked before the add because add on a full ArrayBlockingQueue throws
            // rather than waits.
            if (inputFrameBuffer.size() >= MAX_FRAME_BUF_COUNT) {
                // 队列满了往外推一个
                inputFrameBuffer.poll();
            }
            inputFrameBuffer.add(package_);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    
    }
    private void notifyEcuCmdLog(String log) {
        // The file name is fixed once, from the date of the first logged line, and kept in a
        // static field shared by every link.
        if (logFileName == null) {
            Calendar ca = Calendar.getInstance();
            int month=ca.get(Calendar.MONTH)+1;
            logFileName = new File(GlobalVer.getFeedBackPath(), String.format(Locale.getDefault(),"vci_log_%04d_%02d_%02d.txt",ca.get(Calendar.YEAR),month,ca.get(Calendar.DAY_OF_MONTH))).getAbsolutePath();
        }

        FileOutputStream fos = null;
        try {
            // Opens in append mode, so each RX or TX line is added to the same day file instead of
            // replacing it.
            fos = new FileOutputStream(logFileName, true);
            fos.write(log.getBytes());
            fos.write("\n".getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(fos);
        }

        Log.d("VCI_DATA", log);
    }
    protected String getLogPath() {
        return "/sdcard/data/vci/";
    }
    
    void log2File(final boolean headBlank, final String msg) {
    }
    void createLogFile(final String fileName) {
    }
    
    /**
     * 确认数据包校验通过
     *
     * @param msg 数据包
     * @param maxLen 数据包长度，最后一个字节为校验值
     * @return 校验是否通过
     */
    private boolean matchCheckSum(byte[] msg, int maxLen) {
        // The last byte of the packet carries the checksum that is compared with Hex.GenCRC over
        // the packet length.
        byte respCheckSum = msg[maxLen - 1];
        byte calCheckSum = Hex.GenCRC(msg, maxLen);
    
        return respCheckSum == calCheckSum;
    }
    
    public final int recv(byte[] buf) {
        final int len = bytesMbMgr.poll(buf);
        return len;
    }
    
    public final int recvFrame(byte[] buf, int size, int timeOut) {
        timeOut += receiveTimeoutAdditional();
        byte[] temp = null;
        int i = 0;
        try {
            // Waits up to timeOut plus receiveTimeoutAdditional() milliseconds. If the wait times
            // out or is interrupted, temp stays null and the method returns 0.
            temp = inputFrameBuffer.poll(timeOut, TimeUnit.MILLISECONDS);// 阻塞式读取方式
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        if (temp != null) {
            // A frame longer than size is cut off. For example, with a 10-byte frame and size 8,
            // only 8 bytes are copied, and the other 2 are lost because the frame has already left
            // the queue.
            i = Math.min(size, temp.length);
            System.arraycopy(temp, 0, buf, 0, i);
        }
        return i;
    }
    
    /**
     * 接收帧时额外增加的超时时长
     *
     * @return 毫秒数
     */
    public int receiveTimeoutAdditional() {
        return 0;
    }
    
    /**
     * 清空队列。<br>
     * 实现接口清空内部接收数据缓冲队列。
     */
    public final void cleanInput() {
        // The plain byte buffer is emptied outside the frame lock, because it is a separate buffer
        // from the one parseFrame uses.
        bytesMbMgr.remove(bytesMbMgr.getLength());
        synchronized (frameMbMgr) {
            frameMbMgr.remove(frameMbMgr.getLength());
            inputFrameBuffer.clear();
        }
    }
    
    @Override
    public void onInitEnd() {
    
    }
    
    /**
     * 清空输出队列。<br>
     * 此处无发送缓冲队列，不做处理。
     */
    public final void cleanOutput() {
    
    }
    
    /**
     * 连接状态。
     */
    public final boolean isConnected() {
        return isConnected;
    }
    public final boolean preConnected() {
        return preConnected;
    }
    /**
     * 设置连接状态。
     *
     * @param connected 连接状态。
     */
    protected void setConnected(boolean connected) {
        // Saves the old state before overwriting it. Calling this twice with the same value makes
        // preConnected equal isConnected.
        setPreConnected(this.isConnected);
        this.isConnected = connected;
    }
    private void setPreConnected(boolean preConnected){
        this.preConnected=preConnected;
    }
    public final void close() {
        // Only asks the connect thread to cancel; isConnected is not changed here.
        if (connectThread != null) {
            connectThread.cancel();
        }
    }
    
    /**
     * 连接模式。
     */
    int linkMode;
    
    public final int getLinkMode() {
        return linkMode;
    }
    
    @Override
    public String getInd() {
        return null;
    }
    
    protected String logTag() {
        return TAG;
    }
    
    private VciInfo vciInfo;
    
    public VciInfo getVciInfo() {
        return vciInfo;
    }
    
    public void setVciInfo(VciInfo vciInfo) {
        this.vciInfo = vciInfo;
    }

    public int getSendLenMax() {
        return 256;
    }

    public int getReadLenMax() {
        return 256;
    }

    public boolean isRemoteLink(){
        return false;
    }
    
    /**
     * 线程锁
     */
    private final Object sendLock = new Object();
    
    /**
     * 写入字节数组
     *
     * @param bytes 要发送的数据，按包大小分段发送
     */
    public final void send(byte[] bytes) {
        // sendLock keeps the chunks of two concurrent sends from interleaving on the connect
        // thread.
        synchronized (sendLock) {
            
            // If writing is not allowed, the data is dropped without any error, though the debug
            // TX line below is still written.
            if (writeAllow()) {
                int sendSize = getSendPackageSize();
                int waitTime = getPackageSendWait();

                int i = 0;
                while (i < bytes.length) {
                    // The pause goes only between chunks, never before the first one.
                    if (waitTime > 0 && i > 0) {
                        FcarCommon.threadSleep(waitTime);
                    }

                    // Example: 1200 bytes with a chunk size of 512 are sent as 512, 512 and 176
                    // bytes.
                    byte[] temp = new byte[i + sendSize < bytes.length ? sendSize : bytes.length - i];
                    System.arraycopy(bytes, i, temp, 0, temp.length);
                    sendPackage(temp);
                    i += sendSize;
                }
            }
        }
        if(FcarApplication.getInstence().isDebug()){
            notifyEcuCmdLog("TX:" + msdt() + Hex.toString(bytes));
        }
    }
    
    /**
     * 是否允许写入数据
     *
     * @return boolean
     */
    protected boolean writeAllow() {
        return isConnected && connectThread != null && connectThread.isAlive();
    }
    
    /**
     * 写入字节包
     *
     * @param sendBytes 要写入的一个数据包
     */
    protected void sendPackage(byte[] sendBytes) {
        if (connectThread != null) {
            connectThread.write(sendBytes);
        }
    }
    
    /** 返回形如 " [ 04:15:20 008 ]  " 格式的字符串。 */
    private static String msdt() {
        Calendar ca = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is on a 24-hour clock, from 0 to 23, so morning and afternoon times
        // stay distinct.
        final int hour = ca.get(Calendar.HOUR_OF_DAY);
        final int min = ca.get(Calendar.MINUTE);
        final int s = ca.get(Calendar.SECOND);
        final int ms = ca.get(Calendar.MILLISECOND);
        return String.format(Locale.getDefault(), " [ %02d:%02d:%02d %03d ]  ", hour, min, s, ms);
    }
    
    /**
     * 写入指令 供子类使用
     *
     * @param bytes 指令数据
     */
    protected void writeCmd(byte[] bytes) {
        // Unlike send, this writes the whole array in one call, with no chunking, no writeAllow
        // check, no lock and no logging.
        if (connectThread != null) {
            connectThread.write(bytes);
        }
    }
    
    /**
     * 获取默认data包发送大小
     *
     * @return int
     */
    public int getSendPackageSize() {
        return 512;
    }
    
    /**
     * 包发送前的等待时长
     *
     * @return int
     */
    public int getPackageSendWait() {
        return 0;
    }
}
