/*
 * Runs a firmware transfer in which each response's command ID picks the next command. The order
 * is 0x1008, 0x1f04, then 0x1f05 carrying four bytes derived from the 0x1f04 payload, then 0x1005,
 * after which both file readers are built and 0x1f0d is sent. Each 0x1f08 reply brings the next
 * package-file slice, then bin-file slices, then 0x1f12 and 0x1006. onResponseCatchException
 * prepares nextSendCommand for getCommandProtected to return, so each response must be handled
 * before the next command is requested.
 */
package com.welrorel.mbfvag.tools.ota;

import com.jaltanex.aframework.vcimanage.Hex;

public class OTARequest extends BaseRequest<BaseResult> {

    public String binFileName;

    public String pkgFileName;

    private BLECommand nextSendCommand;
    private OTAFileReader pkgFileReader;
    private OTAFileReader binFileReader;
    private int progress = 0;

    @Override
    public BLECommand getCommandProtected(BLECommand lastReceivedCommand) {
        // Null means nothing has been received yet, so the exchange starts with 0x1008. An
        // unrecognised response ID leaves nextSendCommand as it was, so the same command is
        // returned again.
        if (lastReceivedCommand == null) {
            this.nextSendCommand = new BLECommand(0x1008);
        }
        return this.nextSendCommand;
    }

    @Override
    public long getTimeOut() {
        // Ten seconds, overriding the base 5000 ms.
        return 10 * 1000;
    }

    @Override
    public boolean onResponseCatchException(BLECommand response) throws ParseException {
        if (response.getCommandID() == 0x1008) {
            try {
                // Blocks the calling thread for one second before 0x1f04 is prepared.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.nextSendCommand = new BLECommand(0x1f04);
        } else if (response.getCommandID() == 0x1f04) {
            byte[] payload = response.getPayloadBytes();
            // encrypt reads four bytes, so a shorter payload throws, and the base class reports it
            // as BLE_PARSE_ERROR.
            if (payload == null || payload.length < 4) {
                throw new ParseException("invalid payload length");
            }
            byte[] encryptBytes = encrypt(payload);
            this.nextSendCommand = new BLECommand(0x1f05, encryptBytes);
        } else if (response.getCommandID() == 0x1f05) {
            this.nextSendCommand = new BLECommand(0x1005);

        } else if (response.getCommandID() == 0x1005) {
            // TODO 配置信息
            String congfig = "";
            byte[] payload = Hex.parse(congfig);
            // Payload bytes 2-11 configure the package reader and bytes 26-35 the bin reader, each
            // as start address, end address and package size.
            pkgFileReader = new OTAFileReader(pkgFileName, ByteUtil.subBytes(payload, 2, 10));
            binFileReader = new OTAFileReader(binFileName, ByteUtil.subBytes(payload, 26, 10));
            this.nextSendCommand = new BLECommand(0x1f0d);

        } else if (response.getCommandID() == 0x1fe0) {
            // TODO 配置信息
            String congfig = "";
            byte[] payload =ByteUtil.hexStringToBytes(congfig);
            pkgFileReader = new OTAFileReader(pkgFileName, ByteUtil.subBytes(payload, 2, 10));
            binFileReader = new OTAFileReader(binFileName, ByteUtil.subBytes(payload, 26, 10));
            this.nextSendCommand = new BLECommand(0x1f0d);

        } else if (response.getCommandID() == 0x1f0d) {
            // The first package slice goes out here, which makes the package cursor non-zero for
            // the 0x1f08 check below.
            this.nextSendCommand = pkgFileReader.nextBLECommandToSend();

        } else if (response.getCommandID() == 0x1f08) {
            int totalLength = pkgFileReader.getTotalLength() + binFileReader.getTotalLength();
            int sentLength = pkgFileReader.getAlreadyReadLength() + binFileReader.getAlreadyReadLength();
            // Computed in float and then truncated: with 1000 of 1000 package bytes and 500 of
            // 3000 bin bytes sent, 1500/4000 gives 37.
            progress = (int)((float)sentLength/totalLength*100);
            progress = Math.min(progress, 100);
            // Package slices continue until that file is done, because the bin reader has not
            // started. Bin slices follow until it is fully read, and then 0x1f12 is sent.
            if (pkgFileReader.getAlreadyReadLength() != 0 && binFileReader.getAlreadyReadLength() == 0
                    && !pkgFileReader.isAllReaded()) {
                this.nextSendCommand = pkgFileReader.nextBLECommandToSend();
            } else if (binFileReader.isAllReaded()) {
                this.nextSendCommand = new BLECommand(0x1f12);
            } else {
                this.nextSendCommand = binFileReader.nextBLECommandToSend();
            }

        } else if (response.getCommandID() == 0x1f12) {
            this.nextSendCommand = new BLECommand(0x1006);
        }

        else if (response.getCommandID() == 0x1006) {
            callProgressListener();
            this.callCallbackSuccess(new BaseResult());
            // True only here, marking the exchange complete; every other response returns false
            // after reporting progress.
            return true;
        }
        callProgressListener();
        return false;
    }

    private void callProgressListener() {

        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
    }

    private OnProgressListener onProgressListener;

    public interface OnProgressListener {
        void onProgress(int progress);
    };

    public static void main(String[] args) {
        byte[] bytes = new byte[] {};
        System.out.println(ByteUtil.bytesToHexStringWithComma(bytes));
        bytes = OTARequest.encrypt(bytes);
        System.out.println(ByteUtil.bytesToHexStringWithComma(bytes));
    }

    /**
     * Uses only the first four source bytes, packed as bytes 3, 1, 0, 2 from high to low into a
     * 32-bit value. It adds and XORs fixed constants and exchanges fixed pairs of bit positions,
     * while bits under mask 0xC4B2AC94 stay in place. A second add and XOR follows, and the low 32
     * bits are written out high byte first.
     */
    private static byte[] encrypt(byte[] source) {

        byte[] result = new byte[4];

        long Source_A = (long) ((source[3] & 0xff) << 24
                | (source[1] & 0xff) << 16
                | (source[0] & 0xff) << 8
                | (source[2] & 0xff));

        Source_A = (Source_A + 0x54987646L) ^ 0x35987981L;

        long Target_A = ((0x20000000L & Source_A) >> 7|(0x400000L & Source_A) << 7
                |(0x10000000L & Source_A) >> 3|(0x2000000L & Source_A) << 3
                |(0x8000000L & Source_A) >> 26|(0x2L & Source_A) << 26
                |(0x1000000L & Source_A) >> 18|(0x40L & Source_A) << 18
                |(0x80000L & Source_A) >> 5|(0x4000L & Source_A) << 5
                |(0x40000L & Source_A) >> 9|(0x200L & Source_A) << 9
                |(0x10000L & Source_A) >> 13|(0x8L & Source_A) << 13
                |(0x1000L & Source_A) >> 4|(0x100L & Source_A) << 4
                |(0x20L & Source_A) >> 5|(0x1L & Source_A) << 5);
        // Sign extension only touches bits above 31, which never reach the output bytes, because
        // additions carry upward and every other step is bitwise.
        Target_A = Target_A | (Source_A & 0xC4B2AC94);

        Target_A = (Target_A + 0x68941326L) ^ 0x35979421L;

        result[0] = (byte) ((Target_A & 0xFF000000L) >> 24);
        result[1] = (byte) ((Target_A & 0xFF0000L) >> 16);
        result[2] = (byte) ((Target_A & 0xFF00L) >> 8);
        result[3] = (byte) (Target_A & 0xFFL);

        return result;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }
}
