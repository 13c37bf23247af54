/*
 * Sends a 1280-byte file from one XModem protocol instance to another through two pairs of piped
 * streams, so each side writes into the other side's input. The sender runs on its own thread and
 * the receiver on the test thread, because piped streams block until the other end reads or
 * writes. The listener counters record the bytes each side reports, and the test checks the file
 * content and the counts.
 */
package com.lorremex.dacnet.source.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XModemFileTransferProtocolTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void initLog() {
        EventLog.instance().initalize("test", "XModemFileTransferProtocolTest", null);
    }

    /** A control source whose only working members are its two streams. */
    private static ControlSource source(final InputStream in, final OutputStream out) {
        // This is a dynamic proxy: the protocol can use the two streams, and any other call
        // throws.
        return (ControlSource) Proxy.newProxyInstance(ControlSource.class.getClassLoader(),
                new Class<?>[] { ControlSource.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getInputStream")) {
                        return in;
                    }
                    if (method.getName().equals("getOutputStream")) {
                        return out;
                    }
                    // Calls to toString, hashCode and equals also reach this handler and throw.
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /**
     * Atomic counters are used because the sending thread updates them while the test thread reads
     * them later.
     */
    private static FileTransferListener counter(final AtomicLong uploaded, final AtomicLong downloaded) {
        return new FileTransferListener() {
            public void uploadFileData(int packetLength) {
                uploaded.addAndGet(packetLength);
            }

            public void downloadFileData(int dataLength) {
                downloaded.addAndGet(dataLength);
            }
        };
    }

    @Test(timeout = 60000)
    public void fileSentByOneSideArrivesIntactAtTheOther() throws Exception {
        // Ten full 128-byte blocks, so XModem's padding of the last block does not apply.
        byte[] content = new byte[1280];
        // A fixed seed gives the same content on every run.
        new Random(7).nextBytes(content);
        final File src = folder.newFile("src.bin");
        Files.write(src.toPath(), content);
        File dst = new File(folder.newFolder("in"), "dst.bin");

        // Each pipe buffers up to 4096 bytes, and a write into a full pipe blocks until the other
        // thread reads.
        PipedInputStream senderIn = new PipedInputStream(4096);
        PipedInputStream receiverIn = new PipedInputStream(4096);
        OutputStream senderOut = new PipedOutputStream(receiverIn);
        OutputStream receiverOut = new PipedOutputStream(senderIn);

        final AtomicLong uploaded = new AtomicLong();
        AtomicLong downloaded = new AtomicLong();
        // Collects calls that must not happen, namely downloads on the sender and uploads on the
        // receiver, so it must stay 0.
        AtomicLong none = new AtomicLong();
        final XModemFileTransferProtocol sender = new XModemFileTransferProtocol(source(senderIn, senderOut));
        sender.setListener(counter(uploaded, none));
        XModemFileTransferProtocol receiver = new XModemFileTransferProtocol(source(receiverIn, receiverOut));
        receiver.setListener(counter(none, downloaded));

        // A lambda can only capture effectively final locals, so the sender's exception is passed
        // out through a one-element array.
        final Exception[] sendFailure = new Exception[1];
        Thread sending = new Thread(() -> {
            try {
                sender.sendFile(src);
            } catch (Exception ex) {
                sendFailure[0] = ex;
            }
        });
        sending.start();
        // If either side stalls, the 60-second test timeout ends the test.
        receiver.recvFile(dst);
        // Joining first means the sender is finished and its writes to sendFailure and the counter
        // are visible here.
        sending.join();

        assertEquals(null, sendFailure[0]);
        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));
        // Every block is counted once on each side: 10 blocks of 128 bytes give 1280.
        assertEquals(content.length, uploaded.get());
        assertEquals(content.length, downloaded.get());
        assertEquals(0, none.get());
    }
}
