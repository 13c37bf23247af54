/*
 * Sends one file over piped streams twice, once with ZModem into a folder and once with XModem
 * into a named file. Each transfer builds two control sources whose pipes cross and gives one
 * protocol instance to each. The sender runs on its own thread and the receiver on the calling
 * thread. The example then prints what each side's listener counted and whether the bytes arrived
 * unchanged.
 */
package com.lorremex.examples;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.source.filetransfer.FileTransferProtocol;
import com.lorremex.dacnet.source.filetransfer.XModemFileTransferProtocol;
import com.lorremex.dacnet.source.filetransfer.ZModemFileTransferProtocol;
import com.lorremex.dacnet.util.EventLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Function;

/**
 * E3: a file sent with ZModemFileTransferProtocol and with XModemFileTransferProtocol from one
 * control source to another, the two joined by a pair of piped streams as by a cable. Each side
 * counts what its listener is told.
 *
 * Arguments: file receive-folder
 */
public class FileTransferExample {

    /** A control source whose streams are the given ones (the protocols use only these). */
    private static ControlSource streams(InputStream in, OutputStream out) {
        // Every method other than the two stream getters throws UnsupportedOperationException, so
        // a protocol that calls any other method of its source ends the transfer with that
        // exception.
        return (ControlSource) Proxy.newProxyInstance(ControlSource.class.getClassLoader(),
                new Class<?>[] { ControlSource.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getInputStream")) {
                        return in;
                    }
                    if (method.getName().equals("getOutputStream")) {
                        return out;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /** Adds up the byte counts a listener is told of: [0] uploaded, [1] downloaded. */
    private static FileTransferListener counter(long[] counts) {
        // Both callbacks add into the caller's array, so the counts grow over the whole transfer
        // and the caller reads them after it ends.
        return new FileTransferListener() {
            public void uploadFileData(int packetLength) {
                counts[0] += packetLength;
            }

            public void downloadFileData(int dataLength) {
                counts[1] += dataLength;
            }
        };
    }

    private static void transfer(String name, Function<ControlSource, FileTransferProtocol> protocol, File file, File received) throws Exception {
        // Each side reads its own pipe and writes into the other's: what the sender writes lands
        // in receiverIn, and the receiver's answers land in senderIn. Each pipe buffers 64 KiB.
        PipedInputStream senderIn = new PipedInputStream(65536);
        PipedInputStream receiverIn = new PipedInputStream(65536);
        ControlSource sending = streams(senderIn, new PipedOutputStream(receiverIn));
        ControlSource receiving = streams(receiverIn, new PipedOutputStream(senderIn));
        long[] sent = new long[2];
        long[] got = new long[2];
        FileTransferProtocol sender = protocol.apply(sending);
        sender.setListener(counter(sent));
        FileTransferProtocol receiver = protocol.apply(receiving);
        receiver.setListener(counter(got));

        Exception[] sendFailure = new Exception[1];
        // The sender needs a thread of its own because a writer on a full pipe waits for a reader
        // on another thread. Its exception is kept and rethrown after the join, as it cannot reach
        // this thread otherwise.
        Thread sendThread = new Thread(() -> {
            try {
                sender.sendFile(file);
            } catch (Exception ex) {
                sendFailure[0] = ex;
            }
        });
        sendThread.start();
        receiver.recvFile(received);
        sendThread.join();
        if (sendFailure[0] != null) {
            throw sendFailure[0];
        }

        // For ZModem the received path is the folder, and the file lands in it under the sent
        // file's name; for XModem the path is the file itself.
        File arrived = received.isDirectory() ? new File(received, file.getName()) : received;
        byte[] content = Files.readAllBytes(file.toPath());
        byte[] result = Files.readAllBytes(arrived.toPath());
        System.out.println(name + ": sent " + file.getName() + " (" + content.length + " bytes), sender's listener: "
                + sent[0] + " bytes uploaded");
        System.out.println(name + ": received " + arrived + " (" + result.length + " bytes), receiver's listener: "
                + got[1] + " bytes downloaded");
        // Only the first content.length bytes of the result are compared; a shorter result makes
        // the copy shorter and the check false. For example, a 1000-byte file arriving as 1024
        // bytes prints true and "followed by 24 bytes that fill the last block".
        System.out.println(name + ": the file's bytes arrived unchanged: "
                + Arrays.equals(content, Arrays.copyOf(result, Math.min(result.length, content.length)))
                + (result.length > content.length ? ", followed by " + (result.length - content.length)
                        + " bytes that fill the last block" : ""));
    }

    public static void main(String[] args) throws Exception {
        EventLog.instance().initalize("examples", "Examples");
        File file = new File(args[0]);
        File folder = new File(args[1]);
        File zmodemFolder = new File(folder, "zmodem");
        File xmodemFolder = new File(folder, "xmodem");
        zmodemFolder.mkdirs();
        xmodemFolder.mkdirs();
        // ZModem carries the file name: its receiver takes a folder. XModem's takes the file.
        transfer("ZModem", ZModemFileTransferProtocol::new, file, zmodemFolder);
        transfer("XModem", XModemFileTransferProtocol::new, file, new File(xmodemFolder, file.getName()));
    }
}
