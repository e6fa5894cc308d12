/*
 * Sends one or two images from an ImageProvider stream to a device as frames, through the
 * senderProxy inherited from BinSender. sendImg first parses an 84-byte index at the start of the
 * stream into ImageInfo entries and their summed length. It then sends each image in order and
 * stops at the first failure. For each image it opens a fresh stream, skips to the image's offset,
 * sends a 256-byte header frame, then sends the rest as data frames, mostly in pairs where only
 * the second reply is checked. imageSent and imageTotalLength carry across images, so the progress
 * listener sees one running total.
 */
package com.jaltanex.aframework.vcimanage.install.plugin;

import com.jaltanex.aframework.upgrade.ProgressListener;
import com.jaltanex.aframework.vcimanage.VciLog;
import com.jaltanex.aframework.vcimanage.install.BinSender;
import com.jaltanex.aframework.vcimanage.install.ImageProvider;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PluginImgSender extends BinSender {

    /**
     * The header frame carries the first 256 bytes of an image; they count toward its length, so
     * data frames start at image offset 256.
     */
    private static final int HEADER_LENGTH = 256;
    private static final int HEADER_INVERT_LENGTH = 16;
    private static final int PKG_DATA_INDEX = 11;
    /**
     * Largest payloads of the first and second frame of a pair, 2048 and 2050 bytes, so a full
     * pair moves 4098 bytes.
     */
    private static final int PKG_1_MAX_SIZE = 0x800;
    private static final int PKG_2_MAX_SIZE = 0x802;

    /**
     * Byte positions inside the index at the stream start; offsets and lengths there are 4-byte
     * little-endian values.
     */
    private static final int IMAGE_COUNT_IND_INDEX = 32;
    private static final int IMAGE_1_OFFSET_INDEX = 52;
    private static final int IMAGE_1_LENGTH_INDEX = 56;
    private static final int IMAGE_2_OFFSET_INDEX = 76;
    private static final int IMAGE_2_LENGTH_INDEX = 80;

    private static final int IMAGE_OFFSET_LEN = 4;
    private static final int IMAGE_LENGTH_LEN = 4;
    /**
     * 84 bytes, the least that reaches the end of the second image's length field.
     */
    private static final int IMAGE_INFO_LEN = IMAGE_2_LENGTH_INDEX + IMAGE_LENGTH_LEN;
    private static final int HEADER_PKG_FIX_LEN = 12;

    private final ImageProvider imageProvider;

    /**
     * Sum of the image lengths, set by collectImageInfo and used as the progress total.
     */
    private long imageTotalLength;
    private long imageSent;

    private final ProgressListener progressListener;

    public PluginImgSender(ImgSenderProxy senderProxy, ImageProvider imageProvider, ProgressListener progressListener) {
        super(senderProxy);
        this.imageProvider = imageProvider;
        this.progressListener = progressListener;
    }

    public boolean sendImg() {
        // Resetting both counters makes a repeated call report progress from zero.
        imageSent = 0;
        imageTotalLength = 0;
        List<ImageInfo> imageInfoList = collectImageInfo();
        senderProxy.log("imageInfoList = " + imageInfoList);
        // A short or unreadable index yields no images, and nothing is sent.
        if (imageInfoList == null ||
                imageInfoList.isEmpty()) {
            return false;
        }

        for (ImageInfo itemImageInfo:
                imageInfoList) {
            if (!sendImageBlock(itemImageInfo)) {
                return false;
            }
        }
        return true;
    }

    private List<ImageInfo> collectImageInfo() {
        InputStream inputStream = null;
        byte[] header = new byte[IMAGE_INFO_LEN];
        List<ImageInfo> list;
        try {
            inputStream = imageProvider.createInputStream();
            // One read must return all 84 bytes; anything shorter returns null.
            int len = inputStream.read(header);
            if (len < IMAGE_INFO_LEN) {
                return null;
            }
            // The count byte is signed; any value of 1 or less, 0 included, still yields the first
            // image, and only a value above 1 adds the second.
            int imageCount = header[IMAGE_COUNT_IND_INDEX];
            list = new ArrayList<>(2);
            ImageInfo imageInfo;
            // Example: bytes 00 10 00 00 at index 56 give a first image of 4096 bytes.
            long itemImageLen = fourByteArrayToInteger(header, IMAGE_1_LENGTH_INDEX);
            imageTotalLength = itemImageLen;
            imageInfo = new ImageInfo()
                    .setOffset(fourByteArrayToInteger(header, IMAGE_1_OFFSET_INDEX))
                    .setLength(itemImageLen);
            list.add(imageInfo);
            if (imageCount > 1) {
                itemImageLen = fourByteArrayToInteger(header, IMAGE_2_LENGTH_INDEX);
                imageInfo = new ImageInfo()
                        .setOffset(fourByteArrayToInteger(header, IMAGE_2_OFFSET_INDEX))
                        .setLength(itemImageLen);
                list.add(imageInfo);
                imageTotalLength += itemImageLen;
            }
        } catch (Exception e) {
            senderProxy.log("collectImageInfo error:" + VciLog.parseException(e));
            list = null;
        } finally {
            closeIo(inputStream);
        }
        return list;
    }

    private boolean sendImageBlock(ImageInfo imageInfo) {
        InputStream inputStream = null;
        try {
            // Each image reads a new stream from the provider, so its skip counts from the start
            // of the data.
            inputStream = imageProvider.createInputStream();
            int sentLen;
            long imgOffset;

            sentLen = sendImageHeader(inputStream, imageInfo);
            if (sentLen <= 0) {
                return false;
            }
            imageSent += sentLen;
            // imgOffset counts this image's bytes already sent, header included; imageSent keeps
            // the run-wide total.
            imgOffset = sentLen;

            if (progressListener != null) {
                progressListener.onProgress(imageSent, imageTotalLength);
            }

            // An image of 256 bytes or less sends only the header frame, since imgOffset already
            // reaches its length.
            while (imgOffset < imageInfo.getLength()) {
                sentLen = sendImagePkg(inputStream, imageInfo, imgOffset);
                if (sentLen <= 0) {
                    return false;
                }

                imageSent += sentLen;
                imgOffset += sentLen;

                if (progressListener != null) {
                    progressListener.onProgress(imageSent, imageTotalLength);
                }
            }
        } catch (Exception e) {
            senderProxy.log("sendImageBlock error:" + VciLog.parseException(e));
            return false;
        } finally {
            closeIo(inputStream);
        }

        return true;
    }

    private int sendImageHeader(InputStream inputStream, ImageInfo imageInfo) throws Exception {
        byte[] cmd = createBaseCmd(HEADER_LENGTH);

        // The skip count is only logged; the header is read from wherever the stream stands
        // afterwards.
        long skip = inputStream.skip(imageInfo.getOffset());
        senderProxy.log("skip = " + skip);
        // readFully either fills all 256 payload bytes or throws, which sendImageBlock turns into
        // false.
        new DataInputStream(inputStream).readFully(cmd, PKG_DATA_INDEX, HEADER_LENGTH);
        // swap the first two 16-byte blocks of the header
        byte[] temp = new byte[HEADER_INVERT_LENGTH];
        System.arraycopy(cmd, PKG_DATA_INDEX, temp, 0, HEADER_INVERT_LENGTH);
        System.arraycopy(cmd, PKG_DATA_INDEX + HEADER_INVERT_LENGTH, cmd, PKG_DATA_INDEX, HEADER_INVERT_LENGTH);
        System.arraycopy(temp, 0, cmd, PKG_DATA_INDEX + HEADER_INVERT_LENGTH, HEADER_INVERT_LENGTH);
        computerCS(cmd);

        int sentLen;
        // The header counts as sent only when checkBuf accepts the reply against 0x30 and 0xAA;
        // otherwise 0 stops the image.
        byte[] result = senderProxy.sendRecvFrame(cmd, 5000);
        if (senderProxy.checkBuf(result, (byte) (0x30), (byte) (0xAA))) {
            sentLen = HEADER_LENGTH;
        } else {
            sentLen = 0;
        }
        return sentLen;
    }

    private int sendImagePkg(InputStream inputStream, ImageInfo imageInfo, long imgOffset) throws Exception {
        int sentLen;
        // The first frame takes up to 2048 of the bytes still unsent.
        int toSendLen = (int) Math.min(imageInfo.getLength() - imgOffset, PKG_1_MAX_SIZE);
        byte[] cmd = createPkgCmd(inputStream, toSendLen);

        imgOffset += toSendLen;
        // If the first frame finishes the image, it goes alone and its reply is checked; for
        // example, 646 bytes left gives one 646-byte frame.
        if (imgOffset >= imageInfo.getLength()) {
            byte[] result = senderProxy.sendRecvFrame(cmd, 5000);
            if (senderProxy.checkBuf(result, (byte) (0x30), (byte) (0xAA))) {
                sentLen = toSendLen;
            } else {
                sentLen = 0;
            }
        } else {
            // Otherwise the first frame is sent with a timeout of 0 and its reply is not checked,
            // and the second frame, up to 2050 bytes, is checked for both. A 5000-byte image goes
            // as header 256, a 2048+2050 pair, then a lone 646.
            senderProxy.sendRecvFrame(cmd, 0);
            int secondSendLen = (int) Math.min(imageInfo.getLength() - imgOffset, PKG_2_MAX_SIZE);
            cmd = createPkgCmd(inputStream, secondSendLen);
            byte[] result = senderProxy.sendRecvFrame(cmd, 5000);
            if (senderProxy.checkBuf(result, (byte) (0x30), (byte) (0xAA))) {
                sentLen = toSendLen + secondSendLen;
            } else {
                sentLen = 0;
            }
        }

        return sentLen;
    }

    private byte[] createPkgCmd(InputStream inputStream, int dataLen) throws Exception {
        byte[] cmd = createBaseCmd(dataLen);
        new DataInputStream(inputStream).readFully(cmd, PKG_DATA_INDEX, dataLen);
        computerCS(cmd);
        return cmd;
    }

    private byte[] createBaseCmd(int dataLen) {
        // The frame is payload plus 12 bytes: 11 before the data and 1 after. Bytes 2 and 3 hold
        // the frame length minus 5, big-endian; a 2048-byte payload makes a 2060-byte frame with
        // 0x0807 there.
        byte[] cmd = new byte[dataLen + HEADER_PKG_FIX_LEN];
        int index = 0;
        cmd[index++] = (byte) 0xA5; // header 2byte
        cmd[index++] = (byte) 0xA5;
        cmd[index++] = (byte) ((cmd.length - 5 & 0xff00) >>> 8); // PKG LEN -- 2byte
        cmd[index++] = (byte) ((cmd.length - 5 & 0xff));
        cmd[index++] = (byte) 0x30; // DIR 1byte
        cmd[index++] = 0x00; // S/N 1byte
        cmd[index++] = 0x00;
        cmd[index++] = 0x07; // Main CMD -- 1byte
        cmd[index++] = (byte) 0xff; // SUB CMD -- 1byte
        // Payload length big-endian with 0x10 set in the high byte, e.g. 2048 gives 0x18 0x00;
        // payloads here stay below 0x1000, so the flag never overlaps length bits.
        cmd[index++] = (byte) (0x10 | ((dataLen & 0xff00) >>> 8)); // total len -- 2byte
        cmd[index++] = (byte) ((dataLen & 0xff));
        return cmd;
    }

    private static int fourByteArrayToInteger(byte[] bytes, int offset) {
        // With fewer than 4 bytes after offset the result is 0 instead of an exception; otherwise
        // bytes 00 01 00 00 give 256.
        if (bytes.length - offset < 4) return 0;
        return bytes[offset] & 0xFF |
                (bytes[  offset +   1] & 0xFF) << 8 |
                (bytes[  offset +   2] & 0xFF) << 16 |
                (bytes[  offset +   3] & 0xFF) << 24;
    }

}
