package com.branevia.ipbroadcast.utils;

import com.branevia.ipbroadcast.utils.audio.StreamHeader;

import java.nio.charset.Charset;

/**
 * Payloads of the older UDP heartbeats, sent every 3 s by UdpMessageUtil (to server port 51201)
 * and UdpPCMMessageUtil (to server port 51200).
 */
public class UdpHeartUtil {
    private static final int PCM_PAYLOAD_SIZE = 128;
    private static final int PCM_TYPE = 4;

    private static final UdpHeartUtil INSTANCE = new UdpHeartUtil();

    private UdpHeartUtil() {
    }

    public static UdpHeartUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The heartbeat to the server's heartbeat port: the server address as text.
     */
    public byte[] sendServerContent(String serverIp) {
        return String.valueOf(serverIp).getBytes(Charset.forName("UTF-8"));
    }

    /**
     * The keep-alive to the server's audio port that tells it this phone's address: a PCM packet
     * header for localIpBytes (4 bytes) followed by 128 silent bytes, as PCMNoListenerRecorder
     * sends.
     */
    public byte[] sendServerInfo(byte[] localIpBytes) {
        byte[] address = localIpBytes != null && localIpBytes.length >= 4 ? localIpBytes : new byte[4];
        byte[] packet = new byte[20 + PCM_PAYLOAD_SIZE];
        System.arraycopy(StreamHeader.getPCMHeader(address, PCM_TYPE), 0, packet, 0, 20);
        return packet;
    }
}
