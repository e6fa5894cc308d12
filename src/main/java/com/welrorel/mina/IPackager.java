package com.welrorel.mina;

/**
 * Framing of a packet transport: wraps outgoing data and cuts complete packets out of the
 * receive buffer.
 */
public interface IPackager {
    /**
     * @return the bytes to put on the wire for the first len bytes of data
     */
    byte[] packet(byte[] data, int len);

    /**
     * Looks at the buffered bytes without removing them.
     *
     * @return null or a length of 0 when no complete packet is buffered yet; otherwise the number of
     * bytes to drop from the buffer and, when they form a valid packet, its data
     */
    PkgData unpacked(MBMgr mb);
}
