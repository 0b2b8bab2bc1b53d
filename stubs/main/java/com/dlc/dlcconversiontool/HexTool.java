// Stand-in for the outside library HexTool, which is not served: a small working replacement written from this app's calls.
package com.dlc.dlcconversiontool;

public class HexTool {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex, no separators; null for null or empty input. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return sb.toString();
    }

    /** Hex text (spaces ignored, odd length padded with a leading 0) to bytes; null for null. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        String s = hex.replace(" ", "");
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] mergeData(byte[] a, byte[] b) {
        byte[] first = a == null ? new byte[0] : a;
        byte[] second = b == null ? new byte[0] : b;
        byte[] out = new byte[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }
}
