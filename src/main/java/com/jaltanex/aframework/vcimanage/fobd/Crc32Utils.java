package com.jaltanex.aframework.vcimanage.fobd;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.vcimanage.LinkManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC-32 of a firmware image for the FOBD installer.
 */
public class Crc32Utils {

    private Crc32Utils() {
    }

    /**
     * Length and CRC-32 of a file, read from the app's assets when isAsset is set, otherwise from
     * the file system.
     *
     * @return {length, crc}, or null when the file cannot be read
     */
    public static long[] calcCrc32(String file, boolean isAsset) {
        InputStream in = null;
        try {
            in = isAsset ? LinkManager.get().getContext().getAssets().open(file) : new FileInputStream(file);
            CRC32 crc32 = new CRC32();
            byte[] buf = new byte[8192];
            long length = 0;
            int len;
            while ((len = in.read(buf)) > 0) {
                crc32.update(buf, 0, len);
                length += len;
            }
            return new long[]{length, crc32.getValue()};
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FcarCommon.closeIO(in);
        }
    }
}
