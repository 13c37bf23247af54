/*
 * Checks a frame's checksum. The header bytes and the first dataLength bytes of the frame data are
 * joined, and a CRC32 is computed over them. The frame's stored value minus that CRC is returned,
 * so 0 means a match. calibrate always throws, since this type works only through calculate.
 */
package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InstrumentUtil;

import java.util.zip.CRC32;

/**
 * This class calculates the CRC32 checksum.
 */
public class CRC32CHECK extends AbstractFit implements CheckSumFitType {

    /**
     * Reused across calls and reset at the start of each calculation, so calls on one instance
     * must not overlap.
     */
    CRC32 crc32;

    public CRC32CHECK() {
        crc32 = new CRC32();
    }

    public Long calculate(Object csum, byte[] frameHeader, byte[] frameData, int dataLength) throws Exception {

        long frameCheckSumValue = -1L;
        if (csum instanceof Long) {
            frameCheckSumValue = ((Long) csum).longValue();
        } else {
            throw new Exception(this.getClass().getName() + " unable to "
                    + "cast data object: " + csum.getClass().getName());
        }

        // For an 8-byte header and a dataLength of 20 the buffer is 28 bytes; frame bytes past
        // dataLength are left out.
        byte[] allBytes = new byte[frameHeader.length + dataLength];
        int i;
        for (i = 0; i < frameHeader.length; i++) {
            allBytes[i] = frameHeader[i];
        }

        for (int j = 0; j < dataLength; j++) {
            allBytes[i] = frameData[j];
            i++;
        }

        EventLog.instance().trace("Using " + allBytes.length + " in checksum bytes = " + InstrumentUtil.bytesToHexString(allBytes), "InstrConfig");
        // Without the reset the CRC would continue from the previous frame's bytes.
        crc32.reset();
        crc32.update(allBytes);
        long checkSum = crc32.getValue();
        EventLog.instance().trace("calculated checksum: " + Long.toHexString(checkSum) + " checksum in frame: " + Long.toHexString(frameCheckSumValue), "InstrConfig");

        // difference between the frame checksum and the calculated one;
        // 0 is returned if they match.
        return (frameCheckSumValue - checkSum);
    }

    @Override
    public Object calibrate(Object data) throws Exception {
        throw new Exception(this.getClass().getName() + " calibrate method "
                + "is invalid for this class. ");
    }

    @Override
    public int getMaxCoefficients() {
        return 0;
    }

    @Override
    public void validateParams() throws Exception {
    }
}
