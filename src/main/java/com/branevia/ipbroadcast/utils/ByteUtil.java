package com.branevia.ipbroadcast.utils;

/**
 * 字节与十六进制转换
 */
public class ByteUtil {

    /**
     * 数字转4位十六进制字符串
     * <p>
     * Always four digits, zero-padded, so StreamHeader can take the first two as the high byte and
     * the last two as the low byte. Only the low 16 bits are used: 320 gives "0140", 5120 gives
     * "1400".
     */
    public static String numToHex16(int num) {
        return String.format("%04x", num & 0xffff);
    }
}
