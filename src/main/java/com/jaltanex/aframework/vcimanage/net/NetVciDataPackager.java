/*
 * Cuts frames for the network VCI link out of the buffered byte stream. A frame begins with two
 * '#' bytes and has a 25-byte head whose length field counts the bytes that follow. Its last byte
 * must equal the BBC that CmdStruct.calcBbc computes over the frame.
 */
package com.jaltanex.aframework.vcimanage.net;

import com.jaltanex.aframework.vcimanage.Hex;
import com.welrorel.mina.ByteArrayPackager;
import com.welrorel.mina.MBMgr;
import com.welrorel.mina.PkgData;

public class NetVciDataPackager extends ByteArrayPackager {
    @Override
    public PkgData unpacked(MBMgr mbMgr) {
        // Stays null until a full head, and then a full frame, is buffered.
        PkgData res = null;
        final int bufLen = mbMgr.getLength();
        if (bufLen >= 25) {
            byte[] cmdFilter = mbMgr.peekData(25);
            if (cmdFilter != null && cmdFilter.length == 25) {
                if (cmdFilter[0] == '#' && cmdFilter[1] == '#') {
                    // data length field sits at offset 22 of the 25-byte head
                    int netDataLen = Hex.getShort(cmdFilter, 22);
                    // A length field of 10 makes a 35-byte frame.
                    netDataLen += 25;
                    if (bufLen >= netDataLen) {
                        cmdFilter = mbMgr.peekData(netDataLen);
                        if (cmdFilter != null && cmdFilter.length == netDataLen) {
                            // The length is set before the check, so a frame whose last byte fails
                            // the BBC still reports its full length but gets no data.
                            res = new PkgData().setLength(netDataLen);
                            byte bbc = CmdStruct.calcBbc(cmdFilter);
                            if (bbc == cmdFilter[cmdFilter.length - 1]) {
                                res.setData(cmdFilter);
                            }
                        }
                    }
                } else {
                    // Without the '##' marker a length of one with no data is reported, so the
                    // stream moves on a single byte to look for the next frame start.
                    res = new PkgData().setLength(1);
                }
            }
        }
        return res;
    }
}
