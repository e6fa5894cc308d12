/*
 * Keeps a single MQTT-based link to a remote VCI and runs its connect handshake, diagnostic data
 * exchange and liveness checks. connect() starts a ConnectThread. Once connected, that thread
 * subscribes to the device's inbound topic and publishes a connect command; a response whose
 * serial and order numbers match switches the link into diag mode and starts a LinkNetHeartBeat.
 * Diagnostic frames go out through write() and come back through onDiagMsg() into pushData(). A
 * single main-thread timeout slot guards the login, enter-diag and exit-diag steps, and any of
 * them can fall back to onDisConnected() and connectCancel().
 */
package com.jaltanex.aframework.vcimanage;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jaltanex.aframework.common.AppUtils;
import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.common.SpTools;
import com.jaltanex.aframework.user.NetVci;
import com.jaltanex.aframework.vcimanage.mqtt.MqttBinMsg;
import com.jaltanex.aframework.vcimanage.mqtt.MqttConnectBinMsg;
import com.jaltanex.aframework.vcimanage.mqtt.MqttDiagBinMsg;
import com.jaltanex.aframework.vcimanage.mqtt.MqttEchoBinMsg;
import com.jaltanex.aframework.vcimanage.mqtt.MqttHeartBeatBinMsg;
import com.jaltanex.aframework.vcimanage.mqtt.MqttLatencyBinMsg;
import com.welrorel.f7s.service.MainHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import proxy.MqttCallback;
import proxy.MqttClientProxy;

public class LinkMqtt extends LinkBase implements NetVciHandler {
    private static LinkMqtt linkMqtt;

    /**
     * Caps how many bytes of each frame are hex-logged: 4 normally, 100 in a debug build.
     */
    private int maxPrintLen = 4;
    /**
     * Set by connect() so that the next setConnected or setDisConnected call reports to
     * LinkManager even when isConnected() already has the target value.
     */
    private boolean newConnect = false;

    /**
     * The last connect or disconnect command sent; only a response echoing its serial and order
     * numbers is accepted.
     */
    private MqttConnectBinMsg mConnectData;

    private volatile AtomicBoolean tcpConnected = new AtomicBoolean(false);
    private volatile AtomicBoolean loginSuccess = new AtomicBoolean(false);
    private volatile AtomicBoolean inDiagMode = new AtomicBoolean(false);
    /**
     * True while a connect command awaits its answer; together with disconnectRequest it lets
     * connectDataValid and disconnectDataValid reject stale or unsolicited responses.
     */
    private volatile AtomicBoolean connectRequest = new AtomicBoolean(false);
    private volatile AtomicBoolean disconnectRequest = new AtomicBoolean(false);

    private NetVci netDevice;

    private String deviceNum;

    /**
     * Delay in milliseconds for every step timeout, as passed to Handler.postDelayed.
     */
    private static final int TIME_OUT_TICK = 10000;
    private Runnable timeoutTask;

    private LinkMqtt() {
        setConnected(false);
        linkMode = LinkManager.MODE_MQTT;
        if (AppUtils.isDebugVersion(LinkManager.get().getContext())){
            maxPrintLen = 100;
        }
    }

    /**
     * Lazily creates the shared instance on first call and returns it afterwards.
     */
    public static LinkMqtt get() {
        if (linkMqtt == null) {
            linkMqtt = new LinkMqtt();
        }
        return linkMqtt;
    }

    /**
     * Tears down any earlier session first, so at most one ConnectThread is held in connectThread.
     * The device's serial number becomes the MQTT client id and the DId becomes the VCI id for
     * topic names.
     */
    public void connect(NetVci netVci, MqttClientProxy.Config config) {
        if (netVci == null) {
            return;
        }
        connectCancel();
        newConnect = true;
        log("\r\n\r\nconnect start");
        netDevice = netVci;
        deviceNum = netVci.getDId();
        String diagSerialNumber = GlobalVer.getSerialNumber();
        String orderNo = netVci.getOrderNo();
        connectThread = new ConnectThread(diagSerialNumber, deviceNum, orderNo, config);
        connectThread.start();
    }

    public NetVci getCurrentDevice() {
        return netDevice;
    }

    public String getDeviceId() {
        return netDevice == null ? "" : netDevice.getDId();
    }

