/*
 * Loads an app asset fully into memory and hands it out as successive 0x1f08 commands. Each
 * command carries a four-byte target address, a two-byte data length and the next slice of the
 * file. One cursor, alreadyReadLength, feeds the reads, the address and the progress getters, and
 * only nextBLECommandToSend advances it.
 */
package com.welrorel.mbfvag.tools.ota;

import android.content.res.AssetManager;
import android.util.Log;

import com.welrorel.mbfvag.MotorcycleApp;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OTAFileReader {

    private String fileName;

    private int pakageLength;

    private int startAddress;
    
    private int endAddress;
    
    private byte[] data;
    private int alreadyReadLength;
    
    /**
     * Config bytes 0-3 hold the start address, 4-7 the end address and 8-9 the package size, so at
     * least ten bytes are needed.
     */
    public OTAFileReader(String fileName, byte[] configBytes) {
        this.fileName = fileName;

        this.startAddress = ByteUtil.intFrom4Bytes(ByteUtil.subBytes(configBytes, 0, 4));
        this.endAddress = ByteUtil.intFrom4Bytes(ByteUtil.subBytes(configBytes, 4, 4));
        this.pakageLength =ByteUtil.intFrom2Bytes(ByteUtil.subBytes(configBytes, 8, 2));
        Log.e("OTAFileReader", "OTAFileReader::"+ startAddress + "endAddress::" + "pakageLength::" + pakageLength);
        initData();
    }
    
    /**
     * Sizes the buffer from available() and fills it with one read. On an exception the trace is
     * printed and data stays unset.
     */
    private void initData() {
        AssetManager assetManager = MotorcycleApp.getInstence().getBaseContext().getAssets();

        InputStream inputStream;
        try {
            inputStream = assetManager.open(""+fileName);
            int len = inputStream.available();
            data = new byte[len];
            Log.e("data", "data::" + data);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            bis.read(data, 0, data.length);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null once all bytes are read, and a full package while one fits. Otherwise it
     * returns the remainder padded with zeros to a multiple of four: 1030 bytes with a 512-byte
     * package yield 512, 512, then 6 bytes padded to 8.
     */
    private byte[] readDataToSend(int packageLength) {
        byte[] bytes = null;
        if (this.alreadyReadLength == data.length) {
            bytes = null;
        } else if (this.alreadyReadLength + packageLength <= data.length) {
            int start = this.alreadyReadLength;
            this.alreadyReadLength += packageLength;
            bytes = ByteUtil.subBytes(data, start, packageLength);
        } else {
            bytes = ByteUtil.subBytes(data, this.alreadyReadLength, data.length - this.alreadyReadLength);
            ArrayList<Byte> resultArray = ByteUtil.BytesToArrayList(bytes);
            int remainder = bytes.length % 4;
            if (remainder != 0) {
                for(int i =0; i<4 - remainder; i++) {
                    resultArray.add((byte) 0);
                }
            }
            // The cursor stops at the file size, not the padded size, so isAllReaded and progress
            // ignore padding.
            this.alreadyReadLength = data.length;
            bytes = ByteUtil.arrayListToBytes(resultArray);
        }

        return bytes;
    }

    public BLECommand nextBLECommandToSend() {
        ArrayList<Byte> bytes = new ArrayList<>();
        // Taken before the read advances the cursor, so it addresses this slice's first byte, for
        // example startAddress + 1024 for the third 512-byte slice.
        int address = startAddress + alreadyReadLength;
        ArrayList<Byte> packageDataArray = ByteUtil.BytesToArrayList(this.readDataToSend(this.pakageLength));
        bytes.addAll(ByteUtil.BytesToArrayList(ByteUtil.intTo4Bytes(address)));
        bytes.addAll(ByteUtil.BytesToArrayList(ByteUtil.intTo2Bytes(packageDataArray.size())));
        bytes.addAll(packageDataArray);

        return new BLECommand(0x1f08, bytes);
    }
    
    public int getTotalLength() {
        return data.length;
    }
    
    public int getAlreadyReadLength() {
        return alreadyReadLength;
    }
    
    public boolean isAllReaded() {
        return alreadyReadLength == this.getTotalLength();
    }
    
}
