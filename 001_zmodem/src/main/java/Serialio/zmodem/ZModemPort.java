/*
 * Sends and receives files as ZModem over a pair of byte streams. It falls back to a plain
 * protocol of numbered 128- or 1024-byte sectors when no ZModem header with a valid CRC arrives.
 * Each public send or receive call starts a worker thread (SndTask or RcvTask), joins it, and
 * rethrows as IOException any message the worker left in the_error_message. Outgoing bytes pass
 * through zwrite and xwrite; incoming bytes pass through zread, zdlRead and receiveHeader, which
 * leave the frame type, header flavour and file position in instance fields that the protocol
 * loops then read. The flavour of the last header sent (m_txCrc32) and of the last header received
 * (m_rxCrc32) decide how the next data subpacket is encoded or decoded, so every data subpacket
 * must follow a header.
 */
package Serialio.zmodem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * FRAME_TYPES, Z_END_NAMES and digits are not declared in this class, so they come from the
 * implemented interfaces. The protocol code writes frame types, end-of-frame codes and header
 * flavours as plain numbers, and uses these tables only to name codes in the log and to spell hex
 * digits.
 */
public class ZModemPort implements ZModem, ZMConstants {
    /**
     * Appears only in the banner that initVars prints.
     */
    private String zmpVer = "1.6";
    private OutputStream m_streamOut;
    private InputStream m_streamIn;
    private RandomAccessFile m_fileInput;
    private RandomAccessFile m_fileOutput;
    private File m_fileOutputDescr;
    /**
     * readToBuffer fills this with at most 1024 bytes. The plain path pads it with 26 up to index
     * 1024, and sendDataR32 may read one byte past the data length. sendImpl therefore replaces
     * anything shorter than 1024 with 4096 bytes.
     */
    private byte[] m_txBuffer;
    /**
     * Receives pathname subpackets, data subpackets of up to 1024 bytes and plain sectors of up to
     * 1024 bytes.
     */
    private byte[] m_rxBuffer;
    private int m_fileSent;
    private int m_fileReceived;
    private int m_fileSkipped;
    private Vector m_listeners;
    private FileOutputStream m_logFile;
    private boolean m_encodeCtrlChars;
    private boolean m_useVarHeaders = false;
    /**
     * Holds 33 flags. Index c & 0x1f marks control codes that zwrite must escape, and index 32
     * marks 0377. initSendMask only sets flags, so once set a flag stays set for the life of the
     * instance.
     */
    private boolean[] m_sendMask;
    /**
     * Starts at 1024 and is halved by receiverResponce, down to 32, when the receiver keeps asking
     * for the same position. It sets how often the CRC answer in sendFileHeader writes byte 22;
     * readToBuffer still reads 1024 bytes at a time.
     */
    private int m_zMaxLen = 1024;

    /**
     * Scratch bytes for every outgoing header. storeIntHdr or direct stores overwrite the first
     * four bytes before each send, so its contents never carry over between headers.
     */
    private byte[] m_txHeader;
    /**
     * File offset of the next byte to send. It goes into each type 10 and type 11 header, and
     * receiverResponce compares it with acknowledged positions.
     */
    private long m_txPosition;
    /**
     * Set to 0, 1 or 2 by getRxIniPars from the receiver's flags. sendBinHeader copies it into
     * m_txCrc32, so it takes effect only for data that follows a binary header.
     */
    private int m_txFcs32;
    /**
     * 0 for 16-bit CRC, 1 for 32-bit CRC, 2 for 32-bit CRC with run-length data. sendHexHeader
     * forces 0, and sendBinHeader sets it from m_txFcs32.
     */
    private int m_txCrc32;
    /**
     * Bytes that may be sent beyond the last acknowledged position before sendFileData stops and
     * waits; 0 turns the check off. 31744 is 31 blocks of 1024.
     */
    private int m_txWindow = 31744;
    /**
     * Bytes between 106 end codes while streaming. setTxWindow keeps it at a quarter of
     * m_txWindow, but the default 8192 is not a quarter of the default 31744.
     */
    private int m_txWsPas = 8192;
    /**
     * m_byteCnt follows the read position of the current file, m_maxByteCnt is the highest it
     * reached, m_lastSync is the last position the receiver asked to restart from, and m_lastRxPos
     * is the last position it acknowledged.
     */
    private long m_byteCnt;
    private long m_maxByteCnt;
    private long m_lastSync;
    private long m_lastRxPos;

    /**
     * Counts consecutive restart requests for the same position; receiverResponce gives up after
     * more than 12.
     */
    private int m_beenHereb4;

    /**
     * The frame indicator byte of the last header seen; bit 0x20 set marks a variable-length
     * header.
     */
    private int m_rxFrameInd;
    private int m_rxType;
    /**
     * Header body length: 4 for the fixed flavours, or the length byte (at most 16) for the
     * variable-length ones.
     */
    private int m_rxHdrLen;
    /**
     * Byte count of the last data subpacket decoded by the receiveData family.
     */
    private int m_rxBytesCount;
    private byte[] m_rxHeader;
    /**
     * Little-endian value of bytes 0 to 3 of the last header received. It is set for every header
     * type, so after an init header it holds flags and buffer size rather than an offset.
     */
    private long m_rxPosition;

    /**
     * Set by receiveHeader from the flavour of the last header (0, 1 or 2), and used by
     * receiveData to pick the matching decoder.
     */
    private int m_rxCrc32 = 1;
    /**
     * Passed to zread in most reads. send and receive set it to timeout_millis / 100, so the
     * default 10000 gives 100.
     */
    private int m_rxTimeOut = 100;
    /**
     * Receiver's buffer size from its init header. 0 disables the newcnt check in sendFileData, so
     * blocks stream until the window or end of file ends the frame.
     */
    private int m_rxBufLen = 16384;
    /**
     * Header type that receiveInit sends. rzFile sets it to processHeader's nonzero result (5 for
     * a refused file), and receiveInit puts it back to 1 after sending it once.
     */
    private int m_receiveInitHdrType = 1;
    /**
     * Previous byte read, used to detect two cancel bytes (24) in a row.
     */
    private int m_rxLast;
    private boolean m_rxBinary = true;
    /**
     * Per-file copy of m_rxBinary after the conversion rules in processHeader. When false,
     * putSector drops byte 13 and stops at byte 26.
     */
    private boolean m_thisBinary;
    /**
     * Length declared in the pathname. processSector uses it to drop sector padding past the end;
     * processHeader resets it to 2000000000 when there is no name.
     */
    private int m_rxBytesLeft;
    private int m_fileMode;
    private long m_fileTime;
    private long m_rxTotalLeft;
    private int m_rxFilesleft;

    private boolean m_firstSec;
    /**
     * Shared by both directions: readToBuffer sets it on a short read while sending, and putSector
     * sets it at byte 26 while receiving text. A set flag makes putSector write nothing more for
     * the current file.
     */
    private boolean m_eofSeen;
    /**
     * Chooses CRC (request byte 67) over an 8-bit checksum (request byte 21) for plain sectors.
     * getNak sets it when the receiver sends 67, and receiveFiles sets it before receiving.
     */
    private boolean m_crcFlag;
    private int m_linLeft = 0;
    /**
     * 128 or 1024, taken from the first byte (1 or 2) of each plain sector by getWCSector.
     */
    private int m_blockLength;
    /**
     * Filled by a type 2 data subpacket in receiveInit. rzFile writes it back through zmPutString
     * after bad data.
     */
    private byte[] m_attnString;

    /**
     * Local conversion, management and transport choices. They fill hdr[3], hdr[2] and hdr[1] of
     * each outgoing type 4 header, and when nonzero the first two override the sender's values in
     * processHeader.
     */
    private byte m_lzManag = 3;
    private byte m_lzConv = 1;
    private byte m_lzTrans = 3;
    /**
     * Values taken from the sender's type 4 header in receiveInit.
     */
    private byte m_zconv;
    private byte m_zmanag;
    private byte m_ztrans;

    /**
     * Files and bytes still to send after the current one. They appear in each pathname title and
     * are decremented by sendFileHeader.
     */
    private int m_filesLeft = 0;
    private long m_txBytesLeft = 0;
    /**
     * Only summed with m_baudRate in receiveHeader: 1400 + 9600 gives a budget of 11000 non-header
     * bytes before -4 is returned.
     */
    private int m_zrWindow = 1400;

    private int m_baudRate = 9600;

    /**
     * Set true only when a received header passes its CRC check. While false, sendFileHeader uses
     * plain sectors and SndTask ends the batch with an empty sector instead of sayBibi.
     */
    private boolean m_Zmodem = false;
    /**
     * Flag byte (hdr[3]) of the receiver's init header, kept for sendZsInit's check of bit 0x40.
     */
    private int m_rxFlags = 0;

    /**
     * When true, putWCSector returns after writing a sector without waiting for any reply.
     */
    private boolean m_optionG = false;
    /**
     * Until the first acknowledged sector, a 67 reply switches putWCSector to CRC mode; after
     * that, 67 is treated like a NAK.
     */
    private boolean m_firstSector = true;
    /**
     * Bytes written so far to the current ZModem file. It goes into each type 9 request and must
     * match the offset in incoming type 10 and type 11 headers.
     */
    private long m_rxBytes = 0;
    /**
     * Both counters trigger Runtime.gc() on every tenth subpacket in sendData and receiveData.
     */
    private long m_packagesSent = 0;
    private long m_packagesReceived = 0;

    /**
     * Kept so that abort can interrupt whichever worker is running.
     */
    private SndTask writer;
    private RcvTask reader;
    /**
     * Written by abort on the caller's thread and read by RcvTask; volatile makes the write
     * visible across threads.
     */
    private volatile boolean m_aborted = false;
    /**
     * Every protocol read goes through this wrapper via zread, but purgeLine reads m_streamIn
     * directly.
     */
    private ZInputStream the_reader;
    Logger logger = Logger.getLogger(this.getClass());

    /**
     * Leaves both streams null; send and receive throw ZMException until setOutputStream and
     * setInputStream are called.
     */
    public ZModemPort() {
        initVars();
    }

    /**
     * Wraps streamIn once here; m_streamIn is kept too, for purgeLine and close.
     */
    public ZModemPort(OutputStream streamOut, InputStream streamIn) {
        initVars();
        m_streamOut = streamOut;
        m_streamIn = streamIn;

        // use a ZInputStream to wrap the regular InputStream.
        the_reader = new ZInputStream(streamIn);
    }

    /**
     * Does not touch the_reader, which only setInputStream and the two-stream constructor build.
     */
    public void setOutputStream(OutputStream stream) {
        m_streamOut = stream;
    }

    public OutputStream getOutputStream() {
        return m_streamOut;
    }

    /**
     * Builds a new ZInputStream over the new stream, so reads never go through a wrapper of the
     * previous stream.
     */
    public void setInputStream(InputStream stream) {
        m_streamIn = stream;
        the_reader = new ZInputStream(stream);
    }

    public InputStream getInputStream() {
        return m_streamIn;
    }

    /**
     * sendImpl replaces a buffer shorter than 1024 bytes, while receive replaces only a null one.
     */
    public void setTxBuffer(byte[] buffer) {
        m_txBuffer = buffer;
    }

    public byte[] getTxBuffer() {
        return m_txBuffer;
    }

    public void setRxBuffer(byte[] buffer) {
        m_rxBuffer = buffer;
    }

    public byte[] getRxBuffer() {
        return m_rxBuffer;
    }

    public int getFileSentCount() {
        return m_fileSent;
    }

    public int getFileReceivedCount() {
        return m_fileReceived;
    }

    /**
     * Closes the raw streams; the_reader is not closed separately.
     */
    public void close() throws IOException {
        if (m_streamOut != null) {
            m_streamOut.close();
        }

        if (m_streamIn != null) {
            m_streamIn.close();
        }
    }

    /**
     * receiveHeader also turns this on when a variable-length header arrives. While it is on,
     * outgoing headers use flavours 97 to 100 and incoming fixed flavours 65 to 68 are treated as
     * garbage.
     */
    protected void setUseVarHeaders(boolean value) {
        m_useVarHeaders = value;
    }

    protected boolean getUseVarHeaders() {
        return m_useVarHeaders;
    }

    /**
     * When true, zwrite escapes every control code and zdlRead and noxRead7 drop unescaped ones.
     * getRxIniPars can switch it on and receiveInit can set it from a type 2 header.
     */
    public void setEncodeCtrlChars(boolean encode) {
        m_encodeCtrlChars = encode;
    }

    public boolean getEncodeCtrlChars() {
        return m_encodeCtrlChars;
    }

    /**
     * Rounds down to a multiple of 64 with a floor of 256, and sets the 106 spacing to a quarter.
     * For example, 1000 gives a window of 960 and a spacing of 240, and 100 gives 256 and 64.
     */
    public void setTxWindow(int value) {
        m_txWindow = (value / 64) * 64;

        if (m_txWindow < 256) {
            m_txWindow = 256;
        }

        m_txWsPas = m_txWindow / 4;
    }

    public int getTxWindow() {
        return m_txWindow;
    }

    /**
     * m_lzManag and m_lzConv go into hdr[2] and hdr[3] of outgoing file headers and override the
     * sender's values on receive. m_lzTrans goes into hdr[1], and getRxIniPars uses its value 3 to
     * choose run-length data.
     */
    protected void setLzManage(byte value) {
        m_lzManag = value;
    }

    protected byte getLzManage() {
        return m_lzManag;
    }

    protected void setLzConvert(byte value) {
        m_lzConv = value;
    }

    protected byte getLzConvert() {
        return m_lzConv;
    }

    protected void setLzTranslate(byte value) {
        m_lzTrans = value;
    }

    protected byte getLzTranslate() {
        return m_lzTrans;
    }

    /**
     * Default true. false lets processHeader pick text mode when the sender's conversion byte is
     * 2.
     */
    protected void setRxBinary(boolean value) {
        m_rxBinary = value;
    }

    protected boolean getRxBinary() {
        return m_rxBinary;
    }

    public void send(File source) throws IOException {
        File[] sources = {source};
        sendImpl(sources);
    }

    public void send(String fileName) throws IOException {
        send(new File(fileName));
    }

    public void send(File[] sources) throws IOException {
        sendImpl(sources);
    }

    /**
     * Builds File objects without checking them; a missing file fails in SndTask when
     * RandomAccessFile opens it.
     */
    public void send(String[] fileNames) throws IOException {
        File sources[] = new File[fileNames.length];

        for (int k = 0; k < fileNames.length; k++) {
            sources[k] = new File(fileNames[k]);
        }

        sendImpl(sources);
    }

