/*
 * Builds 20-byte PCM and MP3 packet headers: bytes 0 to 3 are copied from head, a big-endian
 * length goes in 4 and 5, a tag in 6, a fixed byte in 7, a counter in 8 to 11 and a 16-bit sum in
 * 18 and 19. Each builder keeps its own static counter under the class lock. getPCMHeader fills
 * the caller's array, which needs at least 20 bytes; getMP3Header allocates a new one. The PCM
 * tag's decimal digits are read as hex, so tag 10 becomes 0x10, and the fixed 15 becomes 0x15.
 */
package com.branevia.ipbroadcast.audio;

import android.util.Log;

import com.branevia.ipbroadcast.utils.ByteUtil;

/**
 * description：构建网络音频流的头
 */
public final class StreamHeader {

    private static long number = 1;


    public static synchronized byte[] getPCMHeader(byte[] streamHeader, byte[] head, int packetLength,
                                                   int port, int packetTag) {
        // Written values run 1 to 59999, then 0, 1 and so on.
        if (number == 60000) {
            number = 0;
        }
        streamHeader[0] = head[0];
        streamHeader[1] = head[1];
        streamHeader[2] = head[2];
        streamHeader[3] = head[3];
        //length
        String number1 = ByteUtil.numToHex16(packetLength);
        // Splits the length's hex text into its first two digits and the rest, and parses each as
        // one byte.
        streamHeader[4] = Integer.valueOf(number1.substring(0, 2), 16).byteValue();
        streamHeader[5] = Integer.valueOf(number1.substring(2), 16).byteValue();
        //index
        streamHeader[6] = Integer.valueOf(String.valueOf(packetTag), 16).byteValue();
        //port
        streamHeader[7] = Integer.valueOf(String.valueOf(15), 16).byteValue();
        //number
        streamHeader[8] = (byte) ((number >> 24) & 0xff);
        streamHeader[9] = (byte) ((number >> 16) & 0xff);
        streamHeader[10] = (byte) ((number >> 8) & 0xff);
        streamHeader[11] = (byte) ((number >> 0) & 0xff);
        //date
        streamHeader[12] = 0;
        streamHeader[13] = 0;
        streamHeader[14] = 0;
        streamHeader[15] = 0;
        //time
        String number2 = ByteUtil.numToHex16(port);
        streamHeader[16] = Integer.valueOf(number2.substring(0, 2), 16).byteValue();
        streamHeader[17] = Integer.valueOf(number2.substring(2, number2.length()), 16).byteValue();
        //checknum
        int checknum = 0;
        // Sums bytes 0 to 17 as unsigned values, so -1 counts as 255; the most is 18 × 255 = 4590,
        // which fits the two sum bytes.
        for (int i = 0; i < 18; i++) {
            checknum = checknum + (streamHeader[i] >= 0 ? streamHeader[i] : streamHeader[i] + 256);
        }
        streamHeader[18] = (byte) ((checknum & 0xff00) >> 8);
        streamHeader[19] = (byte) (checknum & 0xff);
        number++;
        Log.i("jifseeghheshes", "=====" + number);
        return streamHeader;

    }

    public static void setNumber(long number) {
        StreamHeader.number = number;
    }

    public static long getNumber() {
        return number;
    }

    private static int index;

    public static synchronized byte[] getMP3Header(byte[] head, int packetLength, int packetTag, int packetCode, int port) {
        byte[] streamHeader = new byte[20];
        // Caps the counter at packetCode: with index 8 and packetCode 5, 5 is written, and each
        // later call with 5 writes 5 again.
        if (index > packetCode) {
            index = packetCode;
        }
        streamHeader[0] = head[0];
        streamHeader[1] = head[1];
        streamHeader[2] = head[2];
        streamHeader[3] = head[3];
        //length
        streamHeader[4] = (byte) ((packetLength & 0xff00) >> 8);
        streamHeader[5] = (byte) (packetLength & 0xff);
        //index
        streamHeader[6] = (byte) packetTag;
        //port
        streamHeader[7] = (byte) 0xff;
        //number
        streamHeader[8] = (byte) ((index & 0xff000000) >> 24);
        streamHeader[9] = (byte) ((index & 0x00ff0000) >> 16);
        streamHeader[10] = (byte) ((index & 0x0000ff00) >> 8);
        streamHeader[11] = (byte) (index & 0x000000ff);
        //date
        streamHeader[12] = (byte) ((port & 0xff000000) >> 24);
        // Unlike the PCM header, the port fills bytes 12 to 15 as 32 bits, and packetCode's low 16
        // bits go in 16 and 17.
        streamHeader[13] = (byte) ((port & 0x00ff0000) >> 16);
        streamHeader[14] = (byte) ((port & 0x0000ff00) >> 8);
        streamHeader[15] = (byte) (port & 0x000000ff);
        //time
        streamHeader[16] = (byte) ((packetCode & 0xff00) >> 8);
        streamHeader[17] = (byte) (packetCode & 0xff);
        //checknum
        int checknum = 0;
        for (int i = 0; i < 18; i++) {
            checknum = checknum + (streamHeader[i] >= 0 ? streamHeader[i] : streamHeader[i] + 256);
        }
        streamHeader[18] = (byte) ((checknum & 0xff00) >> 8);
        streamHeader[19] = (byte) (checknum & 0xff);
        index++;
        return streamHeader;

    }


}
