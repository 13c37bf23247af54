// Stand-in for the instrument's side of the $TXF file transfer (no instrument here).
package standin.instrument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.zip.Adler32;

/**
 * The $TXF packets of $Snd and $Rcv: "$TXF", packet size, packet number (from 1), data size (0 in
 * the EOF packet that follows the last data packet), up to 4096 data bytes, then the Adler32 of
 * all bytes before it; the numbers are 4-byte big-endian. The receiver answers the EOF packet with
 * "$RXDONE\n", or "$RESEND k\n" for a missing or broken packet k, after which the sender sends k
 * and the EOF packet again. The caller sets the 15 s silence limit as the socket's read timeout.
 */
class Txf {

    private static final byte[] HEADER = "$TXF".getBytes(StandardCharsets.US_ASCII);
    private static final int MAX_DATA = 4096;
    private static final int OVERHEAD = 20;

    private Txf() {
    }

    /** Sends data to the PC; true once it answers $RXDONE, false when it falls silent. */
    static boolean send(byte[] data, InputStream in, OutputStream out) throws IOException {
        int eofNumber = (data.length + MAX_DATA - 1) / MAX_DATA + 1;
        for (int number = 1; number < eofNumber; number++) {
            writePacket(out, number, data);
        }
        writePacket(out, eofNumber, data);
        try {
            while (true) {
                String reply = readLine(in);
                reply = reply.substring(Math.max(0, reply.indexOf('$')));
                if (reply.startsWith("$RXDONE")) {
                    return true;
                }
                if (reply.startsWith("$RESEND ")) {
                    writePacket(out, Integer.parseInt(reply.substring(8).trim()), data);
                    writePacket(out, eofNumber, data);
                }
            }
        } catch (SocketTimeoutException timeoutEx) {
            return false;
        }
    }

    /** Receives a file from the PC; null when it falls silent first. */
    static byte[] receive(InputStream in, OutputStream out) throws IOException {
        TreeMap<Integer, byte[]> packets = new TreeMap<Integer, byte[]>();
        try {
            while (true) {
                byte[] packet = readPacket(in);
                if (packet == null) {
                    continue;
                }
                ByteBuffer fields = ByteBuffer.wrap(packet);
                int number = fields.getInt(8);
                int dataSize = fields.getInt(12);
                if (dataSize > 0) {
                    byte[] data = new byte[dataSize];
                    System.arraycopy(packet, 16, data, 0, dataSize);
                    packets.put(number, data);
                    continue;
                }
                int missing = 1;
                while (missing < number && packets.containsKey(missing)) {
                    missing++;
                }
                if (missing < number) {
                    out.write(("$RESEND " + missing + "\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    continue;
                }
                out.write("$RXDONE\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (int i = 1; i < number; i++) {
                    file.write(packets.get(i));
                }
                return file.toByteArray();
            }
        } catch (SocketTimeoutException timeoutEx) {
            return null;
        }
    }

    private static void writePacket(OutputStream out, int number, byte[] data) throws IOException {
        int offset = Math.min((number - 1) * MAX_DATA, data.length);
        int dataSize = Math.min(MAX_DATA, data.length - offset);
        ByteBuffer packet = ByteBuffer.allocate(OVERHEAD + dataSize);
        packet.put(HEADER).putInt(OVERHEAD + dataSize).putInt(number).putInt(dataSize).put(data, offset, dataSize);
        Adler32 adler32 = new Adler32();
        adler32.update(packet.array(), 0, packet.position());
        packet.putInt((int) adler32.getValue());
        out.write(packet.array());
        out.flush();
    }

    /**
     * Reads up to the next header and the packet behind it; null for a packet whose size or
     * checksum is wrong (its number cannot be trusted, so a later $RESEND asks for it).
     */
    private static byte[] readPacket(InputStream in) throws IOException {
        int matched = 0;
        while (matched < HEADER.length) {
            int b = read(in);
            matched = b == HEADER[matched] ? matched + 1 : (b == HEADER[0] ? 1 : 0);
        }
        byte[] size = readBytes(in, 4);
        int packetSize = ByteBuffer.wrap(size).getInt();
        if (packetSize < OVERHEAD || packetSize > OVERHEAD + MAX_DATA) {
            return null;
        }
        byte[] packet = new byte[packetSize];
        System.arraycopy(HEADER, 0, packet, 0, HEADER.length);
        System.arraycopy(size, 0, packet, 4, 4);
        System.arraycopy(readBytes(in, packetSize - 8), 0, packet, 8, packetSize - 8);
        Adler32 adler32 = new Adler32();
        adler32.update(packet, 0, packetSize - 4);
        int dataSize = ByteBuffer.wrap(packet).getInt(12);
        boolean valid = (int) adler32.getValue() == ByteBuffer.wrap(packet).getInt(packetSize - 4)
                && dataSize >= 0 && dataSize <= packetSize - OVERHEAD;
        return valid ? packet : null;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = read(in)) != '\n') {
            line.append((char) b);
        }
        return line.toString();
    }

    private static byte[] readBytes(InputStream in, int count) throws IOException {
        byte[] bytes = in.readNBytes(count);
        if (bytes.length < count) {
            throw new IOException("Connection closed");
        }
        return bytes;
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("Connection closed");
        }
        return b;
    }
}
