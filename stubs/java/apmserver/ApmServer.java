/*
 * Listens for UDP HumMessages on port 9527 and on an ephemeral socket, logs each type and data to
 * PRINTED, and answers APM-CONNECT with APM-LIVE from the ephemeral socket.
 */
package apmserver;

import cn.hserver.core.server.context.HumMessage;
import cn.hserver.core.server.util.HumMessageUtil;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the APM server, which is not had: it answers each APM-CONNECT on UDP 9527 with
// APM-LIVE from its own socket, and prints each message that it gets.
public class ApmServer {

    public static final List<String> PRINTED = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        DatagramSocket hum = new DatagramSocket(null);
        hum.setReuseAddress(true);
        hum.bind(new InetSocketAddress(9527));
        DatagramSocket own = new DatagramSocket();
        new Thread(() -> listen(hum, own)).start();
        new Thread(() -> listen(own, own)).start();
    }

    private static void listen(DatagramSocket socket, DatagramSocket own) {
        byte[] buffer = new byte[65536];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                HumMessage message = HumMessageUtil.getMessage(Unpooled.wrappedBuffer(buffer, 0, packet.getLength()));
                String line = message.getType() + " " + message.getData();
                System.out.println(line);
                PRINTED.add(line);
                if ("APM-CONNECT".equals(message.getType())) {
                    byte[] live = ByteBufUtil.getBytes(HumMessageUtil.createMessage(new HumMessage("APM-LIVE", null)));
                    own.send(new DatagramPacket(live, live.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