    public void send(File[] sources, long timeout_millis) throws IOException {
        sendImpl(sources, timeout_millis);
    }

    /**
     * The default 10000 ms becomes an m_rxTimeOut of 100.
     */
    protected void sendImpl(File[] sources) throws IOException {
        sendImpl(sources, 10000L);
    }

    /**
     * Checks both streams, sizes the buffers, presets the batch counters, then runs SndTask and
     * waits for it. Any message the worker leaves becomes an IOException on the caller's thread.
     */
    protected void sendImpl(File[] sources, long timeout_millis)
            throws IOException {
        if (m_streamOut == null) {
            throw new ZMException("Output stream is null");
        }

        if (m_streamIn == null) {
            throw new ZMException("Response stream is null");
        }

        // reset
        if ((m_txBuffer == null) || (m_txBuffer.length < 1024)) {
            m_txBuffer = new byte[4096];
        }

        if ((m_rxBuffer == null) || (m_rxBuffer.length < 1024)) {
            m_rxBuffer = new byte[4096];
        }

        // Directory lengths are summed too, although SndTask skips directories, so the totals in
        // the titles include them.
        m_filesLeft = sources.length;
        m_txBytesLeft = 0;

        for (int k = 0; k < sources.length; k++) {
            m_txBytesLeft += sources[k].length();
        }

        m_rxTimeOut = (int) (timeout_millis / 100L);

        // Cleared before the worker starts and read only after join, so the worker's write is
        // visible once the thread has ended.
        the_error_message = null;
        writer = new SndTask(sources);
        writer.start();

        try {
            writer.join();

            if (the_error_message != null) {
                log("sendImpl: " + the_error_message);
                throw new IOException("ZModem send error: " + the_error_message);
            }
        } catch (InterruptedException e) {
            log("sendImpl: " + e);
            throw new IOException("Upload interrupted");
        }
    }

    /**
     * Worker thread for one send call. It shares every protocol field with the outer instance.
     */
    class SndTask extends Thread {
        long begTime;
        long endTime;
        long totTime;
        private ZModemPort zmp = null;
        private File[] m_sources;

        SndTask(File[] sources) {
            m_sources = sources;
        }

        /**
         * Opens the session, sends each file through sendFileHeader, then closes the session.
         * Errors are reported through the_error_message instead of being thrown, since run cannot
         * throw.
         */
        public void run() {
            log("SndTask is running");

            try {
                // ZRQINIT
                storeIntHdr(0x00000080);
                // storeIntHdr put 0x80 in txHeader[0] and zeros in the other three bytes.
                // receiveInit on a peer of this class reads that bit as a request for
                // variable-length headers.
                sendHexHeader(0, m_txHeader, 4);
                m_streamOut.flush();

                // read the ZRINIT frame
                getNak();

                // notifyTransferBegin fires before the directory test, so a directory gets a begin
                // event and counts in m_fileSent but gets no transferDone.
                for (int k = 0; k < m_sources.length; k++) {
                    log("Sending file: " + m_sources[k]);
                    notifyTransferBegin(m_sources[k].getName(),
                            m_sources[k].length());

                    if (m_sources[k].isDirectory()) {
                        log("Can't process directory " +
                                m_sources[k].getName());
                        m_fileSent++;
                    } else {
                        // sendFileHeader and sendFileData read and close this shared handle; the
                        // cleanup after the try closes whatever is still open on failure.
                        m_fileInput = new RandomAccessFile(m_sources[k], "r");
                        m_eofSeen = false;

                        // A ZEOF left unanswered after all data went out still counts as sent.
                        if ((sendFileHeader(m_sources[k]) == -1) && !m_eofSeen) {
                            throw new ZMException("File transfer failed: " +
                                    m_sources[k].getName());
                        }

                        m_fileSent++;
                        notifyTransferDone();
                    }
                }

                // sayBibi ends a ZModem session with type 8 headers; the else branch covers peers
                // that only ever answered in the plain mode.
                if (m_Zmodem) {
                    sayBibi();
                } else {
                    // an empty pathname ends the batch
                    putWCSector(new byte[128], 0, 128);
                }

                Thread.sleep(100);
            } catch (Exception ex) {
                log("SndTask: " + ex);

                try {
                    cancelIt();
                } catch (Exception e) {
                }

                the_error_message = ex.getMessage();
            }

            // Runs on both success and failure, so a file left open by an exception is closed and
            // the field is cleared for the next call.
            try {
                if (m_fileInput != null) {
                    m_fileInput.close();
                }

                m_fileInput = null;
            } catch (Exception ex) {
            }
        }
    }

    public void receive() throws IOException {
        receive(new File("."));
    }

    public void receive(File dir) throws IOException {
        receive(dir, 10000L);
    }

    /**
     * Unlike sendImpl, only null buffers are replaced here; a caller-supplied buffer is used
     * whatever its length.
     */
    public void receive(File dir, long timeout_millis) throws IOException {
        if (m_streamIn == null) {
            throw new ZMException("Input stream is null");
        }

        if (m_streamOut == null) {
            throw new ZMException("Output stream is null");
        }

        // reset
        if (m_txBuffer == null) {
            m_txBuffer = new byte[4096];
        }

        if (m_rxBuffer == null) {
            m_rxBuffer = new byte[4096];
        }

        m_rxTimeOut = (int) (timeout_millis / 100L);

        the_error_message = null;
        reader = new RcvTask(dir);
        reader.start();

        try {
            reader.join();

            if (the_error_message != null) {
                log("receive: " + the_error_message);
                throw new IOException("ZModem receive error: " +
                        the_error_message);
            }
        } catch (InterruptedException e) {
            log("receive: " + e);
            throw new IOException("Download interrupted");
        }
    }

    /**
     * Worker thread for one receive call; files are written into m_dir.
     */
    class RcvTask extends Thread {
        private File m_dir;
        private ZModemPort zmp = null;

        RcvTask(File dir) {
            m_dir = dir;
        }

        public void run() {
            log("RcvTask is running");

            try {
                long fileLength = 0L;
                long fileReceived = 0L;

                // A -1 from receiveFiles after abort is not reported as an error, so abort makes
                // receive return without throwing.
                if ((receiveFiles(m_dir) == -1) && !m_aborted) {
                    the_error_message = "Receive failed";
                }

                Thread.sleep(100);
            } catch (Exception ex) {
                ex.printStackTrace();
                closeOutputFile();
                log("RcvTask: " + ex);

                try {
                    cancelIt();
                } catch (Exception e) {
                }

                the_error_message = ex.getMessage();
            }

            log("RcvTask returns");
        }
    }

    /**
     * Listeners are called on the worker thread, in the order they were added.
     */
    public void addZModemListener(ZModemListener listener) {
        m_listeners.addElement(listener);
    }

    public void removeZModemListener(ZModemListener listener) {
        m_listeners.removeElement(listener);
    }

    /**
     * fileSize is File.length() when sending and the declared length from the pathname when
     * receiving.
     */
    protected void notifyTransferBegin(final String fname, long fileSize) {
        for (int k = 0; k < m_listeners.size(); k++) {
            ZModemListener listener = (ZModemListener) m_listeners.elementAt(k);
            listener.transferBegin(fname, fileSize);
        }
    }

    /**
     * Carries a running byte count. sendFileData passes the offset after the block just sent, and
     * rzFile passes bytes written plus the subpacket just read, even if that subpacket then fails
     * its CRC.
     */
    protected void notifyTransferData(long currentBytes) {
        for (int k = 0; k < m_listeners.size(); k++) {
            ZModemListener listener = (ZModemListener) m_listeners.elementAt(k);
            listener.transferData(currentBytes);
        }
    }

    protected void notifyTransferDone() {
        for (int k = 0; k < m_listeners.size(); k++) {
            ZModemListener listener = (ZModemListener) m_listeners.elementAt(k);
            listener.transferDone();
        }
    }

    /**
     * Sets the flag first so RcvTask can tell an aborted receive from a failed one, then stops
     * blocking reads and interrupts both workers.
     */
    public void abort() {
        m_aborted = true;
        if (the_reader != null) {
            the_reader.abort();
        }

        if (reader != null) {
            reader.interrupt();
        }

        if (writer != null) {
            writer.interrupt();
        }
    }

    /**
     * Shifts by 4 so negative codes down to -4 map to the start of FRAME_TYPES; for example, -2
     * uses index 2. A code past the table's end is logged as its decimal value.
     */
    protected String frameType(int type) {
        return (type + 4) < FRAME_TYPES.length ? FRAME_TYPES[type + 4]
                : Integer.toString(type);
    }