    @Override
    public String getInd() {
        return getDeviceId();
    }

    public static void log(String str) {
        SLog.d("TBOX", str);
    }

    /**
     * Records the device and tells LinkManager only on a real change or right after a new connect,
     * so repeated calls for the same connected device cause no extra updateLink.
     */
    private void setConnected(NetVci netDevice) {
        this.netDevice = netDevice;
        log("setConnected:" + isConnected() + "  " + newConnect);

        if (!isConnected() || newConnect) {
            newConnect = false;
            setConnected(true);
            log("setConnected:" + LinkManager.get().getLink());
            LinkManager.get().updateLink(this, netDevice.getDId());
        }
    }

    /**
     * Mirrors setConnected; the id is read from the parameter, so clearing the field first does
     * not lose it, and a null device reports an empty id.
     */
    private void setDisConnected(NetVci netDevice) {
        if (isConnected() || newConnect) {
            newConnect = false;
            setConnected(false);
            this.netDevice = null;
            LinkManager.get().updateLink(this, netDevice == null ? "" : netDevice.getDId());
        }
    }

    // ==========================================系统端处理mqtt消息==============================
    @Override
    public void onSessionIdle() {

    }

    @Override
    public int getSendPackageSize() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPackageSendWait() {
        return 0;
    }

    /**
     * Called when the device accepts the connect command; inDiagMode is set before setConnected so
     * later onDisConnected calls count this as a disconnect rather than a failed connect.
     */
    public void onVciConnected(NetVci device) {
        inDiagMode.set(true);
        setConnected(device);
        LinkNetMonitor.get().onEnterDiag();
    }

    public void onVciDisconnected() {
        connectCancel();
    }

