/*
 * Wraps MBMgr's buffer operations in one private lock, so a producer thread and a consumer thread
 * can share the buffer. Because the lock is reentrant, poll holds it across its inner peek and
 * remove, which makes them one step. getLength and peekData(int) are not overridden.
 */
package com.jaltanex.aframework.vcimanage;

public class SyncMBMgr extends MBMgr{
    private final Object mLock = new Object();

    /**
     * Package-private, so only this package creates it.
     */
    SyncMBMgr(int blockSize) {
        super(blockSize);
    }

    @Override
    public void addData(byte[] uData, int addLen) {
        synchronized (mLock) {
            super.addData(uData, addLen);
        }
    }

    @Override
    public int peekData(byte[] _buf, int len) {
        synchronized (mLock) {
            return super.peekData(_buf, len);
        }
    }

    @Override
    public void remove(int len) {
        synchronized (mLock) {
            super.remove(len);
        }
    }

    @Override
    public int poll(byte[] buf) {
        synchronized (mLock) {
            return super.poll(buf);
        }
    }

    @Override
    public int poll(byte[] buf, int maxLen) {
        // The inner peekData and remove calls re-enter mLock, which Java monitors allow.
        synchronized (mLock) {
            return super.poll(buf, maxLen);
        }
    }
}
