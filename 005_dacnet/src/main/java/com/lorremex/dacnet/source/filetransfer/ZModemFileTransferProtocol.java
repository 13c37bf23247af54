/*
 * Sends or receives a file with ZModem over a ControlSource's serial streams and forwards progress
 * to an optional FileTransferListener. sendFile and recvFile each create a new ZModemPort,
 * register this object as its listener and start the transfer. Neither waits on this object, so
 * each returns as soon as send or receive returns. The port's callbacks log the file size, running
 * byte totals and elapsed time, and transferData uses previousBytes and isSend to turn running
 * totals into deltas.
 */
package com.lorremex.dacnet.source.filetransfer;

import Serialio.zmodem.ZModemListener;
import Serialio.zmodem.ZModemPort;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZModemFileTransferProtocol implements ZModemListener, FileTransferProtocol {

    private ControlSource serialSource;
    private ZModemPort zmPort;
    private FileTransferListener listener;
    private boolean isSend; // true - ZModem is sending, false - receiving
    private long previousBytes = 0L;
    private long begTime = 0L;

    public ZModemFileTransferProtocol(ControlSource serialSource) {
        this.serialSource = serialSource;
    }

    @Override
    public void sendFile(File file) throws IOException {
        // Reset before the port exists, so the first transferData delta is measured from zero.
        previousBytes = 0L;
        isSend = true;

        InputStream serialInput = serialSource.getInputStream();
        OutputStream serialOutput = serialSource.getOutputStream();

        zmPort = new ZModemPort(serialOutput, serialInput);
        zmPort.addZModemListener(this);
        zmPort.send(file);
    }

    @Override
    public void recvFile(File dstFile) throws IOException {
        previousBytes = 0L;
        isSend = false;

        InputStream serialInput = serialSource.getInputStream();
        OutputStream serialOutput = serialSource.getOutputStream();

        zmPort = new ZModemPort(serialOutput, serialInput);
        zmPort.addZModemListener(this);

        // timeout == 10000ms as criteria for ZModem receiving termination
        zmPort.receive(dstFile, 10000L);

        // Logged only after receive has returned.
        EventLog.instance().debug("Receiving file to "+
                dstFile.getAbsolutePath(), "DataAcquisition");
    }

    @Override
    public void transferBegin(String fname, long fileSize) {
        EventLog.instance().debug("Transfering "+fname+
                ", size: "+fileSize, "DataAcquisition");

        begTime = System.currentTimeMillis();
    }

    @Override
    public void transferData(long currentBytes) {
        EventLog.instance().debug("Bytes transfered: "+currentBytes, "DataAcquisition");

        if (listener != null) {
            // With totals of 1000 then 2500, the listener receives 1000 and then 1500.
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
        EventLog.instance().debug("Transfer Time: "+totTime, "DataAcquisition");

        // notify needs this object's monitor, which the synchronized modifier supplies; without
        // it, notify throws IllegalMonitorStateException.
        notify(); // notify Wait Object
    }

    @Override
    public void setListener(FileTransferListener listener) {
        this.listener = listener;
    }
}
