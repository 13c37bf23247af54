/*
 * Checks CRCCalc against the standard check values and runs ZModemPort transfers, either between
 * two ZModemPort instances joined by pipes or to an external rb process. In the piped tests the
 * receiver runs on its own thread while the test thread sends, and the result is judged by
 * comparing the received file with the source bytes.
 */
package Serialio.zmodem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZModemPortTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void crcCheckValues() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        int data = 0;
        for (byte b : check) {
            data = CRCCalc.updateCRC(b & 0xFF, data);
        }
        // The augmented CRC-16 gives its final value only after two zero bytes are fed after the
        // data, here giving 0x31C3 for "123456789".
        int crc16 = CRCCalc.updateCRC(0, CRCCalc.updateCRC(0, data));
        assertEquals(0x31C3, crc16);
        // the receiver's check: data followed by the two CRC bytes gives 0
        assertEquals(0, CRCCalc.updateCRC(crc16 & 0xFF, CRCCalc.updateCRC(crc16 >> 8, data)));

        // The CRC-32 register starts at all ones and is complemented at the end, giving
        // 0xCBF43926.
        int crc32 = 0xFFFFFFFF;
        for (byte b : check) {
            crc32 = CRCCalc.updateCRC32(b & 0xFF, crc32);
        }
        assertEquals(0xCBF43926, ~crc32);
        int residue = crc32;
        // The complemented CRC goes in low byte first, and the register (not complemented) then
        // ends at the fixed residue.
        for (int n = 0, c = ~crc32; n < 4; n++, c >>>= 8) {
            residue = CRCCalc.updateCRC32(c & 0xFF, residue);
        }
        assertEquals(0xDEBB20E3, residue);
    }

    @Test
    public void fileArrivesByteIdentical() throws Exception {
        transferAndCheck(tmp.newFolder("rcv"));
    }

    @Test
    public void longerFileOfSameNameIsReplaced() throws Exception {
        File rcvDir = tmp.newFolder("rcv");
        // The stale 90000-byte file is longer than the 70000 bytes sent, so any leftover tail
        // would fail the byte-for-byte comparison.
        Files.write(new File(rcvDir, "data.bin").toPath(), new byte[90000]);
        transferAndCheck(rcvDir);
    }

    /** A receiver that asks with the CRC request instead of ZRINIT (lrzsz rb) gets the data. */
    @Test
    public void plainProtocolReceiverGetsTheData() throws Exception {
        File rcvDir = tmp.newFolder("rb");
        File source = tmp.newFile("plain.bin");
        byte[] content = new byte[3000];
        new Random(11).nextBytes(content);
        Files.write(source.toPath(), content);

        // rb must be on the PATH; stderr is discarded so its output cannot fill a pipe and block
        // the process.
        Process rb = new ProcessBuilder("rb", "-q").directory(rcvDir)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ZModemPort sender = new ZModemPort(rb.getOutputStream(), rb.getInputStream());
        sender.send(source);
        rb.waitFor(30, TimeUnit.SECONDS);

        assertArrayEquals(content, Files.readAllBytes(new File(rcvDir, "plain.bin").toPath()));
        assertEquals(0, rb.exitValue());
    }

    private void transferAndCheck(File rcvDir) throws Exception {
        byte[] content = new byte[70000];
        new Random(7).nextBytes(content);
        File source = tmp.newFile("data.bin");
        Files.write(source.toPath(), content);

        PipedOutputStream toReceiver = new PipedOutputStream();
        PipedInputStream receiverIn = new PipedInputStream(toReceiver, 65536);
        PipedOutputStream toSender = new PipedOutputStream();
        PipedInputStream senderIn = new PipedInputStream(toSender, 65536);

        ZModemPort sender = new ZModemPort(toReceiver, senderIn);
        ZModemPort receiver = new ZModemPort(toSender, receiverIn);
        // Pipe writes block once the 65536-byte buffer is full until the other side reads, so
        // sending and receiving must run on separate threads.
        Thread rcv = new Thread(() -> {
            try {
                receiver.receive(rcvDir);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        rcv.start();
        sender.send(source);
        // The join has a timeout, so a hung receiver makes the assertions below fail instead of
        // hanging the test.
        rcv.join(30000);

        assertArrayEquals(content, Files.readAllBytes(new File(rcvDir, "data.bin").toPath()));
        assertEquals(1, sender.getFileSentCount());
    }
}
