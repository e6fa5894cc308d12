/*
 * Sends and receives UDP datagrams on one MulticastSocket, joining the group when the address is
 * multicast. The constructor binds the socket and starts two threads: one drains a queue of
 * outgoing arrays into a shared packet aimed at addr and port, and the other receives datagrams
 * and hands copies to each registered listener on its own thread. Interrupting the send thread
 * ends its loop and closes the socket that both threads use.
 */
package com.welrorel.mina;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 使用Java Socket实现UDP，主要是走的组播。
 */

public class SessionUdp {
    private final List<byte[]> sendQueue;
    private String addr;
    private int port;
    private int bSize;
    private byte[] buff;
    private DatagramPacket udpPacket;
    private MulticastSocket udpSocket;
    private Thread sendThread;
    private Thread receiveThread;

    private List<PacketReceivedListener> listenerList;

    public SessionUdp(String addr, int port, int bSize) throws Exception{
        sendQueue = Collections.synchronizedList(new ArrayList<byte[]>());
        listenerList = new CopyOnWriteArrayList<>();

        if(bSize<=0){
            // A non-positive size falls back to 8192 bytes, which caps how much of each received
            // datagram is kept.
            bSize = 8*1024;
        }
        this.addr = addr;
        this.port = port;
        this.bSize= bSize;

        buff = new byte[bSize];
        udpPacket = new DatagramPacket(buff, bSize);

        udpPacket.setAddress(InetAddress.getByName(this.addr));
        udpPacket.setPort(this.port);

        udpSocket = new MulticastSocket(this.port);
        // The 2-second timeout makes receive return with an exception now and then, letting the
        // receive loop recheck its interrupt flag.
        udpSocket.setSoTimeout(2000);
        if (udpPacket.getAddress().isMulticastAddress()) {
            udpSocket.joinGroup(udpPacket.getAddress());
        }

        sendThread = new SendThread();
        receiveThread = new ReceiveThread();

        sendThread.start();
        receiveThread.start();
    }

    private byte[] readData(DatagramPacket packet){
        byte[] buf = new byte[packet.getLength()];
        System.arraycopy(packet.getData(),packet.getOffset(),buf,0,packet.getLength());
        return buf;
    }

    private void callOnReceiveListener(byte[] data,int len){
        // CopyOnWriteArrayList lets listeners be added or removed while this loop runs on the
        // receive thread.
        for (PacketReceivedListener listener:listenerList) {
            listener.onPacketReceived(data,len);
        }
    }

    public void addListener(PacketReceivedListener listener) {
        if(!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeListener(PacketReceivedListener listener){
        listenerList.remove(listener);
    }

    public void sendData(byte[] data,int len){
        // Only the array reference is queued; len is ignored and the whole array is sent later.
        sendQueue.add(data);
    }

    public interface PacketReceivedListener{
        void onPacketReceived(byte[] data, int len);
    }

    private class SendThread extends Thread{
        @Override
        public void run() {
            while (!interrupted()){
                //发送
                byte[] dataToSend = null;
                try {
                    // remove(0) throws on an empty queue; the exception is swallowed and the loop
                    // tries again at once, without waiting.
                    dataToSend = sendQueue.remove(0);
                }catch (Exception ignored){
                }

                if(dataToSend!=null){
                    //将要发送的信息放入packet
                    udpPacket.setData(dataToSend,0,dataToSend.length);
                    //用socket把发送的信息发出去
                    try {
                        // udpPacket keeps the destination set in the constructor; only its data
                        // changes per send.
                        udpSocket.send(udpPacket);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }

            if(udpSocket!=null){
                udpSocket.close();
            }
        }
    }

    private class ReceiveThread extends Thread{
        @Override
        public void run() {
            while (!interrupted()){
                if(udpSocket!=null){
                    try {
                        byte[] buff = new byte[bSize];
                        DatagramPacket receivePacket = new DatagramPacket(buff, bSize);

                        udpSocket.receive(receivePacket);
                        // Copies just the received length, so listeners get an array sized to the
                        // datagram.
                        byte[] temp = readData(receivePacket);
                        callOnReceiveListener(temp,temp.length);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
