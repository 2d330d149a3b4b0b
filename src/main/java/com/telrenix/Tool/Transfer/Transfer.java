package com.telrenix.Tool.Transfer;

import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.NetworkFunction;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * 数据传输,通过40005端口加入多播组收发消息
 * 在UDP中，多个客户机可以向同一个地址发送消息，同样，一个客户机也可以同时接收到多个其它客户机的消息。
 */

public class Transfer {
    //多播地址
    private static final String BROADCAST_IP = "230.0.0.1";
    //端口
    private static final int broadcastPort = 40005;
    //发送对象
    private DatagramSocket senderDatagramSocket;
    //接受对象
    private MulticastSocket multicastSocket;
    //广播地址对象
    private InetAddress broadcastInetAddress;
    private final boolean sender = false;
    //本机IP
    private static String ip;

    public Transfer() {
    }

    /**
     * Returns at once; sockets, group address and ip stay null until the new thread reaches its
     * setup.
     */
    public void beginDemo() {
        new Thread(new GetPacketThread()).start();
    }

    /**
     * 接收多播包的线程
     */
    private class GetPacketThread implements Runnable {

        /**
         * Setup order matters: the group address must exist before joinGroup and before any packet
         * is built, and ip must be read before sendJoinMsg puts it into the payload.
         */
        public void run() {
            try {
                String broadcastAddress = BROADCAST_IP;
                //创建组播Inet
                LogFunction.error("GetPacketThread", "broadcastAddress" + broadcastAddress);
                // A literal IPv4 address is parsed directly, without a name lookup.
                broadcastInetAddress = InetAddress.getByName(broadcastAddress);
                //创建组播Socket
                multicastSocket = new MulticastSocket(broadcastPort);
                //接受发送Socket
                senderDatagramSocket = new DatagramSocket();
                //设置多播组
                multicastSocket.joinGroup(broadcastInetAddress);
                //本机IP
                InetAddress.getLocalHost();
                //获取当前的WfIfi地址
                ip = NetworkFunction.getWifiAddress();
                //发送加入信息
                sendJoinMsg();
            } catch (Exception e) {
                LogFunction.error("初始化GetPacketThread异常", e);
            }
            //循环获取数据
            try {
                while (true) {
                    LogFunction.error("接收数据", "准备接收数据");
                    //阻塞函数,接收广播数据
                    DatagramPacket inPacket = new DatagramPacket(new byte[1024], 1024);
                    // Blocks until a datagram arrives; bytes beyond the 1024-byte buffer are
                    // discarded by the socket.
                    multicastSocket.receive(inPacket);
                    // Only getLength() bytes are decoded, with the platform default charset, so
                    // leftovers from a buffer are never read.
                    String getMessage = new String(inPacket.getData(), 0, inPacket.getLength());
                    LogFunction.error("接收数据", "收到数据" + getMessage);
                }
            } catch (Exception e) {
                LogFunction.error("运行GetPacketThread异常", e);
                // The loop never exits normally; only an exception ends it, and then the group is
                // told this device is going offline and the sockets are released.
                offLine();
                closeSockets();
            }
        }
    }

    private void sendJoinMsg() {
        try {
            byte[] b = ("join@" + ip).getBytes();
            // Addressed to the group and to the same port the receiving socket listens on.
            DatagramPacket packet = new DatagramPacket(b, b.length, broadcastInetAddress, broadcastPort);
            senderDatagramSocket.send(packet);
        } catch (Exception e) {
            //推送发送异常
            LogFunction.error("发送加入信息异常", e);
        }
    }

    /**
     * Null checks cover a setup that failed before a socket was created; a failed leaveGroup is
     * only logged so that close still runs.
     */
    private void closeSockets() {
        if (multicastSocket != null) {
            try {
                multicastSocket.leaveGroup(broadcastInetAddress);
            } catch (Exception e) {
                LogFunction.error("离开多播组异常", e);
            }
            multicastSocket.close();
        }
        if (senderDatagramSocket != null) {
            senderDatagramSocket.close();
        }
    }

    /**
     * 发送消息
     *
     * @param Message
     */
    private void sendMsg(String Message) {
        LogFunction.error("sendMsg", "开始发送消息");
        try {
            // The "send@" tag separates user messages from the join and offline notices on the
            // same group.
            byte[] b = ("send@" + Message).getBytes();
            DatagramPacket packet = new DatagramPacket(b, b.length, broadcastInetAddress, broadcastPort);
            senderDatagramSocket.send(packet);
            LogFunction.error("sendMsg", Message);
        } catch (Exception e) {
            //推送发送异常
        }
    }

    private void offLine() {
        try {
            byte[] b = ("offl@" + ip).getBytes();
            DatagramPacket packet = new DatagramPacket(b, b.length, broadcastInetAddress, broadcastPort);
            senderDatagramSocket.send(packet);
        } catch (Exception e) {
            //推送发送异常
        }
    }
}
