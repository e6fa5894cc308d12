/*
 * Computes a file's CRC32 as an uppercase hex string without leading zeros; for example, 0x0ABC
 * gives "ABC". Any error, such as a missing file, returns null.
 */
package com.jaltanex.aframework.common;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

@SuppressWarnings({"unused"})
public class CRCUtils {
    public static String loadCRC32(String path) {
        String rst = null;
        FileInputStream fileInputStream = null;
        CheckedInputStream checkedInputStream = null;

        CRC32 crc32 = new CRC32();
        try {
            FileInputStream fis = fileInputStream = new FileInputStream(new File(path));
            CheckedInputStream cis = checkedInputStream = new CheckedInputStream(fis, crc32);
            byte[] buf = new byte[4096];
            // Reading alone drives the checksum, because each read updates the CRC; the loop stops
            // when read returns -1.
            while (cis.read(buf) >= 0) {
            }
            rst = Long.toHexString(cis.getChecksum().getValue());
            rst = rst.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FcarCommon.closeIO(fileInputStream);
            FcarCommon.closeIO(checkedInputStream);
        }
        return rst;
    }
}
