package Serialio.zmodem;

/**
 * CRC steps used by ZModemPort for its headers and data subpackets.
 * <p>
 * {@link #updateCRC(int, int)} is one step of the CRC-16/XMODEM (polynomial 0x1021) in its
 * augmented form: the sender feeds two zero bytes after the data, and a receiver that runs the
 * received CRC bytes through it as well ends at 0.
 * {@link #updateCRC32(int, int)} is one step of the reflected CRC-32 (polynomial 0xEDB88320):
 * the caller starts at 0xFFFFFFFF and complements the result; the residue over data and CRC is
 * 0xDEBB20E3.
 */
public class CRCCalc {

    private static final int[] CRC16_TABLE = new int[256];
    private static final int[] CRC32_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            CRC16_TABLE[i] = crc & 0xFFFF;

            int crc32 = i;
            for (int bit = 0; bit < 8; bit++) {
                crc32 = ((crc32 & 1) != 0) ? (crc32 >>> 1) ^ 0xEDB88320 : crc32 >>> 1;
            }
            CRC32_TABLE[i] = crc32;
        }
    }

    private CRCCalc() {
    }

    /** One byte (0-255) of the augmented CRC-16; the result is 16 bits. */
    public static int updateCRC(int c, int crc) {
        return (CRC16_TABLE[(crc >> 8) & 0xFF] ^ (crc << 8) ^ c) & 0xFFFF;
    }

    /** One byte (0-255) of the reflected CRC-32. */
    public static int updateCRC32(int c, int crc) {
        return CRC32_TABLE[(crc ^ c) & 0xFF] ^ (crc >>> 8);
    }
}
