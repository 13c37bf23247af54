// Stand-in for Serialio.xmodem.XModemPort of the Serialio XModem library (not served).
package Serialio.xmodem;

import Serialio.zmodem.CRCCalc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * XModem over the given streams: 128-byte blocks (1024 with setLongPack(true)), each acknowledged,
 * checked by an 8-bit sum or by CRC-16. The receiver chooses the check (NAK asks for the sum, 'C'
 * for the CRC) and the sender follows it. The last block is padded with SUB (0x1A); in text mode
 * ('t') the receiver drops that padding, in binary mode ('b') it keeps it, since XModem does not
 * carry the file size. send and receive return at once; the transfer runs on its own thread,
 * which calls transferDone on the listeners at the end, also after a failure.
 */
public class XModemPort {

    private static final int SOH = 0x01;
    private static final int STX = 0x02;
    private static final int EOT = 0x04;
    private static final int ACK = 0x06;
    private static final int NAK = 0x15;
    private static final int CAN = 0x18;
    private static final int SUB = 0x1A;
    private static final int CRC_REQUEST = 'C';

    private static final int MAX_RETRIES = 10;
    private static final long START_TIMEOUT = 60000L;
    private static final long REQUEST_INTERVAL = 3000L;
    private static final long BLOCK_TIMEOUT = 10000L;
    private static final long PURGE_SILENCE = 1000L;

    private final OutputStream streamOut;
    private final InputStream streamIn;
    private final List<XModemListener> listeners = new CopyOnWriteArrayList<XModemListener>();
    private char transferMode = 'b';
    private boolean longPack;
    private boolean crcMode;
    private String fileName;

    Logger logger = Logger.getLogger(this.getClass());

    public XModemPort(OutputStream streamOut, InputStream streamIn) {
        this.streamOut = streamOut;
        this.streamIn = streamIn;
    }

    public void addXModemListener(XModemListener listener) {
        listeners.add(listener);
    }

    /** 'b' binary, 't' text. */
    public void setTransferMode(char mode) {
        transferMode = mode;
    }

    public void setLongPack(boolean longPack) {
        this.longPack = longPack;
    }

    /** Receiving: true asks for CRC-16, false for the checksum. */
    public void setMCRCMode(boolean crc) {
        crcMode = crc;
    }

    /** YModem batch mode is not part of this stand-in; only false is taken. */
    public void setYmodemBat(boolean batch) {
        if (batch) {
            throw new UnsupportedOperationException("YModem batch is not supported");
        }
    }

    /** The name under which receive stores the file in its folder. */
    public void setXModemFileName(String fileName) {
        this.fileName = fileName;
    }

    public void send(final File file) throws IOException {
        start("XModemSend", new Transfer() {
            public void run() throws IOException {
                sendFile(file);
            }
        });
    }

    public void receive(File dir) throws IOException {
        final File file = new File(dir, fileName);
        start("XModemReceive", new Transfer() {
            public void run() throws IOException {
                receiveFile(file);
            }
        });
    }

    private interface Transfer {
        void run() throws IOException;
    }

    private void start(String name, final Transfer transfer) {
        new Thread(name) {
            @Override
            public void run() {
                try {
                    transfer.run();
                } catch (IOException ioEx) {
                    logger.error("XModem transfer failed", ioEx);
                } finally {
                    for (XModemListener listener : listeners) {
                        listener.transferDone();
                    }
                }
            }
        }.start();
    }

    private void sendFile(File file) throws IOException {
        for (XModemListener listener : listeners) {
            listener.transferBegin(file.getName(), file.length());
        }
        boolean crc = waitForRequest();
        int blockSize = longPack ? 1024 : 128;
        byte[] data = new byte[blockSize];
        long sent = 0L;
        int blockNum = 1;
        FileInputStream input = new FileInputStream(file);
        try {
            int count;
            while ((count = input.readNBytes(data, 0, blockSize)) > 0) {
                Arrays.fill(data, count, blockSize, (byte) SUB);
                sendBlock(blockNum, data, crc);
                sent += count;
                blockNum++;
                for (XModemListener listener : listeners) {
                    listener.transferData(sent);
                }
            }
        } finally {
            input.close();
        }
        for (int tries = 0; tries < MAX_RETRIES; tries++) {
            streamOut.write(EOT);
            streamOut.flush();
            if (readReply() == ACK) {
                return;
            }
        }
        throw new IOException("End of transfer not acknowledged");
    }

    /** Waits for the receiver's NAK or 'C' and returns whether it asks for CRC-16. */
    private boolean waitForRequest() throws IOException {
        long end = System.currentTimeMillis() + START_TIMEOUT;
        while (System.currentTimeMillis() < end) {
            int c = readByte(end - System.currentTimeMillis());
            if (c == NAK || c == CRC_REQUEST) {
                // Repeated requests queued meanwhile would read as replies to the first block.
                streamIn.skip(streamIn.available());
                return c == CRC_REQUEST;
            }
            if (c == CAN) {
                throw new IOException("Transfer cancelled by receiver");
            }
        }
        throw new IOException("No receiver");
    }

