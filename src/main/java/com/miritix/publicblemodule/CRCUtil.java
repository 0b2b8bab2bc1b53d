/*
 * Computes the CRC-16 appended to firmware packets. A 256-entry table is built once when the class
 * loads, and getTableCrc then folds each byte through it.
 */
package com.miritix.publicblemodule;

/**
 * CRC of the firmware packets.
 */
public class CRCUtil {
    /**
     * Lookup table of CRC-16/MODBUS (reflected polynomial 0xA001), one entry per byte value.
     */
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Each entry is the CRC state after byte value i has gone through eight shift rounds
            // of the reflected polynomial.
            int crc = i;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >>> 1) ^ 0xA001;
                } else {
                    crc = crc >>> 1;
                }
            }
            TABLE[i] = crc;
        }
    }

    /**
     * CRC-16/MODBUS (polynomial 0xA001 reflected, initial value 0xFFFF, no final xor) of bytes,
     * computed with the table. Returned as two bytes, low byte first, the order in which
     * MBleDevice.updateFireware3 appends them: "123456789" gives 0x4B37, returned as {0x37, 0x4B}.
     */
    public static byte[] getTableCrc(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            // Masking with 0xFF undoes the sign extension of negative bytes, and crc stays within
            // 16 bits because every table entry does.
            crc = (crc >>> 8) ^ TABLE[(crc ^ b) & 0xFF];
        }
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >>> 8) & 0xFF)};
    }
}
