package com.branevia.ipbroadcast.utils;

import java.util.UUID;

/**
 * 类型转换及任务ID生成
 */
public class TypeUtil {

    /**
     * 生成广播、对讲任务ID
     * <p>
     * A new random UUID for every call, e.g. "3f2b8c1e-7d4a-4c3e-9a51-0b6f2d8e4c17". The server
     * treats it as an opaque task id.
     */
    public static String createTaskUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 字节数组转十六进制字符串
     * <p>
     * Two upper-case digits per byte and no separator, so byte i starts at character 2 * i:
     * {0x1F, (byte) 0xA0} gives "1FA0".
     */
    public static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString().toUpperCase();
    }
}
