/*
 * Builds the 20-byte header placed in front of audio datagrams. Bytes 0-3 copy the first four
 * bytes of the given address, 4-7 are fixed bytes plus the type, and 8-11 hold a big-endian
 * sequence number. Bytes 12-17 hold format-specific fields, and 18-19 a big-endian checksum of the
 * first 18 bytes. Both builders share one synchronized counter, so PCM and MP3 headers draw from
 * the same sequence.
 */
package com.branevia.ipbroadcast.utils.audio;

public  final class StreamHeader {
    private static int number=0;
    public static synchronized byte[] getPCMHeader(byte[] address,int type){
        byte[] header=new byte[20];
        // Keeps the PCM sequence in 0..59999: once the counter reaches 60000, the next header uses
        // 0.
        if (number==60000){
            number=0;
        }
        header[0] = address[0];
        header[1] = address[1];
        header[2] = address[2];
        header[3] = address[3];
        header[4] =Integer.valueOf("14",16).byteValue();
        header[5] = Integer.valueOf("00",16).byteValue();
        // type is parsed as hex digits, so the 4 passed by the recorders becomes byte 4.
        header[6] = Integer.valueOf(String.valueOf(type),16).byteValue();//音频音量可调节音频
        header[7] = Integer.valueOf("15",16).byteValue();
        header[8] = (byte)((number>>24)&0xff);
        header[9] = (byte)((number>>16)&0xff);
        header[10] = (byte)((number>>8)&0xff);
        header[11] = (byte)(number&0xff);
        // Bytes 12-15 are always zero for PCM.
        header[12] = (byte)((0>>24)&0xff);
        header[13] = (byte)((0>>16)&0xff);
        header[14] = (byte)((0>>8)&0xff);
        header[15] = (byte)((0)&0xff);
        header[16] = Integer.valueOf("00",16).byteValue();
        header[17] = Integer.valueOf("80",16).byteValue();
        // Sums the first 18 bytes as unsigned values. The sum is at most 18*255 = 4590, so it fits
        // the short without wrapping. For example, a sum of 300 is stored as 0x01 then 0x2C.
        short valdation=0;
        for (int i=0;i<18;i++){
            valdation+=(header[i]>=0?header[i]:header[i]+256);
        }
        header[18] = (byte)((valdation&0xff00)>>8);

        header[19] = (byte)(valdation&0xff);
        number++;
        return header;
    }
    public static synchronized byte[] getMP3Header(byte[] address,int type,int frameLength,int allLength){
        byte[] header=new byte[20];
        // Unlike the PCM path, the counter is clamped to frameLength rather than wrapped. With
        // frameLength 10 and a counter of 15, the header carries 10.
        if (number>frameLength){
            number=frameLength;
        }
        header[0] = address[0];
        header[1] = address[1];
        header[2] = address[2];
        header[3] = address[3];
        header[4] =Integer.valueOf("14",16).byteValue();
        header[5] = Integer.valueOf("00",16).byteValue();
        header[6] = Integer.valueOf(String.valueOf(type),16).byteValue();//音频音量可调节音频
        header[7] = Integer.valueOf("63",16).byteValue();
        header[8] = (byte)((number>>24)&0xff);
        header[9] = (byte)((number>>16)&0xff);
        header[10] = (byte)((number>>8)&0xff);
        header[11] = (byte)(number&0xff);
        // Bytes 12-15 carry frameLength in big-endian order.
        header[12] = (byte)((frameLength>>24)&0xff);
        header[13] = (byte)((frameLength>>16)&0xff);
        header[14] = (byte)((frameLength>>8)&0xff);
        header[15] = (byte)((frameLength)&0xff);
        header[16] = Integer.valueOf(String.valueOf((allLength&0xff00)>>8),16).byteValue();
        header[17] = Integer.valueOf(String.valueOf(allLength&0xff),16).byteValue();
        short valdation=0;
        for (int i=0;i<18;i++){
            valdation+=(header[i]>=0?header[i]:header[i]+256);
        }
        header[18] = (byte)((valdation&0xff00)>>8);
        header[19] = (byte)(valdation&0xff);
        number++;
        return header;
    }
}