    private void sendBlock(int blockNum, byte[] data, boolean crc) throws IOException {
        byte[] block = new byte[3 + data.length + (crc ? 2 : 1)];
        block[0] = (byte) (data.length == 1024 ? STX : SOH);
        block[1] = (byte) blockNum;
        block[2] = (byte) ~blockNum;
        System.arraycopy(data, 0, block, 3, data.length);
        if (crc) {
            int value = crc16(data);
            block[block.length - 2] = (byte) (value >> 8);
            block[block.length - 1] = (byte) value;
        } else {
            block[block.length - 1] = (byte) checksum(data);
        }
        for (int tries = 0; tries < MAX_RETRIES; tries++) {
            streamOut.write(block);
            streamOut.flush();
            int reply = readReply();
            if (reply == ACK) {
                return;
            }
        }
        cancel();
        throw new IOException("Block " + blockNum + " not acknowledged");
    }

    /** ACK, NAK, or -1 on timeout; other bytes are skipped; CAN ends the transfer. */
    private int readReply() throws IOException {
        long end = System.currentTimeMillis() + BLOCK_TIMEOUT;
        while (System.currentTimeMillis() < end) {
            int c = readByte(end - System.currentTimeMillis());
            if (c == ACK || c == NAK) {
                return c;
            }
            if (c == CAN) {
                throw new IOException("Transfer cancelled by receiver");
            }
        }
        return -1;
    }

    private void receiveFile(File file) throws IOException {
        for (XModemListener listener : listeners) {
            listener.transferBegin(file.getName(), -1L);
        }
        FileOutputStream output = new FileOutputStream(file);
        try {
            receiveBlocks(output);
        } finally {
            output.close();
        }
    }

    private void receiveBlocks(OutputStream output) throws IOException {
        int request = crcMode ? CRC_REQUEST : NAK;
        int checkSize = crcMode ? 2 : 1;
        byte[] pending = null; // held back until the next block shows it is not the last
        long received = 0L;
        int expected = 1;
        int errors = 0;

        int c = -1;
        for (int tries = 0; tries < MAX_RETRIES && c < 0; tries++) {
            streamOut.write(request);
            streamOut.flush();
            c = readByte(REQUEST_INTERVAL);
        }
        while (true) {
            if (c == EOT) {
                if (pending != null) {
                    int len = transferMode == 't' ? unpaddedLength(pending) : pending.length;
                    output.write(pending, 0, len);
                    received += len;
                    for (XModemListener listener : listeners) {
                        listener.transferData(received);
                    }
                }
                streamOut.write(ACK);
                streamOut.flush();
                return;
            }
            if (c == CAN) {
                throw new IOException("Transfer cancelled by sender");
            }
            if (c == SOH || c == STX) {
                byte[] block = new byte[2 + (c == STX ? 1024 : 128) + checkSize];
                if (readBytes(block) && (block[0] & 0xFF) == (~block[1] & 0xFF)
                        && checkValid(block, checkSize)) {
                    int blockNum = block[0] & 0xFF;
                    if (blockNum == (expected & 0xFF)) {
                        if (pending != null) {
                            output.write(pending);
                            received += pending.length;
                            for (XModemListener listener : listeners) {
                                listener.transferData(received);
                            }
                        }
                        pending = Arrays.copyOfRange(block, 2, block.length - checkSize);
                        expected++;
                    } else if (blockNum != ((expected - 1) & 0xFF)) {
                        cancel();
                        throw new IOException("Block " + blockNum + " out of sequence");
                    }
                    errors = 0;
                    streamOut.write(ACK);
                    streamOut.flush();
                    c = readByte(BLOCK_TIMEOUT);
                    continue;
                }
            }
            if (++errors > MAX_RETRIES) {
                cancel();
                throw new IOException("Too many errors");
            }
            purge();
            // Until the first block has come, keep asking for the chosen check.
            streamOut.write(expected == 1 ? request : NAK);
            streamOut.flush();
            c = readByte(BLOCK_TIMEOUT);
        }
    }

    private boolean checkValid(byte[] block, int checkSize) {
        byte[] data = Arrays.copyOfRange(block, 2, block.length - checkSize);
        if (checkSize == 2) {
            int value = ((block[block.length - 2] & 0xFF) << 8) | (block[block.length - 1] & 0xFF);
            return crc16(data) == value;
        }
        return checksum(data) == (block[block.length - 1] & 0xFF);
    }

    private static int unpaddedLength(byte[] data) {
        int len = data.length;
        while (len > 0 && data[len - 1] == SUB) {
            len--;
        }
        return len;
    }

    private static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return sum & 0xFF;
    }

    private static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc = CRCCalc.updateCRC(b & 0xFF, crc);
        }
        crc = CRCCalc.updateCRC(0, crc);
        return CRCCalc.updateCRC(0, crc);
    }

    private void cancel() throws IOException {
        streamOut.write(new byte[] { CAN, CAN });
        streamOut.flush();
    }

    /** Reads until the line has been silent for a while. */
    private void purge() throws IOException {
        while (readByte(PURGE_SILENCE) >= 0) {
        }
    }

    /** Fills bytes, each within BLOCK_TIMEOUT; false on timeout. */
    private boolean readBytes(byte[] bytes) throws IOException {
        for (int i = 0; i < bytes.length; i++) {
            int c = readByte(BLOCK_TIMEOUT);
            if (c < 0) {
                return false;
            }
            bytes[i] = (byte) c;
        }
        return true;
    }

    /** One byte, or -1 when none comes within timeout ms. */
    private int readByte(long timeout) throws IOException {
        long end = System.currentTimeMillis() + timeout;
        while (streamIn.available() <= 0) {
            if (System.currentTimeMillis() >= end) {
                return -1;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException intEx) {
                throw new IOException("Interrupted", intEx);
            }
        }
        return streamIn.read();
    }
}
