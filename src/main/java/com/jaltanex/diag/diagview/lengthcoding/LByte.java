package com.jaltanex.diag.diagview.lengthcoding;

import java.io.Serializable;
import java.util.List;

/**
 * One byte of a long-coding string and the bit fields (LBit) defined inside it.
 */
public class LByte implements Serializable {
    public byte lbyte;
    public List<LBit> list;
}
