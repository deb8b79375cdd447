/*
 * Computes a CRC-32 checksum returned as a long, so it lies in 0..2^32-1 and is never negative.
 */
package hash;

import java.util.zip.CRC32;

public class HashUtils {

    /**
     * The CRC-32 of the bytes.
     */
    public static long hash(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}
