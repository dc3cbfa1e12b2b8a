/*
 * Converts an integer list to comma-separated text and an int to four bytes.
 */
package com.minerex.bosshelper.util;

import java.util.ArrayList;

public final class TypeTransUtil {

    private TypeTransUtil() {
    }

    /**
     * [3, 7] -> "3,7"
     */
    public static String intArrayToString(ArrayList<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Commas go only between items, so an empty list gives an empty string.
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 4字节，高位在前（网络字节序）
     */
    public static byte[] intToBytes(int value) {
        // Example: 0x01020304 gives bytes 1, 2, 3, 4; each cast keeps only the low eight bits of
        // its shift.
        return new byte[]{
                (byte) (value >> 24),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) value};
    }
}