    private void removeTimeoutTask() {
        if (timeoutTask != null) {
            MainHandle.getInstance().getHandler().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Only one timeout is pending at a time; arming a new one cancels the previous, and
     * removeTimeoutTask cancels it when the awaited step completes.
     */
    private void setTimeoutTask(int tick, Runnable task) {
        removeTimeoutTask();
        Handler mainHandler = MainHandle.getInstance().getHandler();
        timeoutTask = task;
        mainHandler.postDelayed(task, tick);
    }

    /**
     * For example, a sent command with serial 7 and order "A1" matches only a response carrying
     * serial 7 and order "A1"; a newer sendConnectCmd replaces mConnectData, so answers to older
     * commands are ignored.
     */
    private boolean connectRspMatched(MqttConnectBinMsg msg) {
        return mConnectData != null && msg != null
                && mConnectData.getSerNum() == msg.getSerNum()
                && mConnectData.getOrderNum().equals(msg.getOrderNum());
    }

    /**
     * Armed before the MQTT client connects; if 10 s pass, the session is torn down, and it is
     * cancelled outright when the broker connection never came up.
     */
    private void setTcpConnectTimeout() {
        setTimeoutTask(TIME_OUT_TICK, new Runnable() {
            @Override
            public void run() {
                log("login timeout : " + tcpConnected.get());
                onDisConnected();
                if (!tcpConnected.get()) {
                    connectCancel();
                }
            }
        });
    }

    private void setEnterDiagTimeout() {
        // Clearing connectRequest first makes a late connect response fail connectDataValid and
        // get dropped.
        setTimeoutTask(TIME_OUT_TICK, new Runnable() {
            @Override
            public void run() {
                connectRequest.set(false);
                log("enter diag timeout : " + inDiagMode.get());
                onDisConnected();
                if (!inDiagMode.get()) {
                    connectCancel();
                }
            }
        });
    }

    private void setExitDiagTimeout() {
        setTimeoutTask(TIME_OUT_TICK, new Runnable() {
            @Override
            public void run() {
                log("exit diag timeout : " + inDiagMode.get());
                // Read before onDisConnected, because resetStatus inside it clears inDiagMode.
                boolean wasInDiag = inDiagMode.get();
                disconnectRequest.set(false);
                onDisConnected();
                if (wasInDiag) {
                    connectCancel();
                }
            }
        });
    }

    /**
     * Removes the pending timeout, reports the disconnect and cancels the thread. The field is
     * nulled before cancel so later startLatencyTest, stopLatencyTest or exitDiag calls no longer
     * reach the old thread.
     */
    public void connectCancel() {
        removeTimeoutTask();
        setDisConnected(netDevice);
        netDevice = null;

        LinkConnectThread preConnectThread = connectThread;
        connectThread = null;
        if (preConnectThread != null && preConnectThread.isAlive()) {
            preConnectThread.cancel();
        }
    }

    private void resetStatus() {
        inDiagMode.set(false);
        loginSuccess.set(false);
        tcpConnected.set(false);
    }

    @Override
    public void onConnected() {
        log("====================onConnected");
        tcpConnected.set(true);
        LinkNetMonitor.get().onTcpConnected();
    }

    @Override
    public void onDisConnected() {
        log("====================onDisConnected");
        // Taken before resetStatus clears the flag: a drop before diag mode is reported to
        // LinkNetMonitor as a failed connect, and a drop after it as a TCP disconnect.
        boolean connectFailed = !inDiagMode.get();
        setDisConnected(netDevice);
        removeTimeoutTask();
        resetStatus();
        if (connectFailed) {
            LinkNetMonitor.get().onConnectFailed();
        } else {
            LinkNetMonitor.get().onTcpDisconnected();
        }
    }

    @Override
    public void onConnectMsg(byte[] recvData) {

    }

    @Override
    public void onDiagMsg(byte[] recvData) {
        if (recvData != null) {
            pushData(recvData, recvData.length);
        }
    }

    @Override
    public boolean isRemoteLink() {
        return true;
    }

    /**
     * Returns a fixed 1200 for this remote link.
     */
    @Override
    public int receiveTimeoutAdditional() {
        return 1200;
    }

    @Override
    public void autoConnect() {

    }

    @Override
    public void onInitEnd() {
        LinkNetMonitor.get().onInitEnd();
    }

    /**
     * When connected, arms the exit timeout and asks the thread to send a disconnect command; the
     * matching response calls connectComplete, which removes that timeout. Otherwise the link is
     * cancelled at once.
     */
    void exitDiag() {
        if (isConnected()) {
            setExitDiagTimeout();
            if (connectThread != null) {
                ((ConnectThread) connectThread).exitDiag();
            }
        } else {
            connectCancel();
        }
    }

    /**
     * Compares by DId and copies netDevice to a local first, so a concurrent clear between the
     * null check and the compare cannot throw.
     */
    public boolean isDeviceConnected(NetVci device) {
        NetVci currentVci = netDevice;
        return isConnected() && device != null && currentVci != null
                && TextUtils.equals(device.getDId(), currentVci.getDId());
    }

    /**
     * Owns the MQTT client and the per-session state; it receives the client's callbacks and the
     * heartbeat and latency callbacks.
     */
    private class ConnectThread extends LinkConnectThread implements MqttCallback, LinkNetHeartBeat.HeartBeatHandler,
            LinkLatencyTester.LatencyTestHandler {

        private static final int QOS = 1;

        private MqttClientProxy mqttClient;
        private String clientId;

        private String vciId;
        private String orderNum;
        private String conTopicT;
        private String diagTopicT;
        private String diagTopicR;

        private MqttClientProxy.Config mqttConfig;

        /**
         * Shared sequence counter for diag, heartbeat and latency messages; as a byte it wraps
         * from 127 to -128, which sendCommand receives sign-extended as an int.
         */
        private byte cmdSn = 0;

        private List<String> subscribedTopic = new ArrayList<>();

        private LinkNetHeartBeat linkNetHeartBeat;
        private LinkLatencyTester linkLatencyTester;

        /**
         * Example: vciId "V1" and clientId "S9" subscribe to v2p/V1, send control messages to
         * p2v/V1 and diag frames to p2v/S9.
         */
        private ConnectThread(String clientId, String vciId, String orderNum, MqttClientProxy.Config config) {
            this.clientId = clientId;
            this.vciId = vciId;
            this.orderNum = orderNum;
            this.mqttConfig = config;
            diagTopicR = "v2p/" + vciId;

            conTopicT = "p2v/" + vciId;
            diagTopicT = "p2v/" + clientId;
        }

        /**
         * Drops any previous client before building a new one, then waits 2 s and arms the login
         * timeout ahead of connect() so a broker that never answers still ends the attempt.
         */
        @Override
        void connect() {
            dropConnect();
            FcarCommon.threadSleep(2000);
            log("tpktClient start config");
            setTcpConnectTimeout();
            //clientId在初始化的时候重置
            mqttConfig.setClientId(clientId);
            mqttClient = new MqttClientProxy(GlobalVer.getAppContext(), mqttConfig, this);
            mqttClient.connect();
        }

        private void exitDiag() {
            stopLatencyTest();
            stopHeartBeat();
            sendConnectCmd(false);
        }

        /**
         * Sets the matching request flag before sending, so a fast reply already passes
         * connectDataValid or disconnectDataValid.
         */
        private void sendConnectCmd(boolean connect) {
            if (connect) {
                connectRequest.set(true);
            } else {
                disconnectRequest.set(true);
            }
            MqttConnectBinMsg connectBinMsg = new MqttConnectBinMsg(connect);
            connectBinMsg.setDiagId(GlobalVer.getSerialNumber());
            connectBinMsg.setOrderNum(orderNum);
            connectBinMsg.setVciId(deviceNum);
            // Serial numbers come from a persisted counter, so they keep increasing across
            // sessions and are unlikely to collide with stale replies.
            connectBinMsg.setSerNum(SpTools.incMqttDeviceConnectSn());
            mConnectData = connectBinMsg;
            sendConnect(connectBinMsg.outputCmd());
        }

        @Override
        void cancelConnection() {
            dropConnect();
        }

        /**
         * Detaches the callback before unsubscribing and disconnecting so the client's own events
         * do not re-enter this thread, then calls connectionLost directly so the disconnect
         * handling and the stop of heartbeat and latency still run.
         */
        private void dropConnect() {
            if (mqttClient != null) {
                log("dropConnect 1");
                mqttClient.setCallback(null);
                for (String topic : subscribedTopic) {
                    mqttClient.unsubscribeFromTopic(topic);
                }
                mqttClient.disconnect();
                mqttClient = null;
            }
            subscribedTopic.clear();
            connectionLost(new Throwable("dropConnect"));
        }

        //---------------------------------发送数据-------------------------
        @Override
        void write(byte[] buf) {
            sendDiag(buf);
        }

        protected void sendConnect(byte[] data) {
            log("send conn data: [" + SystemClock.elapsedRealtime() + "] " + Hex.toString(data));
            log("send conn data: " + MqttBinMsg.fromOutputData(data));
            if (mqttClient != null) {
                mqttClient.publish(conTopicT, QOS, data, 0);
            }
        }

        /**
         * Wraps each outgoing frame in a diag message with a fresh cmdSn and publishes it on the
         * client-id topic.
         */
        protected void sendDiag(byte[] data) {
            int printLen = Math.min(data.length, maxPrintLen);
            String logData = Hex.toString(data, printLen);
            log("\r\n\r\nsend diag data: [" + SystemClock.elapsedRealtime() + "] " + logData);
            MqttBinMsg binMsg = new MqttDiagBinMsg().setDeviceId(vciId)
                    .setSerNum(++cmdSn).setTs(500).setData(data);
            sendCommand(binMsg, cmdSn);
        }

        /**
         * Returns false, sending nothing, when the message is null or the client has been dropped;
         * the sequence number is passed through to publish.
         */
        protected boolean sendCommand(MqttBinMsg binMsg, int sn) {
            boolean success = false;
            if (binMsg != null) {
                byte[] data = binMsg.outputCmd();
                int printLen = Math.min(data.length, maxPrintLen);
                String logData = Hex.toString(data, printLen);
                log("sendCommand: [" + SystemClock.elapsedRealtime() + "] " + logData);
                if (mqttClient != null) {
                    mqttClient.publish(diagTopicT, QOS, data, sn);
                    success = true;
                }
            }
            return success;
        }

        @Override
        public void onConnectSuccess(String serverUri) {
            log("onConnectSuccess serverUri = " + serverUri);
        }

        @Override
        public void onConnectFailed(String serverUri) {
            log("onConnectFailed serverUri = " + serverUri);
            onDisConnected();
        }

        /**
         * Records topics for unsubscribing in dropConnect. The handshake starts once the inbound
         * topic is subscribed, and each further success, such as a resubscribe after
         * connectComplete reports a reconnect, starts it again.
         */
        @Override
        public void onSubscribeSuccess(String topic) {
            log("onSubscribeSuccess topic=" + topic);
            subscribedTopic.add(topic);
            if (subscribedTopic.contains(diagTopicR)) {
                onConnected();
                setEnterDiagTimeout();
                sendConnectCmd(true);
            }
        }

        @Override
        public void onSubscribeFailed(String topic) {
            log("onSubscribeFailed topic=" + topic);
            dropConnect();
        }

        @Override
        public void onPublishSuccess(int serNum) {
            log("onPublishSuccess sn=" + serNum);
        }

        @Override
        public void onPublishFailed(int serNum) {
            log("onPublishFailed sn=" + serNum);
        }

        /**
         * Called for the first connect and for reconnects; it (re)subscribes the inbound topic,
         * which drives onSubscribeSuccess.
         */
        @Override
        public void connectComplete(boolean reconnect, String serverUri) {
            log("connectComplete reconnect=" + reconnect + ", serverUri=" + serverUri);
            if (mqttClient != null) {
                mqttClient.subscribeToTopic(diagTopicR, QOS);
            }
        }

        /**
         * Runs disconnect handling only if the broker connection had come up, so a dropConnect
         * before login does not report a disconnect.
         */
        @Override
        public void connectionLost(Throwable cause) {
            log("connectionLost cause = " + VciLog.parseException(cause));
            if (tcpConnected.get()) {
                onDisConnected();
            }
            stopLatencyTest();
            stopHeartBeat();
        }

        private boolean connectDataValid(MqttConnectBinMsg data) {
            return LinkMqtt.this.connectRequest.get() && connectRspMatched(data);
        }

        private boolean disconnectDataValid(MqttConnectBinMsg data) {
            return LinkMqtt.this.disconnectRequest.get() && connectRspMatched(data);
        }

        /**
         * Ignores unmatched responses. A matched one ends the pending request and timeout; ret 0
         * enters diag mode, any other value cancels the link and drops the client.
         */
        private boolean onMsgTypeConnect(MqttConnectBinMsg data) {
            boolean success = false;
            if (connectDataValid(data)) {
                connectComplete();
                if (data.getRet() == 0) {
                    success = true;
                    onVciConnected(netDevice);
                } else {
                    onVciDisconnected();
                    cancelConnection();
                }
            }
            return success;
        }

        private void onMsgTypeDisconnect(MqttConnectBinMsg data) {
            // A ret of 3 is accepted without a pending request or matching serial number; other
            // disconnect responses must match the last command.
            if (data.getRet() == 3 || disconnectDataValid(data)) {
                connectComplete();
                onVciDisconnected();
                cancelConnection();
            }
        }

        private void onConnectMsg(MqttConnectBinMsg data) {
            if (data == null) {
                return;
            }
            switch (data.getMsgType()) {
                case 1: {
                    if (onMsgTypeConnect(data)) {
                        // The heartbeat runs only after a successful connect response and is
                        // stopped by exitDiag or connectionLost.
                        linkNetHeartBeat = new LinkNetHeartBeat(this).start();
                    }
                }
                break;
                case 2: {
                    onMsgTypeDisconnect(data);
                }
                break;
                default:
                    break;
            }
        }

        private void stopHeartBeat() {
            if (linkNetHeartBeat != null) {
                linkNetHeartBeat.release();
                linkNetHeartBeat = null;
            }
        }

        private void onHeartBeatRsp() {
            if (linkNetHeartBeat != null) {
                linkNetHeartBeat.reset();
            }
        }

        /**
         * Clears both request flags and the step timeout once a valid response arrives, so the
         * timeout cannot fire after the step is done.
         */
        private void connectComplete() {
            connectRequest.set(false);
            disconnectRequest.set(false);
            removeTimeoutTask();
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            byte[] data = message == null ? null : message.getPayload();
            if (data != null) {
                // Exceptions while parsing or handling are caught here so a bad payload does not
                // propagate into the MQTT client.
                try {
                    log("messageArrived : [" + SystemClock.elapsedRealtime() + "]  " + "data = " + Hex.toString(data, 0, Math.min(data.length, maxPrintLen)));
                    MqttBinMsg msg = MqttBinMsg.fromInputData(data);
                    handleMqttMsg(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            log("deliveryComplete");
        }

        /**
         * Dispatches by message type: 1 and 2 to connect handling, 3 to the link's receive path, 4
         * to echo handling; other types are only logged.
         */
        private void handleMqttMsg(MqttBinMsg mqttMsg) {
            if (mqttMsg == null) {
                log("handleMqttMsg mqttMsg null!!!");
                return;
            }

            log("handleMqttMsg mqttMsg type: " + mqttMsg.typeStr());
            switch (mqttMsg.getMsgType()) {
                case 1:
                case 2: {
                    onConnectMsg((MqttConnectBinMsg) mqttMsg);
                }
                break;
                case 3: {
                    LinkMqtt.this.onDiagMsg(((MqttDiagBinMsg) mqttMsg).getData());
                }
                break;
                case 4: {
                    onEchoMsg((MqttEchoBinMsg) mqttMsg);
                }
                break;
                default:
                    break;
            }
        }

        /**
         * Any echo resets the heartbeat counters. The latency tester then stops if it reports the
         * echo as unsupported; otherwise an echo of type 1 is handed to it as a latency reply.
         */
        private void onEchoMsg(MqttEchoBinMsg data) {
            onHeartBeatRsp();
            if (linkLatencyTester != null && linkLatencyTester.unsupportLatencyTest(data)) {
                stopLatencyTest();
            } else if (data.getEchoType() == 1 && linkLatencyTester != null) {
                linkLatencyTester.onLatencyRspReceived(data);
            }
        }

        /**
         * Heartbeats go on the control topic and consume a cmdSn value like diag frames.
         */
        @Override
        public void sendHeartBeat() {
            log("sendHeartBeat enter ");
            MqttHeartBeatBinMsg heartBeatBinMsg = new MqttHeartBeatBinMsg();
            heartBeatBinMsg.setDiagId(clientId);
            heartBeatBinMsg.setVciId(deviceNum);
            heartBeatBinMsg.setSerNum(++cmdSn);
            sendConnect(heartBeatBinMsg.outputCmd());
        }

        @Override
        public void onHeartBeatRspTimeout() {
            log("onHeartBeatRspTimeout ");
            connectCancel();
        }

        @Override
        public MqttEchoBinMsg sendLatency() {
            log("sendLatency enter ");
            MqttLatencyBinMsg latencyBinMsg = new MqttLatencyBinMsg();
            latencyBinMsg.setDiagId(clientId);
            latencyBinMsg.setVciId(deviceNum);
            latencyBinMsg.setSerNum(++cmdSn);
            sendConnect(latencyBinMsg.outputCmd());
            return latencyBinMsg;
        }

        /**
         * Reports each measured latency and immediately sends the next probe, so probing repeats
         * until stopLatencyTest releases the tester.
         */
        @Override
        public void onLatencyRsp(long tick) {
            LinkNetMonitor.get().onLatencyRsp(tick);
            if (linkLatencyTester != null) {
                linkLatencyTester.sendLatencyTest();
            }
        }

        /**
         * Restarts probing: any running tester is released first, and a new one is created only
         * while in diag mode.
         */
        private void startLatencyTest() {
            stopLatencyTest();
            if (linkLatencyTester == null && inDiagMode.get()) {
                linkLatencyTester = new LinkLatencyTester(this);
                linkLatencyTester.sendLatencyTest();
            }
        }

        private void stopLatencyTest() {
            if (linkLatencyTester != null) {
                linkLatencyTester.release();
                linkLatencyTester = null;
            }
        }
    }

    public void startLatencyTest() {
        if (connectThread != null) {
            ((ConnectThread) connectThread).startLatencyTest();
        }
    }

    public void stopLatencyTest() {
        if (connectThread != null) {
            ((ConnectThread) connectThread).stopLatencyTest();
        }
    }

    /**
     * Example: 1500 gives 0, 2000 gives 1, 3500 or more gives 2.
     */
    public static int latencyLevel(long latency) {
        return latency <= 1500 ? 0 : latency < 3500 ? 1 : 2;
    }
}
