/*
 * Buffers a byte stream in a list of fixed-size blocks, so an append never copies earlier data.
 * addData fills the tail block and opens a new one each time a block fills; peekData copies from
 * the front without consuming; remove advances read positions and drops blocks whose whole
 * capacity has been read. The outer length field counts unread bytes across all blocks and must
 * stay in step with them, so callers peek first and then remove what they used.
 */
package com.welrorel.mina;

import android.util.Log;

import java.util.LinkedList;

/**
 * 内存块管理器
 */

public class MBMgr {
    private static final String TAG = "MBMgr";
    private final static int DEFAULT_MEMBLOCK_SIZE = 256;
    private LinkedList<MemBlock> mMemList;
    /**
     * The block taking new writes; it is null before the first write or after the last block
     * filled, so the next write opens a new block.
     */
    private MemBlock tailBlock;
    private int memBlockSize;
    private int length = 0;

    public MBMgr(int memBlockSize) {
        this.mMemList = new LinkedList<>();
        this.tailBlock = null;
        this.memBlockSize = memBlockSize;
    }

    public MBMgr(){
        this(DEFAULT_MEMBLOCK_SIZE);
    }

    public void addData(byte[] uData)
    {
        int _pos = 0;
        // Example with 256-byte blocks and an empty buffer: of 300 bytes, 256 go into a first
        // block, which fills and clears tailBlock, and the other 44 go into a second block that
        // stays as the tail.
        while (_pos < uData.length) {
            if (tailBlock == null){
                //最后一个块没有或者满了，则需要增加一个块
                tailBlock = new MemBlock(memBlockSize);
                mMemList.add(tailBlock);
            }

            int _addlen = tailBlock.addData(uData,_pos);
            _pos+=_addlen;

            if (tailBlock.isFull()) {
                tailBlock = null;
            }
        }
        length+=uData.length;
    }

    /**
     * 获取多个存储快内的数据
     *  该函数只读取不删除
     * @param len
     * @return
     */
    public byte[] peekData(int len) {
        byte[] _buf;
        Log.v(TAG, "peekData->"+len+"/"+length);

        // A request beyond the buffered amount is clamped, so peekData(1000) with 300 buffered
        // returns 300 bytes; null comes back when nothing is buffered or len is not positive.
        if (len > length){
            len = length;
        }

        if (len<=0 || mMemList.isEmpty()){
            //没有足够的数据
            return null;
        }

        _buf = new byte[len];
        int _left = len;

        int pos = 0;
        int _read=0;
        // Walks blocks from the front, each adding its unread bytes; a block with none readable
        // ends the walk.
        while (_left > 0) {
            MemBlock _block = mMemList.get(pos);
            int _size = _block.peekData(_buf,_read,_left);

            if (_size > 0){
                _left -= _size;
                _read+=_size;
                pos++;
            }else {
                //结束
                break;
            }
        }

        return _buf;
    }

    /**
     * 删除指定数量的字节，比如从Socket接受的字节数量
     * @param len
     */
    public void remove(int len) {
        if (len <= 0)
            return;

        if (len > length) {
            len = length;
        }

        length-=len;

        while (len > 0) {
            MemBlock _block = mMemList.getFirst();
            if (_block == null) {
                //已经没有数据了
                length = 0;
                return;
            }

            //从块中删除指定数量的字节
            int _size = _block.readData(len);

            //如果块已经全部数据读取完了，就删除
            if (_block.isDone()) {
                // isDone compares read to capacity, so a partly written tail block stays in the
                // list even when fully read and keeps taking appends.
                mMemList.removeFirst();
            }

            len -= _size;
        }
    }

    public int getLength(){
        return length;
    }

    /**
     * 块管理对象
     */
    private class MemBlock {
        private byte buff[];    //内存空间
        private int write;
        private int read;
        /**
         * Capacity of this block; it shadows the outer unread total, so inside MemBlock length
         * means buffer size.
         */
        private int length;

        MemBlock(int size) {
            length = size;
            buff = new byte[length];
            write = 0;
            read = 0;
        }

        public boolean isFull()
        {
            return write == length;
        }

        public boolean isDone()
        {
            return read == length;
        }

        /**
         * 增加数据
         *  返回实际写入的数量
         * @param data
         * @param pos
         * @return
         */
        public int addData(byte[] data, int pos) {
            int _len = data.length-pos;
            int _left = length - write; //剩余空间

            if (_len <= _left){
                _left = _len;
            }

            System.arraycopy(data,pos,buff,write,_left);
            write += _left;

            return _left;
        }

        /**
         * 读取指定的字节，不删除数据
         *
         * @param pos
         * @param len
         */
        public int peekData(byte[] readbuf,int pos,int len) {
            int _size = write - read;

            if (len > _size) {
                len = _size;
            }
            System.arraycopy(buff,read,readbuf,pos,len);

            return len;
        }

        /**
         * 得到可读的数据长度
         *
         * @return
         */
        public int getSize() {
            return write - read;
        }

        /**
         * 删除指定长度的数据
         *
         * @param len
         * @return
         */
        public int readData(int len) {
            int _size = write - read;
            if (len > _size) {
                len = _size;
            }

            read += len;

            return len;
        }
    }
}
