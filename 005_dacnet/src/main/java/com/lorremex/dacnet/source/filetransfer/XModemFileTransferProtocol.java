/*
 * Sends or receives one file with XModem over a ControlSource's serial streams, blocking the
 * calling thread until the transfer finishes. sendFile and recvFile each build a new XModemPort on
 * the source's output and input streams and register this object as its listener. They then call
 * put or get, which set binary mode, short packets, checksum and no YModem batch, start the
 * transfer and wait on this object's monitor. The port calls back transferBegin, transferData and
 * transferDone, and the notify in transferDone releases the waiting caller. previousBytes and
 * isSend are shared by the calling and callback paths, so the listener gets per-callback byte
 * deltas in the right direction.
 */
package com.lorremex.dacnet.source.filetransfer;

import Serialio.xmodem.XModemListener;
import Serialio.xmodem.XModemPort;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class XModemFileTransferProtocol implements XModemListener, FileTransferProtocol {

    private ControlSource serialSource;
    private XModemPort xmPort;
    private FileTransferListener listener;
    private boolean isSend; // true - XModem is sending, false - receiving
    /**
     * Holds the cumulative count seen at the last transferData call. It is reset to zero before
     * each transfer, so the first delta equals the first reported total.
     */
    private long previousBytes = 0L;
    /**
     * Set by transferBegin; transferDone subtracts it from the current time to log the elapsed
     * milliseconds.
     */
    private long begTime = 0L;

    public XModemFileTransferProtocol(ControlSource serialSource) {
        this.serialSource = serialSource;
    }

    @Override
    public void setListener(FileTransferListener listener) {
        this.listener = listener;
    }

     /**
      * Must run only after xmPort is created, because every step dereferences it. The synchronized
      * modifier lets wait() be called, and wait() releases the monitor so the port's synchronized
      * transferDone callback can enter and notify.
      */
     private synchronized void put(String srcFPath, char mode, boolean longPkt, boolean crc)
             throws IOException {
        File srcFile = new File(srcFPath);

        xmPort.setTransferMode(mode); // 'b' - binary, 't' - text file
        xmPort.setLongPack(longPkt);
        xmPort.setMCRCMode(crc);
        xmPort.setYmodemBat(false);

        previousBytes = 0L;
        // starts sending
        xmPort.send(srcFile);

        try {
            // An interrupt ends the wait and is reported to the caller as an
            // InterruptedIOException, with the thread's interrupt status kept.
            wait(); // blocks until transferDone() occurs or interrupted
        } catch (InterruptedException intEx) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("File send interrupted");
        }
    }

    @Override
    public void sendFile(File srcFile) throws IOException {
        boolean longPacket = false;
        boolean crcMode = false; // true - CRC, false - checksum
        isSend = true;

        InputStream serialInput = serialSource.getInputStream();
        OutputStream serialOutput = serialSource.getOutputStream();

        // A new port is built for each call, so the settings applied in put apply only to this
        // transfer.
        xmPort = new XModemPort(serialOutput, serialInput);
        xmPort.addXModemListener(this);

        put(srcFile.getAbsolutePath(), 'b', longPacket, crcMode);
    }

    private synchronized void get(String dstFPath, char mode, boolean longPkt, boolean crc) throws IOException {
        File dstFile = new File(dstFPath);

        previousBytes = 0L;
        xmPort.setXModemFileName(dstFile.getName());
        xmPort.setTransferMode(mode); // 'b' - binary, 't' - text file
        xmPort.setLongPack(longPkt);
        xmPort.setMCRCMode(crc);
        xmPort.setYmodemBat(false);

        String msg = "Receiving file to " + dstFile.getAbsolutePath();
        EventLog.instance().debug(msg, "DataAcquisition");

        // starts receiving
        xmPort.receive(dstFile.getParentFile());

        try {
            wait(); // blocks until transferDone() occurs or interrupted
        } catch (InterruptedException intEx) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("File receive interrupted");
        }
    }

    @Override
    public void recvFile(File dstFile) throws IOException {
        boolean longPacket = false;
        boolean crcMode = false; // true - CRC, false - checksum
        isSend = false;

        InputStream serialInput = serialSource.getInputStream();
        OutputStream serialOutput = serialSource.getOutputStream();

        xmPort = new XModemPort(serialOutput, serialInput);
        xmPort.addXModemListener(this);

        get(dstFile.getAbsolutePath(), 'b', longPacket, crcMode);
    }

    @Override
    public synchronized void transferBegin(String fname, long fileSize) {
        String msg = "Transfering " + fname + ", size: " + fileSize;
        EventLog.instance().debug(msg, "DataAcquisition");

        begTime = System.currentTimeMillis();
    }

    @Override
    public void transferData(long currentBytes) {
        String msg = "Bytes transfered: " + currentBytes;
        EventLog.instance().debug(msg, "DataAcquisition");

        if (listener != null) {
            // The port reports a running total, so the listener gets the difference. For example,
            // totals of 128 then 256 are reported as 128 and then 128, with the difference cast to
            // int.
            int dataSize = (int)(currentBytes - previousBytes);
            if (isSend) {
                listener.uploadFileData(dataSize);
            } else {
                listener.downloadFileData(dataSize);
            }
        }
        previousBytes = currentBytes;
    }

    @Override
    public synchronized void transferDone() {
        long endTime = System.currentTimeMillis();
        long totTime = endTime - begTime;
        String msg = "Transfer Time: " + totTime;
        EventLog.instance().debug(msg, "DataAcquisition");

        // Wakes the thread blocked in put or get. notify needs this object's monitor, which the
        // synchronized modifier supplies.
        notify(); // notify Wait Object
    }
}
