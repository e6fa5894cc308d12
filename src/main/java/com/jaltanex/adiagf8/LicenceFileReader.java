/*
 * Parses a licence file whose first byte is a magic value and whose second byte encodes a format
 * version; only version 0 is accepted. The version 0 body holds field lengths, eight xor key
 * bytes, UTF-8 serial number, path-and-version and language strings, then program and data auth
 * blobs that are unmasked with the repeating key bytes. Each static entry point opens the file,
 * runs parseBasicInfo and then parseVersionSpecifiedInfo, closes the stream and returns the parsed
 * fields. Malformed or unsupported files raise unchecked exceptions, and truncated ones raise
 * EOFException from readFully.
 */
package com.jaltanex.adiagf8;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class LicenceFileReader implements Closeable {

    /**
     * The file is opened here, so a missing file surfaces as FileNotFoundException before any
     * parsing.
     */
    private LicenceFileReader(File licenceFile)throws FileNotFoundException {
        this.inputStream = new BufferedInputStream(new FileInputStream(licenceFile));
        dataInputStream = new DataInputStream(inputStream);
    }

    private void parseBasicInfo() throws IOException {
        if(dataInputStream == null || dataInputStream.available() < 2){
            throw new LicenceFileFormatException();
        }
        int versionNum;
        //decodec version number
        magic = dataInputStream.read(); //magic number byte
        // The version is (second byte − magic × 73) masked to 0–255; for example, magic 1 and
        // second byte 73 give version 0. The magic must be read first because the version depends
        // on it.
        versionNum = dataInputStream.read() - magic * 73;
        version = versionNum & 0xff;
    }

    private void parseVersionSpecifiedInfo() throws IOException {
        // Version 0 is the only accepted value and is parsed by parseVersion1Info; anything else
        // throws LicenceFileVersionUnsupportedException.
        switch (version){
            case 0: parseVersion1Info(); break;
            default:
                throw new LicenceFileVersionUnsupportedException();
        }
    }

    private void parseVersion1Info() throws  IOException{
        if(inputStream.available() < 14){
            throw new LicenceFileFormatException();
        }
        int b2,b3;
        //total data byte lengths
        b2 = dataInputStream.read() ^ magic;
        // Both auth lengths are 16-bit little-endian with each byte xored with magic; for example,
        // magic 0x05 and bytes 0x15, 0x05 give 0x10 | 0x00 << 8 = 16.
        b2 |= (dataInputStream.read() ^ magic) << 8;
        dataAuthLength = b2;

        //total code byte lengths
        b2 = dataInputStream.read() ^ magic;
        b3 = (dataInputStream.read() ^ magic) << 8;
        programAuthLength = b2 | b3;
        //path_and_version byte lengths
        b2 = dataInputStream.read();
        // The path-and-version length is also little-endian but not masked. The SN and language
        // lengths below are single bytes, so each is at most 255.
        pathVersionLength = b2 | (dataInputStream.read() << 8);
        //sn byte lengths
        snLength = dataInputStream.read();
        //lang byte lengths
        langLength = dataInputStream.read();

        //xor random
        randomBytes = new byte[8];
        dataInputStream.readFully(randomBytes);

        //sn data
        byte[] snBytes = new byte[snLength];
        // Strings follow in the order SN, path-and-version, language, which differs from the order
        // of their length fields.
        dataInputStream.readFully(snBytes);
        snData = new String(snBytes,"utf-8");

        //path_and_version data
        byte[] pathAndVersionBytes = new byte[pathVersionLength];
        dataInputStream.readFully(pathAndVersionBytes);
        pathVersionData = new String(pathAndVersionBytes,"utf-8");

        //lang data
        byte[] langBytes = new byte[langLength];
        dataInputStream.readFully(langBytes);
        langData = new String(langBytes,"utf-8");

        //program and data auth data
        programAuthData = new byte[programAuthLength];
        dataAuthData = new byte[dataAuthLength];
        dataInputStream.readFully(programAuthData);
        dataInputStream.readFully(dataAuthData);

        // The eight key bytes repeat over the blob: byte i is xored with randomBytes[i % 8], so
        // byte 9 uses randomBytes[1]. The data auth loop below applies the same key in the same
        // way.
        for (int i = 0, j = 0; i < programAuthLength; i++) {
            if( j == randomBytes.length) {
                j = 0;
            }
            programAuthData[i] ^= randomBytes[j];
            j++;
        }

        for (int i = 0, j = 0; i < dataAuthLength; i++) {
            if( j == randomBytes.length ) {
                j = 0;
            }
            dataAuthData[i] ^= randomBytes[j];
            j++;
        }
    }

    private byte[] readBytes(int len) throws IOException {
        byte[] bytes = new byte[len];
        dataInputStream.readFully(bytes);
        return bytes;
    }

    /**
     * Closing the data stream also closes the buffered stream it wraps, so the second close has
     * nothing left to release.
     */
    @Override
    public void close() throws IOException {
        dataInputStream.close();
        inputStream.close();
    }

    private InputStream inputStream;
    private DataInputStream dataInputStream;

    //#region private variables
    private int version;
    private int magic;
    private int dataAuthLength;
    private int programAuthLength;
    private int snLength;
    private int pathVersionLength;
    private int langLength;
    private byte[] randomBytes;
    private String snData;
    private String pathVersionData;
    private String langData;
    private byte[] programAuthData;
    private byte[] dataAuthData;
    //#endregion private variables


    public static class LicenceFileFormatException extends RuntimeException{ }

    public static class LicenceFileVersionUnsupportedException extends LicenceFileFormatException { }


    public static byte[] getProgramAuthData(File licenceFile) throws IOException {
        LicenceFileReader frd = new LicenceFileReader(licenceFile);
        frd.parseBasicInfo();
        frd.parseVersionSpecifiedInfo();
        frd.close();
        return frd.programAuthData;
    }

    /**
     * Parses eagerly and closes the stream before returning; the returned reader is then used only
     * through its getters.
     */
    public static LicenceFileReader readLicence(File licenceFile) throws IOException {
        LicenceFileReader frd = new LicenceFileReader(licenceFile);
        frd.parseBasicInfo();
        frd.parseVersionSpecifiedInfo();
        frd.close();
        return frd;
    }

    public byte[] getProgramAuthData(){
        return programAuthData;
    }

    public String getSnData(){
        return snData;
    }
    public static byte[] getProgramAuthData(String licenceFilePath) throws IOException {
        File licenceFile = new File(licenceFilePath);
        return getProgramAuthData(licenceFile);
    }

    public static byte[] getDataAuthData(File licenceFile) throws IOException{
        LicenceFileReader frd = new LicenceFileReader(licenceFile);
        frd.parseBasicInfo();
        frd.parseVersionSpecifiedInfo();
        frd.close();
        return frd.dataAuthData;
    }



    public static byte[] getDataAuthData(String licenceFilePath) throws IOException{
        return getDataAuthData(new File(licenceFilePath));
    }

}
