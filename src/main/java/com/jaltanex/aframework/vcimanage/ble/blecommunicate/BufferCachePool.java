/*
 * Reassembles frames from bytes that arrive in arbitrary chunks. addBytes appends every byte to
 * one shared bounded queue, and readAllData pulls at most one complete frame out per call. A frame
 * opens with 55 AA and has a seven-byte header holding target, source, crc and a two-byte length
 * len. len more bytes follow, the first two being PCI and ID. frameArrived confirms a queued frame
 * is whole before getBytes takes any of it, and computeCrc gives a checksum over a frame's
 * payload.
 */
package com.jaltanex.aframework.vcimanage.ble.blecommunicate;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.aframework.vcimanage.Hex;

import java.util.concurrent.ArrayBlockingQueue;

/**
 *  此模块为适配fvag-2模块，导致的数据分包不一样，特此建立一个缓存池，等待数据收全后，再往上给APP。
 */
public class BufferCachePool {

    private static BufferCachePool instance = new BufferCachePool();

    /**
     * Holds at most 4096 bytes; put in addBytes blocks while the queue is full.
     */
    private ArrayBlockingQueue<Byte> byteQueue = new ArrayBlockingQueue<>(1024 * 4);
    private boolean isBusy = false;

    private BufferCachePool(){

    }

    public static BufferCachePool getInstance() {
        return instance;
    }

    /**
     * If a put is interrupted while waiting, only that byte is lost, and the loop goes on with the
     * next one.
     */
    public void addBytes(byte[] bytes) {
        for (byte aByte : bytes) {
            try {
                byteQueue.put(aByte);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.e("BufferCachePool", "FVAG log addBytes Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Returns null in four cases: the queue is empty, another read holds isBusy, the bytes do not
     * yet form a whole frame, or an exception is thrown. Otherwise it returns one frame laid out
     * as getBytes builds it.
     */
    public byte[] readAllData() {
        byte[] datas = null;
        try {
            if (byteQueue.isEmpty() || isBusy) {
                return null;   //没有数据返回 null
            }
            isBusy = true;
            datas = getBytes();  //每次读取一帧数据出来
            FcarCommon.threadSleep(5);
            DebugLog.d("BufferCachePool", "FVAG log readAllData 解析出的一帧数据:" + Hex.toString(datas));
            isBusy = false;
        } catch (Exception e) {
            DebugLog.e("BufferCachePool", "FVAG log readAllData exception:" + e.getMessage());
            isBusy = false;
            datas = null;
        }
        return datas;
    }


    /**
     * Bytes ahead of a 55 AA head are dropped one per call, so junk is skipped over several calls
     * before a frame is parsed. Example: len 4 gives an 11-byte array, with the header at 0-6, PCI
     * and ID at 7 and 8, and two data bytes at 9 and 10.
     */
    private byte[] getBytes() throws Exception{
        byte[] params = null;
        if (byteQueue.size() >= 7 && frameArrived()) {    //依据协议 55 AA x x x x x x 才是有用的数据帧
            byte keyword1 = byteQueue.take();
            byte keyword2 = (keyword1 == 0x55 && byteQueue.peek() == (byte) 0xAA) ? byteQueue.take() : 0;
            if (keyword1 == 0x55 && keyword2 == (byte) 0xAA) {
                byte taget = byteQueue.take();
                byte source = byteQueue.take();
                byte crc = byteQueue.take();
                int lenH = byteQueue.take() & 0xFF;
                int lenL = byteQueue.take() & 0xFF;
                int len = (lenH << 8 & 0xFF00) + lenL;

                byte command_PCI = byteQueue.take();
                byte command_ID = byteQueue.take();

                params = new byte[len + 7];

                for (int i = 0; i < len - 2; i++) {      /*依据协议  CMD PCI ID 占2个长度   中间数据内容是 len-2个长度  */
                    params[i + 9] = byteQueue.take();
                }
                params[0] = keyword1;
                params[1] = keyword2;
                params[2] = taget;
                params[3] = source;
                params[4] = crc;
                params[5] = (byte) (lenH & 0xFF);
                params[6] = (byte) (lenL & 0xFF);
                params[7] = command_PCI;
                params[8] = command_ID;
                return params;
            }
        }
        return params;
    }

    /**
     * False while the queue starts with a frame head (55 AA) whose bytes have not all arrived, so
     * that getBytes never waits on the thread that delivers the rest.
     */
    private boolean frameArrived() {
        Byte[] queued = byteQueue.toArray(new Byte[0]);
        if (queued.length < 7 || queued[0] != 0x55 || queued[1] != (byte) 0xAA) {
            return true;
        }
        int len = ((queued[5] & 0xFF) << 8) + (queued[6] & 0xFF);
        return queued.length >= len + 7;
    }

    /**
     * Sums the unsigned bytes from index 9 on, XORs the sum with command, rotates it left by lenL
     * mod 16, then adds the high byte to the low byte. Example: data 01 02, command 0x10 and lenL
     * 4 give 3, then 0x13, then 0x130, then 0x01 + 0x30 = 0x31.
     */
    public static byte computeCrc(byte[] result, byte lenL, int command){
        int sum = 0;
        for (int i = 9; i < result.length; i++) {
            sum += (result[i] & 0xFF);
        }
        sum ^= command;

        int shift = (lenL & 0xFF) % 16;

        sum = (sum << shift) | (sum >> (16 - shift));

        return (byte) ((sum >> 8) + (sum & 0xFF));
    }
}
