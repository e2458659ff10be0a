// Stand-in for the IP broadcast server, for tests and local runs: the UDP end of broadcast/talk audio.
package stub.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Receives the app's 340-byte PCM packets (20-byte header + 320 bytes of 16 kHz mono s16le) on 127.0.0.1:51340.
 * Each frame arrives twice; the copy with the same sequence number (header bytes 8-11) is dropped.
 * For talk tasks one 340-byte frame (a 440 Hz tone) is sent back to the packet's source for each new frame.
 */
final class PcmReceiver implements Runnable {
    static final int PACKET = 340, HEADER = 20;

    private final BroadcastServerStub server;
    private final int port;
    private volatile DatagramSocket socket;
    private long outSeq = 1;
    private double phase;

    PcmReceiver(BroadcastServerStub server, int port) {
        this.server = server;
        this.port = port;
    }

    synchronized void open() throws SocketException {
        if (socket != null) return;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this, "stub-pcm-udp");
        t.setDaemon(true);
        t.start();
    }

    synchronized void close() {
        if (socket != null) socket.close();
        socket = null;
    }

    boolean isOpen() {
        return socket != null;
    }

    @Override
    public void run() {
        DatagramSocket s = socket;
        byte[] buf = new byte[2048];
        while (s != null && !s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                return; // closed
            }
            if (p.getLength() != PACKET) continue;
            long seq = ((buf[8] & 0xffL) << 24) | ((buf[9] & 0xff) << 16) | ((buf[10] & 0xff) << 8) | (buf[11] & 0xff);
            Task talk = server.onPcmFrame((InetSocketAddress) p.getSocketAddress(), seq);
            if (talk != null) {
                try {
                    s.send(new DatagramPacket(frame(), PACKET, p.getSocketAddress()));
                } catch (IOException ignored) {
                    // the phone's socket went away
                }
            }
        }
    }

    /** A frame laid out like StreamHeader.getPCMHeader builds it, carrying 10 ms of a 440 Hz tone. */
    private byte[] frame() {
        byte[] f = new byte[PACKET];
        f[0] = 127; f[1] = 0; f[2] = 0; f[3] = 1;            // sender IPv4
        f[4] = 0x14; f[5] = 0x00; f[6] = 0x04; f[7] = 0x15;  // constants the app writes
        long seq = outSeq++;
        f[8] = (byte) (seq >> 24); f[9] = (byte) (seq >> 16); f[10] = (byte) (seq >> 8); f[11] = (byte) seq;
        f[16] = 0x01; f[17] = 0x40;                          // 320 payload bytes
        int sum = 0;
        for (int i = 0; i < 18; i++) sum += f[i] & 0xff;
        f[18] = (byte) (sum >> 8); f[19] = (byte) sum;
        for (int i = 0; i < 160; i++) {
            short v = (short) (8000 * Math.sin(phase));
            phase += 2 * Math.PI * 440 / 16000;
            f[HEADER + 2 * i] = (byte) v;
            f[HEADER + 2 * i + 1] = (byte) (v >> 8);
        }
        if (f[HEADER] == 0 || f[HEADER] == (byte) 0xff) f[HEADER] = 1; // the app skips frames starting with 0x00/0xFF
        return f;
    }
}
