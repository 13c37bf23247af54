package com.lorremex.dacnet.dataProc;

/**
 * FitType that calculates checksums.
 */
public interface CheckSumFitType extends FitType {

    /**
     * This method performs the checksum calculation.
     * @param csum the checksum value extracted from the frame
     * @param frameHeader the timestamp and frame id
     * @param frameData raw sensor data of the frame
     * @param dataLength length of the raw frame data
     * @return the difference between the expected checksum and the calculated checksum
     * @throws Exception
     */
    public Long calculate(Object csum, byte[] frameHeader, byte[] frameData, int dataLength) throws Exception;
}
