/*
 * onStartCommand always tears down the previous interface first, then builds a new one and starts
 * a reader thread on its descriptor. The reader spawns one forward thread per query, and each
 * builds an IPv4/UDP reply by hand and writes it to the shared output stream. stopVpn, run on
 * restart, revoke and destroy, clears that stream under the same monitor the writers use and
 * resets the static status fields that other code reads.
 */
package com.lanvefen;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * The DNS VPN: a VPN interface whose DNS server is the chosen one and whose only route is that
 * server, so only DNS queries enter it. Each query (IPv4, UDP port 53) is sent on to the server
 * over a socket outside the VPN and the answer written back into the interface.
 */
public final class DnsVpnService extends VpnService {
    public static final String ACTION_START = "com.lanvefen.vpn.START";
    public static final String EXTRA_DNS_SERVER = "com.lanvefen.vpn.DNS_SERVER";
    public static volatile boolean isRunning;
    public static volatile String currentDns = "disabled";
    public static volatile String activeDns = "";

    private ParcelFileDescriptor tun;
    private FileOutputStream out;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String dns = intent != null ? intent.getStringExtra(EXTRA_DNS_SERVER) : null;
        // Stopping first lets a new server replace the old one, and makes an invalid start end any
        // running VPN.
        stopVpn();
        if (intent == null || !ACTION_START.equals(intent.getAction()) || dns == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            // The interface gets a single /32 address, and the only route is the DNS server's /32,
            // so only traffic to that server enters.
            tun = new Builder().setSession("DNS " + dns).addAddress("10.53.0.2", 32)
                    .addDnsServer(dns).addRoute(dns, 32).setBlocking(true).establish();
        } catch (RuntimeException e) {
            tun = null;
        }
        if (tun == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        out = new FileOutputStream(tun.getFileDescriptor());
        currentDns = dns;
        activeDns = dns;
        isRunning = true;
        // The reader keeps the descriptor it was started with, even if tun is later replaced.
        ParcelFileDescriptor fd = tun;
        new Thread(() -> read(fd), "dns-vpn").start();
        return START_NOT_STICKY;
    }

    /** Reads the interface until it is closed; each DNS query is answered on its own thread. */
    private void read(ParcelFileDescriptor fd) {
        byte[] buf = new byte[32767];
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            int n;
            while ((n = in.read(buf)) >= 0) {
                // The IHL is the low nibble of byte 0 in 32-bit words; 0x45 gives 5 × 4 = 20
                // header bytes.
                int ihl = (buf[0] & 15) * 4;
                // This requires a full UDP header, IP version 4, protocol 17 (UDP) and destination
                // port 53, found two bytes into the UDP header.
                if (n >= ihl + 8 && (buf[0] >> 4 & 15) == 4 && buf[9] == 17 && word(buf, ihl + 2) == 53) {
                    // The copy is needed because buf is overwritten by the next read.
                    byte[] query = Arrays.copyOf(buf, n);
                    new Thread(() -> forward(query, ihl)).start();
                }
            }
        } catch (IOException e) {
            // The interface was closed.
        }
    }

    private void forward(byte[] query, int ihl) {
        try (DatagramSocket socket = new DatagramSocket()) {
            // protect routes this socket outside the VPN, so the forwarded query does not loop
            // back into the interface.
            protect(socket);
            socket.setSoTimeout(5000);
            // Bytes 16–19 hold the query's IPv4 destination, which is the DNS server.
            InetAddress server = InetAddress.getByAddress(Arrays.copyOfRange(query, 16, 20));
            // Only the DNS payload after the IP and UDP headers is sent.
            socket.send(new DatagramPacket(query, ihl + 8, query.length - ihl - 8, server, 53));
            byte[] answer = new byte[4096];
            DatagramPacket reply = new DatagramPacket(answer, answer.length);
            socket.receive(reply);
            // The reply has a 20-byte IPv4 header (0x45, TTL 64, UDP) and an 8-byte UDP header,
            // followed by the answer. Source and destination addresses are swapped, and the UDP
            // checksum stays zero, which IPv4 reads as none.
            byte[] packet = new byte[28 + reply.getLength()];
            packet[0] = 0x45;
            setWord(packet, 2, packet.length);
            packet[8] = 64;
            packet[9] = 17;
            System.arraycopy(query, 16, packet, 12, 4);
            System.arraycopy(query, 12, packet, 16, 4);
            setWord(packet, 20, 53);
            // The reply goes back to the port the query came from.
            setWord(packet, 22, word(query, ihl));
            setWord(packet, 24, 8 + reply.getLength());
            System.arraycopy(answer, 0, packet, 28, reply.getLength());
            // The header checksum sums the ten 16-bit words while the checksum field is still
            // zero. It folds the carries twice and takes the complement.
            int sum = 0;
            for (int i = 0; i < 20; i += 2) {
                sum += word(packet, i);
            }
            sum = (sum & 0xFFFF) + (sum >> 16);
            setWord(packet, 10, ~((sum & 0xFFFF) + (sum >> 16)) & 0xFFFF);
            // This shares the monitor with stopVpn, so after a stop out is null and late answers
            // are dropped.
            synchronized (this) {
                if (out != null) {
                    out.write(packet);
                }
            }
        } catch (IOException e) {
            // No answer: the system asks again.
        }
    }

    /**
     * Reads a big-endian 16-bit value at b[i] and b[i+1].
     */
    private static int word(byte[] b, int i) {
        return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
    }

    private static void setWord(byte[] b, int i, int v) {
        b[i] = (byte) (v >> 8);
        b[i + 1] = (byte) v;
    }

    /**
     * Resets the static status fields that other code reads, before closing the interface.
     */
    private synchronized void stopVpn() {
        isRunning = false;
        currentDns = "disabled";
        activeDns = "";
        out = null;
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                // Already closed.
            }
            tun = null;
        }
    }

    @Override
    public void onRevoke() {
        stopVpn();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }
}