    /**
     * Swallows interruption, so an interrupt from abort that arrives during the pause is lost.
     */
    public synchronized void sleep(int pause) {
        try {
            Thread.sleep(pause);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Runs once per instance and prints the banner to standard output each time. Both headers get
     * 16 bytes, the largest length receiveHeader accepts. receiveData can store length + 1 bytes,
     * so 33 covers the 32-byte attention read in receiveInit.
     */
    protected void initVars() {
        String versionLine = "Example Vendor ZModemPort Version " +
                zmpVer;

        String copyrightLine = "\nCopyright (C) Example Vendor 1998-2002. All rights reserved.";

        String banner = versionLine + copyrightLine;
        System.out.println(banner);

        m_fileSent = 0;
        m_fileReceived = 0;
        m_listeners = new Vector();
        m_encodeCtrlChars = true;
        m_sendMask = new boolean[33];

        for (int k = 0; k < m_sendMask.length; k++) {
            m_sendMask[k] = false;
        }

        m_txHeader = new byte[16];
        m_rxHeader = new byte[16];
        m_attnString = new byte[33];
        m_logFile = null;
    }

    /**
     * Waits for the receiver's first reply. Byte 42 starts a header, which getRxIniPars reads; 67
     * or 21 selects the plain protocol, with or without CRC.
     */
    protected void getNak()
            throws IOException {
        int firstch;
        m_rxLast = 0;

        while (true) {
            // Waits with a timeout argument of 800 instead of m_rxTimeOut; only a read that
            // throws, which zread turns into -2, ends the wait with an error.
            firstch = zread(800);

            switch (firstch) {
                case 42:
                    /* Expecting ZRINIT */
                    getRxIniPars();

                    return;

                // Falls through into the 21 case, so both return, but 67 also turns on CRC for
                // plain sectors.
                case 67:
                    m_crcFlag = true;

                case 21:
                    return;

                // Needs a 24 already stored in m_rxLast plus two more, so three 24 bytes in a row
                // end the wait without an exception and sending goes ahead. Otherwise the second
                // byte read here is remembered in the default case.
                case 24:

                    if (((firstch = zread(20)) == 24) && (m_rxLast == 24)) {
                        log("Got CAN waiting to send file");
                        return;
                    }

                default:
                    m_rxLast = firstch;

                    continue;

                case -2:
                    throw new ZMException("Timeout waiting for ZRINIT");
            }
        }
    }

    /**
     * Repeats the type 8 header until the peer answers with 8, a cancel (16) or a failed read
     * (-2). An answering 8 is followed by "OO", which ackBibi on a peer of this class waits for.
     */
    protected void sayBibi()
            throws IOException {
        do {
            storeIntHdr(0);
            sendHexHeader(8, m_txHeader, 4);

            switch (receiveHeader(m_rxHeader)) {
                case -2:
                case 16:
                    return;

                case 8:
                    xwrite('O');
                    xwrite('O');
                    m_streamOut.flush();

                    return;

                default:
                    continue;
            }
        } while (true);
    }

    /**
     * Reads up to 10 headers looking for the receiver's type 1 init header. It answers other types
     * along the way, and after 10 headers it returns without throwing, so the file is sent with
     * the current settings.
     */
    protected void getRxIniPars()
            throws IOException {
        int n;

        for (n = 0; n < 10; n++) {
            switch (receiveHeader(m_rxHeader)) {
                case -2:
                case 16:
                    throw new ZMException("getRxIniPars: timeout");

                // A type 0 header with 18 in hdr[3] is skipped silently; any other falls into
                // default and is answered with a type 6 header.
                case 0:

                    if (m_rxHeader[3] == 18) {
                        break;
                    }

                default:
                    sendHexHeader(6, m_txHeader, 4);

                    break;

                case 1:

                    /* set default parameters and overrides */
                    if ((m_rxHdrLen == 4) && ((m_rxHeader[2] & 0x18) != 0)) {
                        // A 4-byte header that asks for features 0x08 or 0x10 is answered by
                        // repeating the opening type 0 request, and the loop waits for another
                        // header.
                        storeIntHdr(0x00000080);
                        sendHexHeader(0, m_txHeader, 4);

                        break;
                    }

                    m_rxFlags = 0xFF & (int) m_rxHeader[3];
                    // Bit 1 of hdr[2] turns variable-length headers on for everything sent from
                    // here on. receiveInit in this class always sets it.
                    m_useVarHeaders = (m_rxHeader[2] & 1) != 0;

                    boolean wantFcs32 = true;
                    // wantFcs32 is always true, so bit 0x20 of the receiver's flags alone chooses
                    // 32-bit CRC. receiveInit in this class always sets that bit (39 includes
                    // 0x20).
                    m_txFcs32 = (wantFcs32 && ((m_rxFlags & 0x20) != 0))
                            ? 1 : 0;

                    m_encodeCtrlChars = m_encodeCtrlChars || ((m_rxFlags & 0x40) != 0);

                    // The mask bytes start at hdr[9]; bytes past the received length were zeroed
                    // by receiveHeader.
                    if ((m_rxHeader[2] & 0x10) != 0) {
                        initSendMask(m_rxHeader, 9);
                    }

                    // Little-endian buffer size from hdr[0] and hdr[1]. For example, 0x00 and 0x04
                    // give 1024, while receiveInit in this class sends 0 and 0.
                    m_rxBufLen = (0xFF & m_rxHeader[0]) +
                            ((0xFF & m_rxHeader[1]) << 8);

                    // Without bit 1 in the flags, the window is switched off entirely.
                    if ((m_rxFlags & 1) == 0) {
                        m_txWindow = 0;
                    }

                    // Both sides of this class default to the run-length data mode: m_lzTrans is 3
                    // and receiveInit always sets flag 8, so m_txFcs32 becomes 2 and sendData uses
                    // sendDataR32. A receiver without flag 8 also clears m_lzTrans, so later file
                    // headers advertise 0.
                    if ((m_lzTrans == 3) && ((m_rxFlags & 8) != 0)) {
                        m_txFcs32 = 2;
                    } else {
                        m_lzTrans = 0;
                    }

                    sendZsInit();

                    return;

                // Answers with a type 3 header carrying the position from that header.
                case 14:
                    storeIntHdr((int) m_rxPosition);
                    sendHexHeader(3, m_txHeader, 4);

                    break;

                case 18:
                    storeIntHdr(0);
                    sendHexHeader(0, m_txHeader, 4);

                    break;
            }
        }
    }

    /**
     * Bit c of the mask sits in byte off + c / 8 at bit c % 8; for example, control code 17 is bit
     * 1 of byte off + 2. Reads bytes off to off + 4.
     */
    protected void initSendMask(byte[] p, int off) {
        int c;

        for (c = 0; c < 33; c++) {
            if ((p[(c >> 3) + off] & (1 << (c & 7))) != 0) {
                m_sendMask[c] = true;
            }
        }
    }

    /**
     * Myattn holds one zero byte, so the frame goes out only when control-character encoding is on
     * and the receiver's flags lack 0x40. It then repeats until a type 3 reply arrives, giving up
     * on a cancel or after 20 other replies.
     */
    protected void sendZsInit()
            throws IOException {
        int c;

        byte[] Myattn = new byte[1];
        Myattn[0] = 0;

        /* send ZSINIT frame if necessary */
        if ((Myattn[0] == 0) && (!m_encodeCtrlChars || ((m_rxFlags & 0x40) != 0))) {
            return;
        }

        int errors = 0;

        for (;;) {
            storeIntHdr(0);

            if (m_encodeCtrlChars) {
                m_txHeader[3] |= 0x40;
                // Bit 0x40 in hdr[3] tells the receiver to escape control codes too; receiveInit
                // reads it back from the same bit. The hex header resets m_txCrc32, so the data
                // that follows uses a 16-bit CRC.
                sendHexHeader(2, m_txHeader, 4);
            } else {
                sendBinHeader(2, m_txHeader, 4);
            }

            sendData(Myattn, Myattn.length, 107);
            c = receiveHeader(m_rxHeader);

            switch (c) {
                case 16:
                    throw new ZMException("sendZsInit: ZCAN received");

                case 3:
                    return;

                default:
                    if (++errors > 19) {
                        throw new ZMException("sendZsInit: timeout");
                    }
            }
        }
    }

    /**
     * OutputStream.write keeps the low 8 bits, so negative values and CRC words can be passed
     * directly.
     */
    protected void xwrite(int c)
            throws IOException {
        m_streamOut.write(c);
    }

    /**
     * Escapes a byte as 24 followed by the byte XOR 0x40. For example, 17 becomes 24 81 and 24
     * becomes 24 88, which zdlRead turns back.
     */
    protected void zwrite(int c)
            throws IOException {
        c &= 0xff;

        switch (c) {
            case 17:
            case 19:
            case 145:
            case 147:
            case 24:
                xwrite(24);
                c ^= 0x40;
                xwrite(c);

                break;

            // 0377 is sent as 24 109 when escaping is on or mask slot 32 is set; zdlRead maps 109
            // back to 255.
            case 0377:

                if (m_encodeCtrlChars || m_sendMask[32]) {
                    xwrite(24);
                    c = 109;
                }

                xwrite(c);

                break;

            default:

                // (c & 0x60) == 0 selects 0 to 31 and 128 to 159. For example, 13 becomes 24 77
                // when escaping is on, or when mask slot 13 is set for either 13 or 141.
                if (((c & 0x60) == 0) &&
                        (m_encodeCtrlChars || m_sendMask[c & 0x1f])) {
                    xwrite(24);
                    c ^= 0x40;
                }

                xwrite(c);
        }
    }

    /**
     * Sends one plain sector and waits for a reply. It retries on timeout or NAK and throws after
     * 11 attempts or on two cancel bytes in a row.
     */
    protected void putWCSector(byte[] buf, int sectnum, int cseclen)
            throws IOException {
        int checksum;
        int firstch = 0;
        int oldcrc;
        int attempts = 0;
        int n;

        log("putWCSector: " + sectnum + ", " + cseclen);

        nextattempt:

        while (attempts <= 10) {
            m_rxLast = firstch;
            // The leading byte 2 marks a 1024-byte sector and 1 a 128-byte one; getWCSector sets
            // m_blockLength from it.
            xwrite((cseclen == 1024) ? 2 : 1);
            xwrite(sectnum);
            // Written as the complement of the sector number. For example, sector 3 goes out as 3
            // then 252, which add up to 255, the sum getWCSector checks.
            xwrite(-sectnum - 1);

            checksum = 0;
            oldcrc = 0;

            for (n = 0; n < cseclen; ++n) {
                xwrite(buf[n]);
                oldcrc = CRCCalc.updateCRC((0xFF & buf[n]), oldcrc);
                checksum += buf[n];
            }

            // Two zero bytes are run through the CRC before it is sent high byte first, so the
            // receiver, running the two CRC bytes through instead, gets zero on a match. Without
            // CRC only the low 8 bits of the byte sum are sent.
            if (m_crcFlag) {
                oldcrc = CRCCalc.updateCRC(0, CRCCalc.updateCRC(0, oldcrc));
                xwrite(oldcrc >> 8);
                xwrite(oldcrc);
            } else {
                xwrite(checksum);
            }

            m_streamOut.flush();

            if (m_optionG) {
                m_firstSector = false;

                return;
            }

            // Each case either returns, retries the whole sector by continuing nextattempt, or
            // falls into the loop below that skips bytes until a NAK-like reply.
            firstch = zread(m_rxTimeOut);

            while (true) {
                switch (firstch) {
                    case -2:
                        log("Timeout on sector ACK");
                        attempts++;

                        continue nextattempt;

                    case -1:
                        log("Got burst for sector ACK");

                        break;

                    case 6:
                        m_firstSector = false;
                        log("putWCSector: got ACK");

                        return;

                    // On the first sector a 67 switches to CRC before retrying; later, 67 is
                    // handled exactly like 21.
                    case 67:

                        if (m_firstSector) {
                            m_crcFlag = true;
                        }

                    case 21:
                        log("NAK on sector");
                        attempts++;

                        continue nextattempt;

                    case 24:

                        if (m_rxLast == 24) {
                            throw new ZMException("Cancelled");
                        }

                        break;

                    default:
                        log("Got " + firstch + " for sector ACK");

                        break;
                }

                // Skips bytes until 21 or 67, then goes back to the switch above with that byte so
                // the sector is resent. A timeout counts as another attempt, and two 24 bytes in a
                // row abort.
                while (true) {
                    m_rxLast = firstch;

                    if ((firstch = zread(m_rxTimeOut)) == -2) {
                        attempts++;

                        continue nextattempt;
                    }

                    if ((firstch == 21) || (firstch == 67)) {
                        break;
                    }

                    if ((firstch == 24) && (m_rxLast == 24)) {
                        throw new ZMException("Cancelled");
                    }
                }
            }
        }

        throw new ZMException("Retry Count Exceeded");
    }

    /**
     * Writes the byte as two characters from digits, high nibble first.
     */
    protected void hwrite(int c)
            throws IOException {
        xwrite(digits[(c & 0xf0) >> 4]);
        xwrite(digits[c & 0xf]);
    }

    /**
     * Writes the binary header lead-in 42 24, then a flavour byte picked from m_txFcs32 and
     * m_useVarHeaders: 65 or 97 with a 16-bit CRC, 67 or 99 or 68 or 100 with 32-bit. Type 10 is
     * not flushed, so its data follows in the same burst.
     */
    protected void sendBinHeader(int type, byte[] hdr, int len)
            throws IOException {
        int crc;
        int n;

        log("sendBinHeader: " + frameType(type) + ", len=" + len);

        if (type == 10) {
            for (n = 0; --n >= 0;) {
                xwrite(0);
            }
        }

        xwrite(42);
        xwrite(24);

        // Assigns m_txCrc32 here, so the data subpackets that follow this header use the same CRC
        // width.
        switch (m_txCrc32 = m_txFcs32) {
            case 1:
                sendBinHeader32(type, hdr, len, m_useVarHeaders ? 99
                        : 67);

                break;

            case 2:
                sendBinHeader32(type, hdr, len, m_useVarHeaders ? 100
                        : 68);
                m_streamOut.flush();

                break;

            default:

                // In the 16-bit case the length byte goes out only for variable-length headers;
                // the CRC covers the type and header bytes but not the length.
                if (m_useVarHeaders) {
                    xwrite(97);
                    zwrite(len);
                } else {
                    xwrite(65);
                }

                zwrite(type);
                crc = CRCCalc.updateCRC(type, 0);

                for (n = 0; n < len; ++n) {
                    zwrite(hdr[n]);
                    crc = CRCCalc.updateCRC(0xFF & hdr[n], crc);
                }

                crc = CRCCalc.updateCRC(0, CRCCalc.updateCRC(0, crc));
                zwrite(crc >> 8);
                zwrite(crc);
        }

        if (type != 10) {
            m_streamOut.flush();
        }
    }

    /**
     * The 32-bit CRC starts at all ones, covers the type and header bytes, is complemented, and is
     * written low byte first.
     */
    protected void sendBinHeader32(int type, byte[] hdr, int len, int flavour)
            throws IOException {
        int crc;
        int n;

        xwrite(flavour);

        if (m_useVarHeaders) {
            zwrite(len);
        }

        zwrite(type);

        crc = 0xFFFFFFFF;
        crc = CRCCalc.updateCRC32(type, crc);

        for (n = 0; n < len; ++n) {
            crc = CRCCalc.updateCRC32(0xFF & hdr[n], crc);
            zwrite(hdr[n]);
        }

        crc = ~crc;

        for (n = 0; n < 4; ++n) {
            zwrite(crc);
            crc >>= 8;
        }
    }

    /**
     * Writes 42 42 24, then 66 (or 98 followed by the hex length), then the type, header and
     * 16-bit CRC as hex digit pairs. The hex header carries no escaped bytes.
     */
    protected void sendHexHeader(int type, byte[] hdr, int len)
            throws IOException {
        int n;
        int crc;

        log("sendHexHeader: " + frameType(type) + ", " + len);

        xwrite(42);
        xwrite(42);
        xwrite(24);

        if (m_useVarHeaders) {
            xwrite(98);
            hwrite(len);
        } else {
            xwrite(66);
        }

        hwrite(type);
        // A hex header always makes the next data subpacket use a 16-bit CRC.
        m_txCrc32 = 0;
        crc = CRCCalc.updateCRC(type, 0);

        for (n = 0; n < len; ++n) {
            hwrite(hdr[n]);
            crc = CRCCalc.updateCRC((0xFF & hdr[n]), crc);
        }

        crc = CRCCalc.updateCRC(0, CRCCalc.updateCRC(0, crc));
        hwrite(crc >> 8);
        hwrite(crc);

        log("sendHexHeader: crc=" + Integer.toHexString(crc));

        /* Make it printable on remote machine */
        xwrite(015);
        // 0212 is a line feed with the high bit set; receiveHexHeader reads and drops this byte
        // and the carriage return before it.
        xwrite(0212);

        /*
         * Uncork the remote in case a fake XOFF has stopped data flow
         */
        if ((type != 8) && (type != 3)) {
            // A peer of this class passes this 17 as one byte of garbage in receiveHeader, or
            // drops it in zdlRead.
            xwrite(17);
        }

        m_streamOut.flush();
    }

    /**
     * Sends one data subpacket with the CRC width set by the last header. frameend (104 to 107) is
     * written raw after a 24, so zdlRead sees it as 360 to 363 and knows the subpacket has ended.
     */
    protected void sendData(byte[] buf, int len, int frameend)
            throws IOException {
        int crc;
        int n;

        // (frameend - 104) & 3 maps 104 to 107 onto indexes 0 to 3.
        log("sendData: len=" + len + " " + Z_END_NAMES[ (frameend - 104) &
                3] + "  package #" + m_packagesSent);

        switch (m_txCrc32) {
            case 1:
                sendData32(buf, len, frameend);

                break;

            case 2:
                sendDataR32(buf, len, frameend);

                break;

            default:
                // The CRC covers the data and the end code, then gets two zero bytes, and is
                // written high byte first.
                crc = 0;

                for (n = 0; n < len; ++n) {
                    zwrite(buf[n]);
                    crc = CRCCalc.updateCRC((0xFF & buf[n]), crc);
                }

                xwrite(24);
                xwrite(frameend);
                crc = CRCCalc.updateCRC(frameend, crc);
                crc = CRCCalc.updateCRC(0, CRCCalc.updateCRC(0, crc));
                zwrite(crc >> 8);
                zwrite(crc);
        }

        // 107 is followed by 17, the same byte sendHexHeader writes to restart the peer's flow.
        if (frameend == 107) {
            xwrite(021);
        }

        // Only 105 skips the flush, so consecutive 105 blocks are written back to back.
        if (frameend != 105) {
            m_streamOut.flush();
        }

        m_packagesSent++;

        if ((m_packagesSent % 10) == 0) {
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Same layout as the 16-bit path, but the CRC starts at all ones, is complemented, and goes
     * out low byte first; receiveData32 expects that order.
     */
    protected void sendData32(byte[] buf, int len, int frameend)
            throws IOException {
        int crc;
        int n;
        int c;

        crc = 0xFFFFFFFF;

        for (n = 0; n < len; ++n) {
            c = 0xFF & buf[n];
            zwrite(c);
            crc = CRCCalc.updateCRC32(c, crc);
        }

        xwrite(24);
        xwrite(frameend);
        crc = CRCCalc.updateCRC32(frameend, crc);

        crc = ~crc;

        for (n = 0; n < 4; ++n) {
            zwrite(crc);
            crc >>= 8;
        }
    }

    /**
     * Run-length encodes while sending. Each run is held in l with n extra copies. One byte goes
     * out plain (126 becomes 126 64), two go out twice, and longer runs go out as 126 n+65 l, or
     * 126 n+30 for spaces. For example, four 'A' give 126 68 65, which receiveDataR32 expands back
     * to four.
     */
    protected void sendDataR32(byte[] buf, int len, int frameend)
            throws IOException {
        int crc;
        int l, c, n;
        int k;

        crc = 0xFFFFFFFF;
        l = 0xFF & buf[0];
        k = 1;

        // run-length encode repeated bytes using ESC (126) sequences
        if (len == 1) {
            zwrite(l);
            crc = CRCCalc.updateCRC32(l, crc);

            if (l == 126) {
                zwrite(1);
                crc = CRCCalc.updateCRC32(1, crc);
            }
        } else {
            // The loop runs len times and reads buf[1] to buf[len]. On the last pass len is 0, so
            // the equality test fails and the pending run is always flushed; the byte past the
            // data is never written.
            for (n = 0; --len >= 0 && k < buf.length;) {
                c = 0xFF & buf[k++];

                // n counts repeats beyond the first copy and stops at 126, so one escape covers at
                // most 127 bytes.
                if ((c == l) && (n < 126) && (len > 0)) {
                    n++;

                    continue;
                }

                switch (n) {
                    case 0:
                        zwrite(l);
                        crc = CRCCalc.updateCRC32(l, crc);

                        if (l == 126) {
                            zwrite(0100);
                            crc = CRCCalc.updateCRC32(0100, crc);
                        }

                        l = c;

                        continue;

                    // A pair of 126 bytes is not sent twice; it breaks to the escape form below,
                    // giving 126 66 126.
                    case 1:

                        if (l == 126) {
                            break; /* Not suitable for dupping */
                        }

                        zwrite(l);
                        zwrite(l);
                        crc = CRCCalc.updateCRC32(l, crc);
                        crc = CRCCalc.updateCRC32(l, crc);
                        n = 0;
                        l = c;

                        continue;

                    default:
                        break;
                }

                zwrite(126);
                crc = CRCCalc.updateCRC32(126, crc);

                // Spaces with n < 34 need only the count: for example, 5 spaces (n = 4) give 126
                // 34, and the receiver subtracts 29.
                if ((l == ' ') && (n < 34)) {
                    n += 30;
                    zwrite(n);
                    crc = CRCCalc.updateCRC32(n, crc);
                } else {
                    n += 65;
                    zwrite(n);
                    crc = CRCCalc.updateCRC32(n, crc);
                    zwrite(l);
                    crc = CRCCalc.updateCRC32(l, crc);
                }

                n = 0;
                l = c;
            }
        }

        xwrite(24);
        xwrite(frameend);
        crc = CRCCalc.updateCRC32(frameend, crc);
        crc = ~crc;

        for (n = 0; n < 4; ++n) {
            zwrite(crc);
            crc >>= 8;
        }
    }

    /**
     * Builds the pathname title, then either sends the file as plain sectors, or offers a type 4
     * header with the title and reacts to the receiver's answer. Up to 10 attempts are made before
     * throwing.
     */
    protected int sendFileHeader(File source)
            throws IOException {
        long l;
        int k;
        int n;

        int c;
        int errors;
        long lastcrcrq = -1;
        long lastcrcof = -1;
        int crc = 0;

        int i = 0;

        // For a writable file the mode is octal 100000 plus 400 plus 200, written as 100600.
        int mode = 0100000;

        if (!source.canRead()) {
            throw new ZMException("Can't read from " + source.getName());
        }

        mode |= 0x100;

        if (source.canWrite()) {
            mode |= 0x80;
        }

        // The title is the name, a NUL, then the decimal length, octal seconds, octal mode, 3,
        // files left and bytes left, separated by spaces. For example, the first of files of 1500
        // and 2596 bytes ends "1500 ... 100600 3 2 4096"; processHeader parses the same fields.
        String title = source.getName() + '\0' + source.length() + ' ' +
                Long.toOctalString(source.lastModified() / 1000L) + ' ' +
                Integer.toOctalString(mode) + " 3 " + m_filesLeft + ' ' +
                m_txBytesLeft;
        log("sendFileHeader: " + title);

        m_txBytesLeft -= source.length();

        // Once the last file's title is built, both counts are zeroed.
        if (--m_filesLeft <= 0) {
            m_filesLeft = 0;
            m_txBytesLeft = 0;
        }

        if (m_txBytesLeft < 0) {
            m_txBytesLeft = 0;
        }

        // The title is cut to 128 bytes and each char is cast to a byte, keeping its low 8 bits;
        // only bufByteCount bytes are sent in the ZModem path.
        byte[] buf = new byte[128];
        int bufByteCount = Math.min(title.length(), buf.length);

        for (k = 0; k < bufByteCount; k++) {
            buf[k] = (byte) title.charAt(k);
        }

        if (!m_Zmodem) {
            putWCSector(buf, 0, 128);

            // The plain protocol sends the data when the receiver asks for it again, in numbered
            // 1024-byte sectors with the last one padded with ^Z, then EOT. The file is done when
            // the receiver asks for the next pathname.
            getNak();
            // readToBuffer returns 0 at end of file, so a file whose length is a multiple of 1024
            // ends after its last full sector. Sector numbers written as bytes wrap past 255.
            for (k = 1; (n = readToBuffer()) > 0; k++) {
                Arrays.fill(m_txBuffer, n, 1024, (byte) 26);
                putWCSector(m_txBuffer, k, 1024);
            }
            m_fileInput.close();
            xwrite(4);
            m_streamOut.flush();
            getNak();

            return 0;
        }

        errors = 0;

        while (errors < 10) {
            log("sendFileHeader: attempt #" + errors);

            // hdr[0] is left 0; receiveInit reads its bit 1 as a request for variable-length
            // headers.
            m_txHeader[3] = (byte) m_lzConv;
            m_txHeader[2] = (byte) m_lzManag;
            m_txHeader[1] = (byte) m_lzTrans;
            m_txHeader[0] = 0;
            sendBinHeader(4, m_txHeader, 4);
            sendData(buf, bufByteCount, 107);
            sleep(50);

            nextc:

            while (true) {
                // Reads the receiver's answer. The labelled loop lets a CRC request or a restarted
                // header be answered without resending the pathname.
                c = receiveHeader(m_rxHeader);

                switch (c) {
                    // A failed read, types 7 and 8, and a cancel end the transfer at once.
                    case -2:
                    case 7:
                    case 8:
                    case 16:
                        throw new ZMException("Got " + frameType(c) +
                                " on pathname");

                    case -1:
                    case 6:
                        break;

                    // Bytes are skipped with short reads until a 42 starts a new header, which is
                    // then read. A zero byte or failed read ends the skip and counts as a failed
                    // attempt.
                    case 1:

                        while ((c = zread(50)) > 0) {
                            if (c == 42) {
                                continue nextc;
                            }
                        }

                        break;

                    // A refused file closes the input and returns the frame type; since it is not
                    // -1, SndTask counts the file as sent.
                    case 5:
                    case 12:
                        log("Receiver sent ZSKIP, check receiver overwrite settings");
                        m_fileSkipped++;
                        m_fileInput.close();

                        return c;

                    case 9:
                        m_fileInput.seek(m_rxPosition);
                        // m_lastSync is set one below the start so the first block cannot match it
                        // and end early with 107; for example, a start of 0 gives -1.
                        m_lastSync = (m_maxByteCnt = m_byteCnt = m_txPosition = m_lastRxPos =
                                m_rxPosition) - 1;

                        return sendFileData();

                    // The start offset comes from hdr[6] to hdr[9], little-endian. receiveHeader
                    // zeroes bytes past the received length, so a 4-byte header gives 0.
                    case 13:
                        l = m_rxHeader[9] & 0xff;
                        l = (l << 8) + (m_rxHeader[8] & 0xff);
                        l = (l << 8) + (m_rxHeader[7] & 0xff);
                        l = (l << 8) + (m_rxHeader[6] & 0xff);

                        if ((m_rxPosition != lastcrcrq) || (l != lastcrcof)) {
                            lastcrcrq = m_rxPosition;
                            crc = 0xFFFFFFFF;
                            m_byteCnt = l;
                            m_fileInput.seek(m_byteCnt);
                            i = 0;

                            while (true) {
                                // i starts at 0, so byte 22 is written before the first read and
                                // then every 33rd read while m_zMaxLen is 1024.
                                if (--i < 0) {
                                    i = 32768 / m_zMaxLen;
                                    xwrite(22);
                                    m_streamOut.flush();
                                }

                                n = readToBuffer();
                                m_byteCnt += n;

                                if (m_byteCnt > m_maxByteCnt) {
                                    m_maxByteCnt = m_byteCnt;
                                }

                                for (k = 0; k < n; k++) {
                                    c = m_txBuffer[k] & 0xff;
                                    crc = CRCCalc.updateCRC32(c, crc);
                                }

                                // Reads whole 1024-byte blocks, so the CRC can cover past the
                                // requested position. For example, a request up to 1500 from
                                // offset 0 covers 2048 bytes if the file is that long.
                                if ((n <= 0) || (m_byteCnt >= lastcrcrq)) {
                                    crc = ~crc;

                                    break;
                                }
                            }
                        }

                        // The 32-bit CRC goes back in a type 13 header, and the loop waits for the
                        // next answer.
                        storeIntHdr(crc);
                        sendBinHeader(13, m_txHeader, 4);

                        continue nextc;

                    default:
                        log("Got " + c + " frame type on pathname");

                        break;
                }

                errors++;

                break;
            }
        }

        throw new ZMException("sendFileHeader error: all attempts failed");
    }

    /**
     * Streams the file from m_txPosition as frames of 1024-byte subpackets, reacting to
     * acknowledgements, restart requests and skips. Returns -1 on failure, 0 after an accepted end
     * of file, and other codes for skips.
     */
    protected int sendFileData()
            throws IOException {
        int c = 0;
        int n;
        int e;
        int junkcount = 0;
        long tcount = 0;
        int newcnt;
        int txwcnt;
        // c starts at 3 with forcedChar set, so the first pass acts as if a matching
        // acknowledgement had arrived and streams from the offset already seeked, without reading
        // a header.
        m_beenHereb4 = 0;
        boolean forcedChar = true;
        c = 3;

        nextblk:

        while (true) {
            // When forcedChar is set, c already holds a reply read by the loops below, so no new
            // header is read.
            if (!forcedChar) {
                junkcount = 0;
                log("sendFileData: call receiverResponce");
                c = receiverResponce(0);
            } else {
                forcedChar = false;
            }

            log("sendFileData: c=" + c);

            switch (c) {
                // A type 1 reply here closes the file and returns 5, which SndTask treats like any
                // result other than -1.
                case 1:
                    m_fileInput.close();

                    return 5;

                case 3:
                case 9:
                    break;

                case 5:
                    m_fileSkipped++;
                    m_fileInput.close();

                    return c;

                default:
                    m_fileInput.close();

                    return -1;
            }

            // process input
            while (the_reader.available() != 0) {
                // Drains bytes the receiver sent before the frame starts: 19 pauses by one more
                // read with timeout 100, and 24 or 42 means a header, whose result replaces c.
                switch (zread(1)) {
                    case 19: // Wait a while
                        zread(100);

                        continue;

                    case 24:
                    case 42:
                        c = receiverResponce(1);
                        forcedChar = true;

                        continue nextblk;

                    default:
                        ;
                }
            }

            // newcnt counts down the receiver's buffer size, and txwcnt counts bytes since the
            // last 106.
            newcnt = m_rxBufLen;
            txwcnt = 0;
            storeIntHdr((int) m_txPosition);
            // The type 10 header is not flushed, so it goes out together with the first block.
            sendBinHeader(10, m_txHeader, 4);

            do {
                n = readToBuffer();

                // Picks the end code for this block: 104 at end of file, and 107 (wait for a
                // reply) after too much stray input, on the first block after a repeated restart,
                // or when the receiver's buffer is full. 106 marks every m_txWsPas bytes, and 105
                // streams on.
                if (m_eofSeen) {
                    e = 104;
                } else if (junkcount > 3) {
                    e = 107;
                } else if (m_byteCnt == m_lastSync) {
                    e = 107;
                } else if (m_rxBufLen != 0 && ((newcnt -= n) <= 0)) {
                    e = 107;
                } else if (m_txWindow != 0 && ((txwcnt += n) >= m_txWsPas)) {
                    txwcnt = 0;
                    e = 106;
                } else {
                    e = 105;
                }

                log("ZMODEM: m_txPosition=" + m_txPosition + " m_byteCnt=" +
                        m_byteCnt + " m_lastSync=" + m_lastSync);

                sendData(m_txBuffer, n, e);
                // Computed before m_byteCnt moves, so listeners see the offset just after this
                // block.
                long sentCount = m_byteCnt + n;
                notifyTransferData(sentCount);
                m_byteCnt = m_txPosition += n;

                if (m_byteCnt > m_maxByteCnt) {
                    m_maxByteCnt = m_byteCnt;
                }

                // After 107 the loop returns to the top with forcedChar clear, so
                // receiverResponce(0) waits for an acknowledgement of exactly m_txPosition.
                if (e == 107) {
                    continue nextblk;
                }

                m_streamOut.flush();

                // process input
                while (the_reader.available() != 0) {
                    switch (zread(1)) {
                        case 19: // Wait a while
                            zread(100);

                            break;

                        case 24:
                        case 42:
                            // A matching type 3 acknowledgement lets streaming continue. Any other
                            // reply ends the open frame with an empty 104 subpacket, then restarts
                            // with that reply in c.
                            c = receiverResponce(1);

                            if (c == 3) {
                                continue;
                            }

                            sendData(m_txBuffer, 0, 104);
                            log(
                                    "Dinna wanna starta ping-pong game.");
                            forcedChar = true;

                            continue nextblk;

                        default:
                            ;
                    }

                    // Counts bytes that did not lead to an acknowledgement; more than 3 make the
                    // next block end with 107.
                    junkcount++;
                }

                if (m_txWindow != 0) {
                    // While the unacknowledged span (m_txPosition minus the last acknowledged
                    // position) reaches the window, the frame is closed with an empty 106 and the
                    // code waits. For example, 31 blocks with no acknowledgement hit a window of
                    // 31744.
                    while ((tcount = (m_txPosition - m_lastRxPos)) >=
                            m_txWindow) {
                        log(tcount + " window: " + m_txWindow);

                        if (e != 106) {
                            sendData(m_txBuffer, 0, e = 106);
                        }

                        c = receiverResponce(1);

                        if (c != 3) {
                            sendData(m_txBuffer, 0, 104);
                            forcedChar = true;

                            continue nextblk;
                        }
                    }

                    log(" window: " + tcount);
                }
            } while (!m_eofSeen);

            // EOF...
            for (;;) {
                // The type 11 header carries the final offset. forcedChar skips resending it after
                // a type 3 reply, so the next reply is simply read.
                if (!forcedChar) {
                    storeIntHdr((int) m_txPosition);
                    sendBinHeader(11, m_txHeader, 4);
                } else {
                    forcedChar = false;
                }

                // A type 1 answer ends the file with 0, a skip returns with the skip counted, a
                // NAK resends the end header, a restart request goes back to streaming, and
                // anything else fails with -1.
                switch (receiverResponce(0)) {
                    case -1:
                        break;

                    case 1:
                        m_fileInput.close();

                        return 0;

                    case 3:
                        forcedChar = true;

                        continue;

                    case 5:
                        m_fileSkipped++;
                        m_fileInput.close();

                        return c;

                    case 6:

                        continue;

                    // Continues at the top of the block loop with forcedChar clear, so another
                    // reply is read before data resumes.
                    case 9:

                        continue nextblk;

                    default:
                        log("Got " + c + " trying to send end of file");

                        break;
                }

                m_fileInput.close();

                return -1;
            }
        }
    }

    /**
     * Reads headers until one decides how sending goes on. flag 0 ignores acknowledgements of any
     * position other than m_txPosition, while flag 1 accepts them; unrecognised types, including
     * 6, get a type 6 header back and the loop reads again.
     */
    protected int receiverResponce(int flag)
            throws IOException {
        int c;

        for (;;) {
            switch (c = receiveHeader(m_rxHeader)) {
                case -2:
                case 7:
                case 8:
                case 16:
                    log("receiverResponce: Got " + frameType(c) +
                            " sending data");

                    return -1;

                case 1:
                    return c;

                // Every type 3 header advances m_lastRxPos, which drives the window check in
                // sendFileData, even when the loop then keeps waiting.
                case 3:
                    m_lastRxPos = m_rxPosition;

                    if ((flag == 0) && (m_txPosition != m_rxPosition)) {
                        continue;
                    }

                    return 3;

                case 5:
                    m_fileSkipped++;

                    return c;

                case 9:

                    // A request beyond what has been read is returned as 9 without seeking, so
                    // sendFileData carries on from its current offset.
                    if (m_rxPosition > m_byteCnt) {
                        log("receiverResponce: m_rxPosition=" +
                                m_rxPosition + " m_byteCnt=" + m_byteCnt +
                                " Maxbytcnt=" + m_maxByteCnt);

                        if (m_rxPosition > m_maxByteCnt) {
                            log("receiverResponce: Nonstandard Protocol at " +
                                    m_rxPosition);
                        }

                        return 9;
                    }

                    // Rewinds the file and every position counter to the requested offset and
                    // clears the end-of-file flag, so the data is read again.
                    m_fileInput.seek(m_rxPosition);
                    m_eofSeen = false;
                    m_byteCnt = m_lastRxPos = m_txPosition = m_rxPosition;

                    // Counts repeats of the same offset: from the sixth request on, m_zMaxLen
                    // halves down to 32 (1024, 512, 256, 128, 64, 32), and the fourteenth request
                    // returns -1.
                    if (m_lastSync == m_rxPosition) {
                        if (++m_beenHereb4 > 12) {
                            log("receiverResponce: Can't send block");

                            /* Tried nearly everything by now. Give up */
                            return -1;
                        }

                        if ((m_beenHereb4 > 4) && (m_zMaxLen > 32)) {
                            m_zMaxLen /= 2;
                        }
                    } else {
                        m_beenHereb4 = 0;
                    }

                    m_lastSync = m_rxPosition;

                    return c;

                default:
                    sendBinHeader(6, m_txHeader, 4);
            }
        }
    }

    /**
     * Fills m_txBuffer from the current file. Any read shorter than 1024 bytes, including end of
     * file (-1, turned into 0), sets m_eofSeen, which ends the stream in sendFileData.
     */
    protected int readToBuffer()
            throws IOException {
        int n = m_fileInput.read(m_txBuffer, 0, 1024);

        if (n < 1024) {
            m_eofSeen = true;
        }

        if (n < 0) {
            n = 0;
        }

        log("readToBuffer: " + n + " bytes m_eofSeen=" + m_eofSeen);

        return n;
    }

    /**
     * Stores pos little-endian; for example, 1500 (0x5DC) becomes 0xDC 0x05 0 0, logged as the
     * signed bytes -36, 5, 0, 0. recoverInHdr reads it back.
     */
    protected void storeIntHdr(int pos) {
        m_txHeader[0] = (byte) (pos & 0xFF);
        m_txHeader[1] = (byte) ((pos >>> 8) & 0xFF);
        m_txHeader[2] = (byte) ((pos >>> 16) & 0xFF);
        m_txHeader[3] = (byte) ((pos >>> 24) & 0xFF);
        log(
                "storeIntHdr(" + m_txHeader[0] + ", " + m_txHeader[1] +
                ", " + m_txHeader[2] + ", " + m_txHeader[3] + ") = " + pos);
    }

    /**
     * Chooses the protocol from receiveInit's result. 0 means no ZModem header arrived in 15
     * tries, so files come as plain sectors until an empty pathname; 15 means the session closed
     * normally; any other value except -1 leads to rzFiles.
     */
    protected int receiveFiles(File dir)
            throws IOException {
        int ret;

        // Plain sectors are requested with 67 (CRC) from the start.
        m_crcFlag = true;
        ret = receiveInit();

        if (ret != 0) {
            if (ret == 15) {
                return 0;
            } else if (ret == -1) {
                cancelIt();

                return -1;
            }

            return rzFiles(dir);
        }

        do {
            if (fetchPathName(m_rxBuffer) == -1) {
                cancelIt();

                return -1;
            }

            // A pathname sector whose first byte is 0 ends the batch normally.
            if (m_rxBuffer[0] == 0) {
                return 0;
            }
        } while ((processHeader(m_rxBuffer, dir) == 0) && (processSector() != -1));

        cancelIt();

        return -1;
    }

    /**
     * Receives ZModem files one after another. After an accepted (11) or refused (5 or 12) file it
     * calls receiveInit again, which returns 4 with the next pathname or 15 when the sender closes
     * the session.
     */
    protected int rzFiles(File dir)
            throws IOException {
        int c;

        for (;;) {
            c = rzFile(dir);

            switch (c) {
                case -1:
                    return -1;

                case 5:
                case 11:
                case 12:

                    switch (receiveInit()) {
                        case 4:

                            continue;

                        case 15:
                            return 0;

                        default:

                            return -1;
                    }

                default:

                    return c;
            }
        }
    }

    /**
     * Receives the file whose pathname subpacket receiveInit left in m_rxBuffer. It requests data
     * from m_rxBytes with type 9 headers, writes each subpacket that passes its CRC, and returns
     * 11 when the end offset matches.
     */
    protected int rzFile(File dir)
            throws IOException {
        int c;
        // Error budget: each timeout, CRC error, NAK or unexpected header takes one, an exception
        // follows when it drops below 0, and every good subpacket resets it to 20.
        int n = 35;

        m_eofSeen = false;
        m_rxBytes = 0;
        c = processHeader(m_rxBuffer, dir);

        if (c != 0) {
            // A refused file (5) is remembered so that receiveInit's next init header carries that
            // type once.
            m_receiveInitHdrType = c;

            return c;
        }

        boolean skipNextHdr = false;

        nxthdr:

        for (;;) {
            // skipNextHdr is set after a frame ended by the sender, so the next header is read
            // without sending another position request.
            if (!skipNextHdr) {
                storeIntHdr((int) m_rxBytes);
                sendHexHeader(9, m_txHeader, 4);
            }

            skipNextHdr = false;
            c = receiveHeader(m_rxHeader);
            log("rzFile: receiveHeader returned " + frameType(c));

            switch (c) {
                case -2:

                    if (--n < 0) {
                        throw new ZMException("rzFile: TIMEOUT " + c);
                    }

                    continue;

                case -1:

                    if (--n < 0) {
                        throw new ZMException("Persistent CRC or other " +
                                "ERROR");
                    }

                    // Sends the sender's attention string before asking again for the same
                    // position.
                    zmPutString(m_attnString);

                    continue;

                // A repeated pathname header has its subpacket read and dropped, then the position
                // is requested again.
                case 4:
                    receiveData(m_rxBuffer, 1024);

                    continue;

                case 5:
                    m_fileTime = 1;
                    closeOutputFile();
                    log("Sender SKIPPED file");

                    return c;

                case 6:

                    if (--n < 0) {
                        throw new ZMException("rzFile: got ZNAK " + c);
                    }

                    continue;

                case 10:

                    // Data for any offset other than the bytes written so far is refused with the
                    // attention string and a new request.
                    if (recoverInHdr(m_rxHeader) != m_rxBytes) {
                        if (--n < 0) {
                            throw new ZMException("Data has bad addr");
                        }

                        zmPutString(m_attnString);

                        continue;
                    }

                    nxtdata:

                    for (;;) {
                        log("rzFile: " + m_rxBytes);
                        // Each decoded subpacket returns its end code as 360 to 363, which are 104
                        // to 107 with bit 0x100 added by zdlRead.
                        c = receiveData(m_rxBuffer, 1024);
                        notifyTransferData(m_rxBytes + m_rxBytesCount);

                        switch (c) {
                            case -2:

                                if (--n < 0) {
                                    throw new ZMException("TIMEOUT");
                                }

                                continue nxthdr;

                            case -1:

                                if (--n < 0) {
                                    throw new ZMException(
                                            "Persistent CRC or " +
                                            "other ERROR");
                                }

                                zmPutString(m_attnString);

                                continue nxthdr;

                            case 16:
                                throw new ZMException("Sender CANcelled");

                            // 360 ends the frame: the data is kept and the next header, usually
                            // type 11 or a new type 10, is read without a request.
                            case 360:
                                n = 20;
                                putSector(m_rxBuffer, m_rxBytesCount);
                                m_rxBytes += m_rxBytesCount;
                                skipNextHdr = true;

                                continue nxthdr;

                            // 361 means more subpackets follow in the same frame.
                            case 361:
                                n = 20;
                                putSector(m_rxBuffer, m_rxBytesCount);
                                m_rxBytes += m_rxBytesCount;

                                continue nxtdata;

                            // 362 is acknowledged with a type 3 header carrying m_rxBytes while
                            // the sender keeps streaming; receiverResponce uses it to move its
                            // window.
                            case 362:
                                n = 20;
                                putSector(m_rxBuffer, m_rxBytesCount);
                                m_rxBytes += m_rxBytesCount;
                                storeIntHdr((int) m_rxBytes);
                                sendHexHeader(3, m_txHeader, 4);

                                continue nxtdata;

                            // 363 waits for the sender: it writes 17 and a type 3 header with the
                            // new total, then reads the next header without a request.
                            case 363:
                                n = 20;
                                putSector(m_rxBuffer, m_rxBytesCount);
                                m_rxBytes += m_rxBytesCount;
                                storeIntHdr((int) m_rxBytes);
                                xwrite(021);
                                sendHexHeader(3, m_txHeader, 4);
                                skipNextHdr = true;

                                continue nxthdr;

                            default:
                                continue nxthdr;
                        }
                    }

                case 11: {
                    int recover = recoverInHdr(m_rxHeader);

                    log("recoverInHdr=" + recover + "  m_rxBytes=" +
                            m_rxBytes);

                    // An end offset that differs from the bytes written is ignored, and the next
                    // header is read without a new request.
                    if (recover != m_rxBytes) {
                        skipNextHdr = true;

                        continue;
                    }

                    closeOutputFile();
                    notifyTransferDone();
                    m_fileReceived++;
                    log("rzFile: normal EOF");

                    return c;
                }

                case 16:
                    throw new ZMException("Sender CANcelled");

                default:
                    log("rzFile: Wrong header " + c);

                    if (--n < 0) {
                        throw new ZMException("rzFile: Wrong header " + c);
                    }
            }
        }
    }

    /**
     * Decides binary or text and append or overwrite from the sender's and local options, parses
     * the pathname subpacket, and opens the output file. Returns 0 to go ahead, or 5 to refuse the
     * file.
     */
    protected int processHeader(byte[] name, File dir)
            throws IOException {
        int k;
        int n1;
        boolean appendMode = false;
        m_thisBinary = m_rxBinary;

        // A local value of 0 keeps the sender's conversion; any other local value replaces it.
        // With the defaults both are 1, so files are binary and overwritten.
        if ((m_zconv == 1) && (m_lzConv != 3)) {
            m_lzConv = (byte) m_zconv;
        }

        if (m_lzConv != 0) {
            m_zconv = m_lzConv;
        }

        if (m_lzManag != 0) {
            m_zmanag = m_lzManag;
        }

        if (!m_rxBinary && (m_zconv == 2)) {
            m_thisBinary = false;
        }

        // Append mode is chosen only when the conversion is not 1 and management is 3.
        if (m_zconv == 1) {
            m_thisBinary = true;
        } else if (m_zmanag == 3) {
            appendMode = true;
        }

        m_rxBytesLeft = 2000000000;
        m_fileMode = 0;
        m_fileTime = 0;

        // An empty name returns 0 without opening a file; receiveFiles checks for that case before
        // calling here.
        if ((name == null) || (name[0] == 0)) {
            return 0;
        }

        int zeroPos1;
        log("processHeader: m_rxBytesCount=" + m_rxBytesCount);
        // The file name runs up to the first NUL within the received bytes.
        int zeroPos = m_rxBytesCount;

        for (k = 0; k < m_rxBytesCount; k++) {
            if (name[k] == 0) {
                zeroPos = k;

                break;
            }
        }

        String fileName = new String(name, 0, zeroPos);
        log("file name=" + fileName);
        zeroPos++;

        // Steps back over trailing NUL bytes, so sector padding is left out of the field string.
        for (zeroPos1 = m_rxBytesCount; (name[zeroPos1 - 1] == 0); zeroPos1--) {
        }

        String str = new String(name, zeroPos, zeroPos1 - zeroPos);
        log("zeroPos=" + zeroPos + "  zeroPos1=" + zeroPos1);

        log("Parsing string: " + str);
        n1 = str.indexOf(" ");

        if (n1 == -1) {
            throw new ZMException("Wrong rx header format (2)");
        }

        // Decimal length; a value above Integer.MAX_VALUE throws NumberFormatException and ends
        // the receive.
        m_rxBytesLeft = Integer.parseInt(str.substring(0, n1));
        str = str.substring(n1 + 1);
        log("m_rxBytesLeft=" + m_rxBytesLeft);
        notifyTransferBegin(fileName, m_rxBytesLeft);
        n1 = str.indexOf(" ");

        if (n1 == -1) {
            // Modification time in octal seconds. When no space follows, the whole rest is the
            // time, and the remaining fields default to 0.
            m_fileTime = Long.parseLong(str, 8);
            str = "";
        } else {
            m_fileTime = Long.parseLong(str.substring(0, n1), 8);
            str = str.substring(n1 + 1);
        }

        log("m_fileTime=" + m_fileTime);
        n1 = str.indexOf(" ");

        if (n1 > 0) {
            // Octal mode; n1 > 0 means a leading space also leaves the mode at 0.
            m_fileMode = Integer.parseInt(str.substring(0, n1), 8);
            str = str.substring(n1 + 1);
        } else {
            m_fileMode = 0;
        }

        log("m_fileMode=" + m_fileMode);
        n1 = str.indexOf(" ");

        // Drops the field after the mode (sendFileHeader writes 3 there).
        if (n1 > 0) {
            str = str.substring(n1 + 1);
        }

        n1 = str.indexOf(" ");

        if (n1 > 0) {
            m_rxFilesleft = Integer.parseInt(str.substring(0, n1));
            str = str.substring(n1 + 1);
        } else {
            m_rxFilesleft = 0;
        }

        log("m_rxFilesleft=" + m_rxFilesleft);

        // A total that does not parse leaves the previous value in m_rxTotalLeft.
        try {
            if (str.length() > 0) {
                m_rxTotalLeft = Long.parseLong(str.trim());
            } else {
                m_rxTotalLeft = 0;
            }
        } catch (NumberFormatException nfe) {
            log(nfe.toString());
        }

        log("m_rxTotalLeft=" + m_rxTotalLeft);
        m_zmanag &= 0x1f;

        // Management value 7 refuses the file before anything is opened.
        if (m_zmanag == 7) {
            return 5;
        }

        long rxBytes = openOutputFile(dir, fileName, appendMode);

        if (m_fileOutputDescr == null) {
            log("Curren rx file: none");
        } else {
            log("Curren rx file: " + m_fileOutputDescr.getName());
        }

        if (m_thisBinary) {
            // In append mode with conversion 3 and existing data, management 5 refuses the file
            // when the local copy's lastModified is not below the sent time value.
            if ((m_zconv == 3) && (rxBytes > 0)) // Resume or Append
            {
                log("Crash recovery at " + rxBytes);

                if (
                        ((m_zmanag & 0x1f) == 5) &&
                        (m_fileOutputDescr.lastModified() >= m_fileTime)
                ) {
                    return 5;
                }
            }
        }

        return 0;
    }

    /**
     * Closes any previous output, rejects names that resolve outside dir, creates missing parent
     * directories, and opens the file. Returns the length kept in append mode, or 0 after
     * truncating.
     */
    protected long openOutputFile(File dir, String name, boolean appendMode)
            throws IOException {
        closeOutputFile();

        File target = new File(dir, name);

        // A null dir is checked against the current directory, matching how new File(null, name)
        // resolves.
        if (!isWithinDirectory((dir != null) ? dir : new File("."), target)) {
            throw new ZMException("Invalid file name: " + name);
        }

        m_fileOutputDescr = target;

        // Creates the directories of names with a path, such as "sub/a.txt", before the file is
        // opened.
        File reqDir = new File(m_fileOutputDescr.getParent());

        if (!reqDir.exists()) {
            reqDir.mkdirs();
        }

        m_fileOutput = new RandomAccessFile(m_fileOutputDescr, "rw");
        log("openOutputFile " + m_fileOutputDescr.getName());

        if (appendMode) {
            m_fileOutput.seek(m_fileOutput.length());

            return m_fileOutput.length();
        }

        m_fileOutput.setLength(0);

        return 0;
    }

    /**
     * Compares canonical paths with a separator appended to the base, so "/in/a" passes for base
     * "/in", while "/in2/a" and a name containing ".." that resolves above "/in" do not.
     */
    private static boolean isWithinDirectory(File base, File target)
            throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();

        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }

        return targetPath.startsWith(basePath);
    }

    /**
     * Clears both fields even if close throws, so a later write cannot reach the old file.
     */
    protected void closeOutputFile() {
        log("closeOutputFile");

        if (m_fileOutput != null) {
            try {
                m_fileOutput.close();
            } catch (IOException ex) {
                log("Error closing " + ex.toString());
            }
        }

        m_fileOutput = null;
        m_fileOutputDescr = null;
    }

    /**
     * Receives plain sectors for one file. It sends the request byte, accepts the next sector
     * number in sequence (wrapping after 255), acknowledges duplicates without writing, and ends
     * on end of transmission.
     */
    protected int processSector()
            throws IOException {
        int sectnum;
        int sectcurr;
        int cblklen;
        byte sendchar;
        m_firstSec = true;
        sectnum = 0;
        m_eofSeen = false;
        sendchar = m_crcFlag ? (byte) 67 : (byte) 21;

        for (;;) {
            xwrite(sendchar);
            m_streamOut.flush();
            m_linLeft = 0;
            // Sector numbers that are multiples of 128, including the first, get 130 as timeout
            // argument and the others 50.
            sectcurr = getWCSector(m_rxBuffer, ((sectnum &
                    0177) != 0) ? 50 : 130);

            if (sectcurr == ((sectnum + 1) & 0377)) {
                sectnum++;
                // Writes no more than the declared length. For example, a 1500-byte file in
                // 1024-byte sectors writes 1024 then 476, dropping the padding.
                cblklen = (m_rxBytesLeft > m_blockLength)
                        ? m_blockLength : m_rxBytesLeft;
                putSector(m_rxBuffer, cblklen);

                if ((m_rxBytesLeft -= cblklen) < 0) {
                    m_rxBytesLeft = 0;
                }

                sendchar = 6;
            } else if (sectcurr == (sectnum & 0377)) {
                sendchar = 6;
                log("Received dup Sector");
            } else if (sectcurr == -10) {
                closeOutputFile();
                m_fileReceived++;
                xwrite(6);
                m_streamOut.flush();
                m_linLeft = 0;

                return 0;
            } else if (sectcurr == -1) {
                return -1;
            } else {
                throw new ZMException("Sync Error");
            }
        }
    }

    /**
     * Asks for the pathname sector and accepts only sector 0. End of transmission is acknowledged
     * and the request repeated, and anything else returns -1.
     */
    protected int fetchPathName(byte[] rpn)
            throws IOException {
        int c;

        // Drops stale input so the sector read starts clean.
        purgeLine();

        for (;;) {
            m_firstSec = true;
            m_eofSeen = false;
            c = 21;

            if (m_crcFlag) {
                c = 67;
            }

            xwrite(c);
            m_streamOut.flush();
            m_linLeft = 0;

            switch (c = getWCSector(rpn, 100)) {
                case 0:
                    xwrite(6);
                    m_streamOut.flush();

                    return 0;

                case -10:
                    xwrite(6);
                    m_streamOut.flush();
                    m_linLeft = 0;
                    // Drops one more byte after the acknowledgement before asking again.
                    zread(1);

                    continue;

                default:
                    return -1;
            }
        }
    }

    /**
     * Reads one plain sector into rxbuf and returns its number, -1 on a bad CRC, or -10 on end of
     * transmission. Up to 10 tries, for cancel bytes or timeouts during the first sector, are made
     * before cancelling.
     */
    protected int getWCSector(byte[] rxbuf, int maxtime)
            throws IOException {
        int errors;
        int oldcrc;
        int firstch;
        int sectcurr;
        int checksum;
        int wcj;
        int counter = 0;
        m_rxLast = 0;

        for (errors = 0; errors < 10; errors++) {
            firstch = zread(maxtime);

            if (firstch == 2) {
                m_blockLength = 1024;
            } else if (firstch == 1) {
                m_blockLength = 128;
            } else if ((firstch != 4) && (firstch != 24) && (firstch != -2)) {
                throw new ZMException("Sector number garbled");
            }

            // The number plus its complement must add to 0xFF, for example 3 + 252; otherwise the
            // byte falls through to the final branch and throws.
            if (((firstch == 1) || (firstch == 2)) &&
                    ((sectcurr = zread(1)) + (oldcrc = zread(1)) == 0xFF)) {
                checksum = 0;

                oldcrc = 0;

                for (wcj = 0; wcj < m_blockLength; wcj++) {
                    if ((firstch = zread(1)) < 0) {
                        throw new ZMException("TIMEOUT");
                    }

                    oldcrc = CRCCalc.updateCRC(firstch, oldcrc);
                    rxbuf[counter++] = (byte) firstch;
                    checksum += firstch;
                }

                if ((firstch = zread(1)) < 0) {
                    throw new ZMException("TIMEOUT");
                }

                // In CRC mode both CRC bytes are run through the CRC, so zero in the low 16 bits
                // means a match.
                if (m_crcFlag) {
                    oldcrc = CRCCalc.updateCRC(firstch, oldcrc);

                    if ((firstch = zread(1)) < 0) {
                        throw new ZMException("TIMEOUT");
                    }

                    oldcrc = CRCCalc.updateCRC(firstch, oldcrc);

                    if ((oldcrc & 0xFFFF) != 0) {
                        log("getWCSector: Bad CRC " +
                                Integer.toHexString(oldcrc));

                        return -1;
                    } else {
                        m_firstSec = false;

                        return sectcurr;
                    }
                } else if (((checksum - firstch) & 0377) == 0) {
                    m_firstSec = false;

                    return sectcurr;
                } else {
                    throw new ZMException("Checksum");
                }
            } else if ((firstch == 4) && (m_linLeft == 0)) {
                return -10;
            } else if (firstch == 24) {
                if (m_rxLast == 24) {
                    throw new ZMException("Sender CANcelled");
                }

                m_rxLast = 24;

                continue;
            } else if (firstch == -2) {
                if (!m_firstSec) {
                    throw new ZMException("TIMEOUT");
                } else {
                    m_rxLast = 0;

                    while (zread(1) != -2) {
                    }

                    if (m_firstSec) {
                        xwrite(m_crcFlag ? 67 : 21);
                        m_streamOut.flush();
                        m_linLeft = 0;

                        continue;
                    }

                    maxtime = 40;
                    xwrite(21);
                    m_streamOut.flush();
                    m_linLeft = 0;

                    continue;
                }
            } else {
                throw new ZMException("Got " + firstch + " sector header");
            }
        }

        // Writes the cancel string after 10 tries without a sector.
        cancelIt();

        return -1;
    }

    /**
     * Sends this receiver's init header and handles what comes back. It returns 4 with a pathname
     * ready in m_rxBuffer, 15 when the sender closes the session, -1 on cancel, and 0 after 15
     * tries, which receiveFiles takes as a plain-protocol sender.
     */
    protected int receiveInit()
            throws IOException {
        int c;
        int n = 0;

        while (n < 15) {
            log("receiveInit: attempt #" + n);
            storeIntHdr(0);
            // Flags byte: 39 | 8 is 0x2F, or 0x6F when encoding control codes. getRxIniPars reads
            // 0x20 as 32-bit CRC, 8 as run-length data, 0x40 as escaping and bit 1 as window
            // allowed.
            m_txHeader[3] = (byte) 39;

            if (m_encodeCtrlChars) {
                m_txHeader[3] |= 0x40;
            }

            m_txHeader[3] |= 8;

            // Bit 1 asks for variable-length headers; hdr[0] and hdr[1] stay 0, so the sender's
            // buffer size is 0 and its buffer check is off.
            m_txHeader[2] = 1;
            sendHexHeader(m_receiveInitHdrType, m_txHeader, 4);

            // A refusal type is sent only once, then later init headers are type 1 again.
            if (m_receiveInitHdrType == 5) {
                m_receiveInitHdrType = 1;
            }

            nxthdr:

            while (true) {
                c = receiveHeader(m_rxHeader);

                switch (c) {
                    case 0:

                        // The sender's opening type 0 header; SndTask puts 0x80 in hdr[0], which
                        // turns on variable-length headers here, and the loop sends the init
                        // header again.
                        if ((m_rxHeader[0] & 0x80) != 0) {
                            m_useVarHeaders = true;
                        }

                        break nxthdr;

                    // Takes the escaping choice from bit 0100 of hdr[3], reads the attention
                    // string, and acknowledges with a type 3 header carrying 1, or a type 6 header
                    // on failure.
                    case 2:
                        m_encodeCtrlChars = (0100 & m_rxHeader[3]) != 0;

                        if (receiveData(m_attnString, 32) == 363) {
                            storeIntHdr(1);
                            sendHexHeader(3, m_txHeader, 4);
                        } else {
                            sendHexHeader(6, m_txHeader, 4);
                        }

                        continue;

                    // Keeps the sender's conversion bytes for processHeader, then needs the
                    // pathname subpacket to end with 363 (sent as 107 by sendFileHeader);
                    // otherwise it answers 6 and waits.
                    case 4:
                        m_zconv = (byte) m_rxHeader[3];
                        m_zmanag = (byte) m_rxHeader[2];
                        m_ztrans = (byte) m_rxHeader[1];

                        if ((m_rxHeader[0] & 1) != 0) {
                            m_useVarHeaders = true;
                        }

                        m_receiveInitHdrType = 1;
                        c = receiveData(m_rxBuffer, 1024);

                        if (c == 363) {
                            return 4;
                        }

                        sendHexHeader(6, m_txHeader, 4);

                        continue;

                    // ackBibi completes the exchange begun by the sender's sayBibi.
                    case 8:
                        ackBibi();

                        return 15;

                    case 15:
                        continue;

                    case 16:
                        return -1;

                    // Answers with a type 3 header carrying the fixed value from getFreeDiskSpace.
                    case 17:
                        storeIntHdr(getFreeDiskSpace());
                        sendHexHeader(3, m_txHeader, 4);

                        continue;

                    case 18:
                        sendHexHeader(6, m_txHeader, 4);
                        log("ZCOMMAND: Not applicable to Java version");

                        continue;

                    default:
                        break nxthdr;
                }
            }

            n++;
        }

        return 0;
    }

    /**
     * Decodes one data subpacket into buf with the CRC width of the last header received. It
     * returns the end code (360 to 363) or -1, and throws on timeout, cancel or a bad escape.
     */
    protected int receiveData(byte[] buf, int length)
            throws IOException {
        // Each call pauses 10 ms before reading.
        sleep(10);
        log("receiveData: m_rxCrc32=" + m_rxCrc32 + "  package #" +
                m_packagesReceived);
        m_packagesReceived++;

        if ((m_packagesReceived % 10) == 0) {
            Runtime.getRuntime().gc();
        }

        switch (m_rxCrc32) {
            case 1:
                return receiveData32(buf, length);

            case 2:
                return receiveDataR32(buf, length);

            default:
                m_rxBytesCount = 0;

                int crc = 0;
                int c;

                // Allows up to length + 1 bytes before giving up with -1.
                while (m_rxBytesCount <= length) {
                    c = zdlRead();

                    // Bits above 0xFF mark a value from zdlRead that is not data: -2, 280 for
                    // cancel, or 360 to 363 for an end code.
                    if ((c & ~0377) != 0) {
                        for (;;) {
                            switch (c) {
                                case -2:
                                    throw new ZMException("TIMEOUT");

                                case 280:
                                    throw new ZMException("Sender Canceled");

                                case 360:
                                case 361:
                                case 362:
                                case 363: {
                                    int d = c;
                                    // The CRC covers the end code's low byte (for example 360 &
                                    // 0377 is 104), as sendData did, then the two CRC bytes.
                                    crc = CRCCalc.updateCRC((0377 & c), crc);

                                    // If a CRC byte read is itself a flagged value, the inner loop
                                    // runs the switch again with it, so a timeout or cancel there
                                    // still throws.
                                    if (((c = zdlRead()) & ~0377) != 0) {
                                        continue;
                                    }

                                    crc = CRCCalc.updateCRC(c, crc);

                                    if (((c = zdlRead()) & ~0377) != 0) {
                                        continue;
                                    }

                                    crc = CRCCalc.updateCRC(c, crc);

                                    if ((crc & 0xFFFF) != 0) {
                                        log("receiveData: Bad CRC " +
                                                Integer.toHexString(crc));

                                        return -1;
                                    }

                                    log("receiveData: " + m_rxBytesCount + " " +
                                            Z_END_NAMES[ (d - 360) & 3]);

                                    return d;
                                }

                                default:
                                    throw new ZMException(
                                            "Garbled data subpacket " + c);
                            }
                        }
                    }

                    buf[m_rxBytesCount++] = (byte) c;
                    crc = CRCCalc.updateCRC(c, crc);
                }

                log("receiveData: Data subpacket too long");

                return -1;
        }
    }

    /**
     * Same flow as the 16-bit path, with four CRC bytes. After running data, end code and CRC
     * through the 32-bit CRC, a match leaves the fixed residue 0xdebb20e3.
     */
    protected int receiveData32(byte[] buf, int length)
            throws IOException {
        int crc;
        int c;

        crc = 0xFFFFFFFF;
        m_rxBytesCount = 0;

        while (m_rxBytesCount <= length) {
            c = zdlRead();

            if ((c & ~0377) != 0) {
                for (;;) {
                    switch (c) {
                        case -2:
                            throw new ZMException("TIMEOUT");

                        case 280:
                            throw new ZMException("Sender Canceled");

                        case 360:
                        case 361:
                        case 362:
                        case 363: {
                            int d = c;

                            c &= 0377;
                            crc = CRCCalc.updateCRC32(c, crc);

                            if (((c = zdlRead()) & ~0377) != 0) {
                                continue;
                            }

                            crc = CRCCalc.updateCRC32(c, crc);

                            if (((c = zdlRead()) & ~0377) != 0) {
                                continue;
                            }

                            crc = CRCCalc.updateCRC32(c, crc);

                            if (((c = zdlRead()) & ~0377) != 0) {
                                continue;
                            }

                            crc = CRCCalc.updateCRC32(c, crc);

                            if (((c = zdlRead()) & ~0377) != 0) {
                                continue;
                            }

                            crc = CRCCalc.updateCRC32(c, crc);

                            if (crc != 0xdebb20e3) {
                                log("receiveData32: Bad CRC " +
                                        Integer.toHexString(crc));

                                return -1;
                            }

                            return d;
                        }

                        default:
                            throw new ZMException("Garbled data subpacket " + c);
                    }
                }
            }

            buf[m_rxBytesCount++] = (byte) c;
            crc = CRCCalc.updateCRC32(c, crc);
        }

        log("receiveData32: Data subpacket too long");

        return -1;
    }

    /**
     * Undoes sendDataR32's run-length coding, with the CRC taken over the bytes as received. d is
     * 0 in plain mode, -1 after an escape byte 126, or holds a count byte waiting for the byte to
     * repeat.
     */
    protected int receiveDataR32(byte[] buf, int length)
            throws IOException {
        int crc;
        int c;
        int d = 0;
        log("receiveDataR32 invoked length=" + length);
        crc = 0xFFFFFFFF;
        m_rxBytesCount = 0;

        while (m_rxBytesCount <= length) {
            c = zdlRead();

            if ((c & ~0377) != 0) {
                for (;;) {
                    switch (c) {
                        case -2:
                            throw new ZMException("TIMEOUT");

                        case 280:
                            throw new ZMException("Sender Canceled");

                        case 360:
                        case 361:
                        case 362:
                        case 363: {
                            d = c;

                            c &= 0377;

                            int c1 = c;
                            crc = CRCCalc.updateCRC32(c, crc);

                            if (((c = zdlRead()) & ~0377) != 0) {
                                continue;
                            }

                            int c2 = c;
                            crc = CRCCalc.updateCRC32(c, crc);

                            if (((c = zdlRead()) & ~0377) != 0) {
                                continue;
                            }

                            int c3 = c;
                            crc = CRCCalc.updateCRC32(c, crc);

                            if (((c = zdlRead()) & ~0377) != 0) {
                                continue;
                            }

                            int c4 = c;
                            crc = CRCCalc.updateCRC32(c, crc);

                            if (((c = zdlRead()) & ~0377) != 0) {
                                continue;
                            }

                            int c5 = c;
                            crc = CRCCalc.updateCRC32(c, crc);

                            log("receiveDataR32: crc=" + Integer.toHexString(crc) +
                                    " c1=" + c1 + " c2=" + c2 + " c3=" + c3 +
                                    " c4=" + c4 + " c5=" + c5);

                            if (crc != 0xdebb20e3) {
                                log("receiveDataR32: Bad CRC " +
                                        Integer.toHexString(crc));

                                return -1;
                            }

                            return d;
                        }

                        default:
                            throw new ZMException("Garbled data subpacket " + c);
                    }
                }
            }

            crc = CRCCalc.updateCRC32(c, crc);

            // With a count byte in d, this byte is copied d - 64 times. For example, 68 then 65
            // gives four 'A'; a count below 1 or an overflow of length throws.
            switch (d) {
                default:
                    d -= 0100;

                    if (d < 1) {
                        throw new ZMException("Bad packet");
                    }

                    if ((m_rxBytesCount + d) > length) {
                        throw new ZMException("Data subpacket too long");
                    }

                    while (--d >= 0) {
                        buf[m_rxBytesCount++] = (byte) c;
                    }

                    d = 0;

                    continue;

                case -1:

                    // After an escape, bytes 32 to 63 mean spaces: for example, 34 gives 34 - 29 =
                    // 5 spaces. 64 means a single 126, and anything else is kept as a count.
                    if ((c >= 040) && (c < 0100)) {
                        d = c - 035;
                        c = 040;

                        if ((m_rxBytesCount + d) > length) {
                            throw new ZMException(
                                    "Data subpacket too long");
                        }

                        while (--d >= 0) {
                            buf[m_rxBytesCount++] = (byte) c;
                        }

                        d = 0;
                    } else if (c == 0100) {
                        d = 0;
                        buf[m_rxBytesCount++] = (byte) 0176;
                    } else {
                        d = c;
                    }

                    continue;

                // In plain mode 126 starts an escape and any other byte is stored as is.
                case 0:

                    if (c == 0176) {
                        d = -1;
                    } else {
                        buf[m_rxBytesCount++] = (byte) c;
                    }

                    continue;
            }
        }

        log("receiveDataR32: Data subpacket too long m_rxBytesCount=" +
                m_rxBytesCount);

        return -1;
    }

    /**
     * Skips noise until a valid header arrives and returns its type. It also returns a negative
     * code or 16 for cancel, and stores the body in hdr, the flavour in m_rxCrc32 and the offset
     * in m_rxPosition.
     */
    protected int receiveHeader(byte[] hdr)
            throws IOException {
        sleep(10);

        int c = 0;
        // Budget of bytes that are not part of a header: 1400 + 9600 = 11000; when it runs out, -4
        // is returned.
        int n = m_zrWindow + m_baudRate;
        m_rxType = 0;
        m_rxFrameInd = 0;

        // Five 24 bytes in a row outside a header return 16, so the ten in canistr are enough.
        int cancount = 5;
        boolean valueSet = false;

        nxt:

        while (true) {
            // valueSet reuses a 24 found where a frame indicator was expected, instead of reading
            // a new byte.
            if (valueSet) {
                valueSet = false;
            } else {
                c = zread(m_rxTimeOut);
            }

            log("receiveHeader: c=0x" + getHex(c));

            chk:

            switch (c) {
                // zread produces -2 only when the read throws; it ends the search at once.
                case -3:
                case -2:
                    break nxt;

                // 11 and 145 are skipped without using the garbage budget.
                case 11:
                case 145:
                    continue nxt;

                case 24:

                    if (--cancount <= 0) {
                        c = 16;

                        break nxt;
                    }

                    c = zread(m_rxTimeOut);

                    switch (c) {
                        case -3:
                            break;

                        case -2:
                            continue nxt;

                        case 24:

                            if (--cancount <= 0) {
                                c = 16;

                                break;
                            }

                            continue nxt;

                        // 24 then 107 ends the search; c becomes -1 if the next read fails and
                        // otherwise stays 107.
                        case 107:

                            if (zread(m_rxTimeOut) == -2) {
                                c = -1;
                            }

                            break;

                        default:
                            break chk;
                    }

                    break nxt;

                // A 42 starts a header. Further 42 bytes are skipped, so both the binary 42 24 and
                // the hex 42 42 24 lead-ins match; any other byte before 24 counts as garbage.
                case 42:
                    cancount = 5;

                    nxthd:

                    for (;;) {
                        c = noxRead7();

                        switch (c) {
                            case -3:
                            case -2:
                                break nxt;

                            case 42:
                                continue nxthd;

                            case 24:
                                // Header
                                break;

                            default:
                                if (--n == 0) {
                                    c = -4;

                                    break nxt;
                                }

                                cancount = 5;

                                continue nxt;
                        }

                        m_rxHdrLen = 4;
                        // 65 to 68 are fixed 4-byte headers and 97 to 100 carry a length byte; 66
                        // and 98 are hex, 65 and 97 use a 16-bit CRC, 67 and 99 a 32-bit CRC, and
                        // 68 and 100 select run-length data.
                        m_rxFrameInd = c = noxRead7();
                        log("m_rxFrameInd=" + m_rxFrameInd);

                        switch (c) {
                            case -3:
                            case -2:
                                break nxt;

                            case 24:
                                valueSet = true;

                                continue nxt;

                            case 65:

                                // Once variable-length headers are on, a fixed-length flavour
                                // counts as garbage.
                                if (m_useVarHeaders) {
                                    if (--n == 0) {
                                        c = -4;

                                        break nxt;
                                    }

                                    cancount = 5;

                                    continue nxt;
                                }

                                m_rxCrc32 = 0;
                                c = receiveBinHeader(hdr);

                                break;

                            case 66:

                                if (m_useVarHeaders) {
                                    if (--n == 0) {
                                        c = -4;

                                        break nxt;
                                    }

                                    cancount = 5;

                                    continue nxt;
                                }

                                m_rxCrc32 = 0;
                                c = receiveHexHeader(hdr);

                                break;

                            case 67:

                                if (m_useVarHeaders) {
                                    if (--n == 0) {
                                        c = -4;

                                        break nxt;
                                    }

                                    cancount = 5;

                                    continue nxt;
                                }

                                m_rxCrc32 = 1;
                                c = receiveBinHeader32(hdr);

                                break;

                            case 68:

                                if (m_useVarHeaders) {
                                    if (--n == 0) {
                                        c = -4;

                                        break nxt;
                                    }

                                    cancount = 5;

                                    continue nxt;
                                }

                                m_rxCrc32 = 2;
                                c = receiveBinHeader32(hdr);

                                break;

                            case 97:

                                // The length byte goes through zdlRead (readHex for 98); a length
                                // over 16, the hdr size, is treated as garbage.
                                if ((c = m_rxHdrLen = zdlRead()) < 0) {
                                    break nxt;
                                }

                                if (c > 16) {
                                    if (--n == 0) {
                                        c = -4;

                                        break nxt;
                                    }

                                    cancount = 5;

                                    continue nxt;
                                }

                                m_rxCrc32 = 0;
                                c = receiveBinHeader(hdr);

                                break;

                            case 98:

                                if ((c = m_rxHdrLen = readHex()) < 0) {
                                    break nxt;
                                }

                                if (c > 16) {
                                    if (--n == 0) {
                                        c = -4;

                                        break nxt;
                                    }

                                    cancount = 5;

                                    continue nxt;
                                }

                                m_rxCrc32 = 0;
                                c = receiveHexHeader(hdr);

                                break;

                            case 99:

                                if ((c = m_rxHdrLen = zdlRead()) < 0) {
                                    break nxt;
                                }

                                if (c > 16) {
                                    if (--n == 0) {
                                        c = -4;

                                        break nxt;
                                    }

                                    cancount = 5;

                                    continue nxt;
                                }

                                m_rxCrc32 = 1;
                                c = receiveBinHeader32(hdr);

                                break;

                            case 100:

                                if ((c = m_rxHdrLen = zdlRead()) < 0) {
                                    break nxt;
                                }

                                if (c > 16) {
                                    if (--n == 0) {
                                        c = -4;

                                        break nxt;
                                    }

                                    cancount = 5;

                                    continue nxt;
                                }

                                m_rxCrc32 = 2;
                                c = receiveBinHeader32(hdr);

                                break;

                            default:
                                if (--n == 0) {
                                    c = -4;

                                    break nxt;
                                }

                                cancount = 5;

                                continue nxt;
                        }

                        // Zeroes the rest of hdr so later reads of bytes past the received length
                        // see 0.
                        for (n = m_rxHdrLen; n < 16; ++n) {
                            hdr[n] = 0;
                        }

                        // Every header updates m_rxPosition from hdr[0] to hdr[3], whatever its
                        // type.
                        m_rxPosition = recoverInHdr(hdr);

                        break nxt;
                    }

                default:
                    break;
            }

            // A byte that neither starts nor continues a header uses one unit of the budget.
            if (--n == 0) {
                c = -4;

                break;
            }

            cancount = 5;
        }

        // 280, the cancel code from zdlRead, is returned as 16 like the five-24 case.
        switch (c) {
            case 280:
                c = 16;

            case -4:
            case -3:
            case -2:
            case -1:
            case 6:
            case 16:
                log("receiveHeader: Got frame type " + frameType(c));

                break;

            default:
                break;
        }

        log("receiveHeader: " + m_rxFrameInd + ' ' + m_rxHdrLen + ' ' +
                frameType(c) + ' ' + m_rxPosition);

        // Frame indicators 97 to 100 have bit 0x20 and 65 to 68 do not, so one valid
        // variable-length header switches this instance to variable-length headers in both
        // directions.
        if (
                (c >= 0) && (c <= 22) && (m_rxFrameInd & 0x20) != 0
        ) {
            m_useVarHeaders = true;
        }

        return c;
    }

    /**
     * The result is always 0 to 255 unless the read throws IOException, which becomes -2; callers
     * test for -2 to detect failure.
     */
    protected int zread(int timeout)
            throws IOException {
        try {
            int c = the_reader.read(timeout);

            return c & 0xFF;
        } catch (IOException e) {
        }

        return -2;
    }

    /**
     * Reads 7-bit characters for hex headers: the top bit is stripped (0212 reads as 10),
     * flow-control bytes 17 and 19 are skipped, and other control codes are skipped while escaping
     * is on.
     */
    protected int noxRead7()
            throws IOException {
        int c;

        for (;;) {
            if ((c = zread(m_rxTimeOut)) < 0) {
                return c;
            }

            switch (c &= 0177) {
                case 10:
                case 13:
                case 24:
                    return c;

                case 17:
                case 19:

                    continue;
            }

            if (m_encodeCtrlChars && (c & 0x60) == 0) {
                continue;
            }

            return c;
        }
    }

    /**
     * Decodes two lowercase hex digits. For example, "3f" gives 3 and 'f' - '0' - 39 = 15, so 63.
     * An uppercase letter falls outside 0 to 15 and gives -1.
     */
    protected int readHex()
            throws IOException {
        int c;
        int n;

        if ((c = noxRead7()) < 0) {
            return c;
        }

        if ((n = c - '0') > 9) {
            n -= ('a' - ':');
        }

        if ((n & ~0xF) != 0) {
            return -1;
        }

        if ((c = noxRead7()) < 0) {
            return c;
        }

        if ((c -= '0') > 9) {
            c -= ('a' - ':');
        }

        if ((c & ~0xF) != 0) {
            return -1;
        }

        c += (n << 4);

        return c;
    }

    /**
     * Reads one byte of escaped data. It returns 0 to 255 for data, 360 to 363 for end codes, 280
     * for cancel, -1 for a bad escape, or -2 from a failed read.
     */
    protected int zdlRead()
            throws IOException {
        int c;

        for (;;) {
            c = zread(m_rxTimeOut);

            // -2 has bits 0x60 set, so a failed read also returns here.
            if ((c & 0x60) != 0) {
                return c;
            }

            // 17, 19, 145 and 147 are flow-control bytes that zwrite always escapes, so any that
            // arrive raw are dropped.
            switch (c) {
                case 17:
                case 19:
                case 145:
                case 147:
                    continue;

                case 24:
                    break;

                default:
                    if (m_encodeCtrlChars && ((c & 0x60) == 0)) {
                        continue;
                    }

                    return c;
            }

            for (;;) {
                if ((c = zread(m_rxTimeOut)) < 0) {
                    return c;
                }

                // Up to four more 24 bytes after the first are skipped; a fifth in a row, five in
                // all, reaches the 24 case below and returns 280.
                if ((c == 24) && ((c = zread(m_rxTimeOut)) < 0)) {
                    return c;
                }

                if ((c == 24) && ((c = zread(m_rxTimeOut)) < 0)) {
                    return c;
                }

                if ((c == 24) && ((c = zread(m_rxTimeOut)) < 0)) {
                    return c;
                }

                switch (c) {
                    case 17:
                    case 19:
                    case 145:
                    case 147:
                        continue;

                    case 24:
                        log("zdlRead: GOTCAN");

                        return 280;

                    // End codes gain bit 0x100: 104 becomes 360 and 107 becomes 363, outside the 0
                    // to 255 data range.
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                        return c | 0x100;

                    // 108 and 109 stand for 127 and 255; zwrite sends 0377 as 24 109.
                    case 108:
                        return 127;

                    case 109:
                        return 255;

                    default:
                        if (m_encodeCtrlChars && ((c & 0x60) == 0)) {
                            continue;
                        }

                        // Undoes zwrite's XOR: for example, 24 88 gives 24 and 24 81 gives 17.
                        if ((c & 0x60) == 0x40) {
                            return c ^ 0x40;
                        }

                        return -1;
                }
            }
        }
    }

    /**
     * Reads the type, m_rxHdrLen header bytes and two CRC bytes through zdlRead. A flagged value
     * such as 280 is returned unchanged, and receiveHeader turns 280 into 16.
     */
    protected int receiveBinHeader(byte[] hdr)
            throws IOException {
        int crc;
        int n;
        int c;

        if (((c = zdlRead()) & ~0377) != 0) {
            return c;
        }

        m_rxType = c;
        crc = CRCCalc.updateCRC(c, 0);

        for (n = 0; n < m_rxHdrLen; ++n) {
            if (((c = zdlRead()) & ~0377) != 0) {
                return c;
            }

            crc = CRCCalc.updateCRC(c, crc);
            hdr[n] = (byte) c;
        }

        if (((c = zdlRead()) & ~0377) != 0) {
            return c;
        }

        crc = CRCCalc.updateCRC(c, crc);

        if (((c = zdlRead()) & ~0377) != 0) {
            return c;
        }

        crc = CRCCalc.updateCRC(c, crc);

        // A match leaves zero in the low 16 bits, because the received CRC bytes are run through
        // as well.
        if ((crc & 0xFFFF) != 0) {
            log("receiveBinHeader: Bad CRC " + Integer.toHexString(crc));

            return -1;
        }

        // m_Zmodem is set only after the CRC passes, so noise cannot switch the sender out of the
        // plain mode.
        m_Zmodem = true;

        return m_rxType;
    }

    protected int receiveBinHeader32(byte[] hdr)
            throws IOException {
        int crc;
        int n;
        int c;

        if (((c = zdlRead()) & ~0377) != 0) {
            return c;
        }

        m_rxType = c;
        crc = 0xFFFFFFFF;
        crc = CRCCalc.updateCRC32(c, crc);

        for (n = 0; n < m_rxHdrLen; ++n) {
            if (((c = zdlRead()) & ~0377) != 0) {
                return c;
            }

            crc = CRCCalc.updateCRC32(c, crc);
            hdr[n] = (byte) c;
        }

        for (n = 0; n < 4; ++n) {
            if (((c = zdlRead()) & ~0377) != 0) {
                return c;
            }

            crc = CRCCalc.updateCRC32(c, crc);
        }

        log("receiveBinHeader32: crc=" + Integer.toHexString(crc));

        // After the four CRC bytes a match leaves 0xdebb20e3, the same residue the data decoders
        // check.
        if (crc != 0xdebb20e3) {
            log("receiveBinHeader32: Bad CRC " + Integer.toHexString(crc));

            return -1;
        }

        m_Zmodem = true;

        return m_rxType;
    }

    /**
     * Reads a hex header: the type, the header bytes and the 16-bit CRC as digit pairs, then drops
     * the CR and line feed that sendHexHeader writes after them.
     */
    protected int receiveHexHeader(byte[] hdr)
            throws IOException {
        int crc;
        int n;
        int c;

        if ((c = readHex()) < 0) {
            return c;
        }

        m_rxType = c;
        crc = CRCCalc.updateCRC(c, 0);

        for (n = 0; n < m_rxHdrLen; ++n) {
            if ((c = readHex()) < 0) {
                return c;
            }

            crc = CRCCalc.updateCRC(c, crc);
            hdr[n] = (byte) c;
        }

        if ((c = readHex()) < 0) {
            return c;
        }

        crc = CRCCalc.updateCRC(c, crc);

        if ((c = readHex()) < 0) {
            return c;
        }

        crc = CRCCalc.updateCRC(c, crc);

        if ((crc & 0xFFFF) != 0) {
            log(
                    "receiveHexHeader: Bad CRC " + Integer.toHexString(crc));

            return -1;
        }

        /* Throw away CR */
        if ((c = zread(m_rxTimeOut)) < 0) {
            return c;
        }

        /* Throw away the line feed */
        c = zread(m_rxTimeOut);

        // Set once the CRC has passed, even if the line feed read then fails.
        m_Zmodem = true;

        if (c < 0) {
            return c;
        }

        return m_rxType;
    }

    /**
     * Returns a fixed value; receiveInit sends it in answer to a type 17 header.
     */
    protected int getFreeDiskSpace() {
        return -1992922112;
    }

    /**
     * Sends up to three type 8 headers, each after clearing input, until an 'O' arrives; the
     * second 'O' of sayBibi's "OO" is read and dropped.
     */
    protected void ackBibi()
            throws IOException {
        int n, c;
        storeIntHdr(0);
        n = 0;

        while (n < 3) {
            purgeLine();
            sendHexHeader(8, m_txHeader, 4);

            switch (c = zread(100)) {
                case -3:
                    return;

                case 'O':
                    zread(1); /* Discard 2nd 'O' */
                    log("ackBibi complete");

                    return;

                default:
                    n++;
            }
        }
    }

    /**
     * Reads m_streamIn directly, so only bytes the raw stream reports as available are dropped.
     */
    protected void purgeLine() {
        try {
            while (m_streamIn.available() > 0)
                m_streamIn.read();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Ten 24 bytes, ten 8 bytes and a 0 that zmPutString skips; the peer's receiveHeader and
     * zdlRead each report cancel after five 24 bytes in a row.
     */
    private static final byte[] canistr = {
            24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 8, 8, 8, 8, 8, 8, 8, 8,
            8, 8, 0
    };

    protected void cancelIt()
            throws IOException {
        zmPutString(canistr); // send 10 CANs & 10 Backspaces

        m_linLeft = 0;
    }

    private static final int RCP_DELAY = 100;

    /**
     * A Java byte ranges from -128 to 127, so each nonzero byte is written and the zero bytes are
     * skipped; the input is cleared afterwards.
     */
    protected void zmPutString(byte[] s)
            throws IOException {
        int n;
        int c;

        for (n = 0; n < s.length; ++n) {
            switch (c = s[n]) {
                case 0:
                case 221:
                    break;

                case 222:
                    sleep(RCP_DELAY);

                    break;

                default:
                    xwrite(c);
            }
        }

        purgeLine();
    }

    /**
     * Writes received data to the output file. Nothing is written once m_eofSeen is set, which
     * text mode does at byte 26, so the rest of that file is dropped.
     */
    protected void putSector(byte[] buf, int n)
            throws IOException {
        if ((n != 0) && !m_eofSeen) {
            if (m_thisBinary) {
                m_fileOutput.write(buf, 0, n);

                return;
            }

            // text mode: drop CR, stop at ^Z
            for (int k = 0; k < n; k++) {
                // Text mode drops every 13 and stops at the first 26.
                byte c = buf[k];

                if (c != 13) {
                    if (c == 26) {
                        m_eofSeen = true;

                        return;
                    }

                    m_fileOutput.write(c);
                }
            }
        }
    }

    /**
     * Inverse of storeIntHdr: for example, 0xDC 0x05 0 0 gives 1500. A top byte of 0x80 or more
     * gives a negative int.
     */
    protected int recoverInHdr(byte[] hdr) {
        int l;
        l = (hdr[3] & 0xFF);
        l = (l << 8) | ((hdr[2]) & 0xFF);
        l = (l << 8) | ((hdr[1]) & 0xFF);
        l = (l << 8) | ((hdr[0]) & 0xFF);
        log("recoverInHdr(" + hdr[0] + ", " + hdr[1] + ", " + hdr[2] +
                ", " + hdr[3] + ") = " + l);

        return l;
    }

    /**
     * Writes each value zread returns to trace.log, one per line, until writing to the file
     * throws.
     */
    protected void trace() {
        String str;
        int c;
        FileOutputStream fo = null;

        try {
            fo = new FileOutputStream("trace.log");

            while (true) {
                c = zread(10);
                str = "c=" + c + "\r\n";
                fo.write(str.getBytes());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * If the file cannot be opened, m_logFile stays null and log falls back to the logger.
     */
    public void openLogFile(String name) {
        try {
            closeLogFile();
            m_logFile = new FileOutputStream(name);
        } catch (IOException e) {
            m_logFile = null;
        }
    }

    public void closeLogFile() {
        try {
            if (m_logFile != null) {
                m_logFile.close();
            }
        } catch (IOException e) {
        }

        m_logFile = null;
    }

    private String logFormat = "yyyy.MM.dd HH:mm:ss:SSS";
    private SimpleDateFormat logFmt = new SimpleDateFormat(logFormat);
    private Date now;
    private String transferStatus = null;
    /**
     * Written by a worker thread and read by the caller after join.
     */
    private String the_error_message = null;

    /**
     * Synchronized because the worker thread and the calling thread both log. NUL bytes, which
     * appear in pathname titles, are written as spaces in the log file.
     */
    public synchronized void log(String entry) {
        // if there is a log file, write a message there.  Otherwise,
        // log everything through the logger at debug level.
        if (m_logFile != null) {
            entry = entry.replace('\0', ' ') +
                    System.getProperty("line.separator");

            try {
                m_logFile.write(entry.getBytes());
            } catch (Exception ex) {
            }
        } else {
            logger.debug(entry);
        }
    }

    private char[] hexSym = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
            'D', 'E', 'F'
    };

    /**
     * Formats the low byte of b as two uppercase hex digits. For example, 42 gives "2A" and -2
     * gives "FE".
     */
    private String getHex(int b)
    {
        Character dig;
        Character hex = new Character((char) b);
        StringBuffer nybleStr = new StringBuffer();
        StringBuffer hexStr = new StringBuffer();
        int i, shiftCnt;

        int v; // its range is [0-15].

        for (i = 1; i >= 0; i--) {
            shiftCnt = 4 * i; // 4 and 0
            v = (b >> shiftCnt) & 0xf; // its range is [0-15].
            dig = new Character(hexSym[v]);

            hexStr.append(dig);
        }

        return new String(hexStr);
    }
}
