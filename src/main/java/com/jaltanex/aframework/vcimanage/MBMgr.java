/*
 * Keeps received bytes as a FIFO held in a linked list of fixed-size blocks. addData fills the
 * current tail block and allocates new blocks as each one fills. peekData copies from the front
 * without consuming, remove advances read offsets and drops finished blocks, and poll chains the
 * two. The length field tracks unread bytes across all blocks. Nothing here is synchronized;
 * SyncMBMgr adds locking.
 */
package com.jaltanex.aframework.vcimanage;

import java.util.LinkedList;

/**
 * 接收数据缓冲区管理类文件
 */
public class MBMgr {
    private static final int DEFAULT_MEMBLOCK_SIZE = 256;
    private static final String TAG = "MBMgr";

    private LinkedList<MemBlock> mMemList;

    private int memBlockSize = DEFAULT_MEMBLOCK_SIZE;
    /**
     * Total bytes added and not yet removed. It always equals the sum of unread bytes in the
     * blocks.
     */
    private int length = 0;

    public MBMgr(){
        this(DEFAULT_MEMBLOCK_SIZE);
    }

    public MBMgr(int memBlockSize){
        mMemList = new LinkedList<>();
        tailBlock = null;
        this.memBlockSize = memBlockSize;
    }

    /**
     * Block still accepting writes, or null once it is full so the next add allocates a fresh one.
     */
    private MemBlock tailBlock = null;

    public void addData(byte[] uData, int addLen){
        int _pos = 0;
        // Example with 256-byte blocks and a tail holding 200 bytes, adding 100: 56 bytes fill the
        // tail, tailBlock becomes null, and a new block takes the other 44.
        while (_pos < addLen){
            if (tailBlock == null){
                tailBlock = new MemBlock(memBlockSize);
                mMemList.add(tailBlock);
            }
            int _addlen = tailBlock.addData(uData, _pos, addLen);
            _pos += _addlen;
            if (tailBlock.isFull()){
                tailBlock = null;
            }
        }
        length += addLen;
    }

    public void addData(byte[] uData){
        addData(uData, uData.length);
    }

    /**
     * Returns the count of requested bytes left uncopied, so 0 means the request, clipped to
     * getLength(), was fully copied.
     */
    public int peekData(byte[] _buf, int len){
        if (len > length){
            len = length;
        }
        if (len>0 && !mMemList.isEmpty()) {
            // 遍历所有mem block块获取数据
            int _addPos = 0;
            int _pos = 0;
            while (len > 0){
                MemBlock _block = mMemList.get(_pos);
                int _size = _block.peekData(_buf, _addPos, len);
                // Only the tail block can have nothing unread, so stopping here loses no data.
                if (_size<=0){
                    break;
                }else{
                    _addPos += _size;
                    len -= _size;
                }
                _pos++;
            }
        }
        return len;
    }

    /**
     * 得到数据
     *
     * @param len  读取长度
     * @return 返回数据
     */
    public byte[] peekData(int  len){
        byte[] buf = new byte[Math.min(len, getLength())];
        peekData(buf, len);
        return buf;
    }
    /**
     * 删除数据
     *
     * @param len 长度
     */
    public void remove(int  len){
        // A non-positive len does nothing. A len above the stored length is clipped to it.
        if (len>0){
            if ( len > length){
                len = length;
            }
            length -= len;

            // 循环删除节点数据，直到len = 0;
            while (len>0){
                MemBlock _block = mMemList.getFirst();
                if (_block==null){
                    length = 0;
                    break;
                }
                // Example with 256-byte blocks, removing 300: the first block yields 256, is fully
                // read and is dropped; the second yields 44.
                int _size = _block.readData(len);
                // A block is dropped only when it is both full and fully read. A partly filled
                // tail stays so it can take more data.
                if (_block.isDone()){
                    mMemList.removeFirst();
                }
                len -= _size;
            }
        }
    }

    /**
     * 得到总缓冲区数据长度
     *
     * @return 长度
     */
    public int getLength(){
        return length;
    }

    public int poll(byte[] buf){
        return poll(buf, buf.length);
    }

    /**
     * 将缓冲区中的数据吐给一个buf
     */
    public int poll(byte[] buf, int maxLen){
        // Copies then discards the same count, and returns it (0 when empty).
        int len = Math.min(maxLen, getLength());
        if (len > 0) {
            peekData(buf, len);
            remove(len);
        }
        return len;
    }

    /**
     * 内存块
     */
    private class MemBlock{
        private int length = 0;
        private byte[] buff;
        /**
         * Invariant: 0 <= read <= write <= length. write is where the next byte goes, and read is
         * the first unread byte.
         */
        private int write = 0;
        private int read = 0;

        public MemBlock(int size){
            length = size;
            buff = new byte[length];
            write = 0;
            read = 0;
        }

        public boolean isFull(){
            return write == length;
        }

        public boolean isDone(){
            return read == length;
        }

        /**
         * Copies data[pos, _addLen) up to the free space left, and returns the number of bytes
         * copied.
         */
        public int addData(byte[] data, int pos, int _addLen){
            int _len = _addLen - pos;
            int _left =  length - write;
            _len = (_len > _left) ? _left : _len;
            System.arraycopy(data, pos, buff, write, _len);
            write += _len;
            return _len;
        }

        public int addData(byte[] data, int _addLen){
            return addData(data, data.length, _addLen);
        }

        /**
         * Copies up to len unread bytes into _buf at pos without moving read.
         */
        public int peekData(byte[] _buf, int pos, int len){
            int _size = write - read;
            if (len > _size){
                len = _size;
            }
            System.arraycopy(buff, read, _buf, pos, len);
            return len;
        }

        public int getSize(){
            return write-read;
        }

        public int readData(int len){
            int _size = write-read;
            if (len > _size){
                len = _size;
            }
            read += len;
            return len;
        }
    }
}
