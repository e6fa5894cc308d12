package com.jaltanex.aframework.vcimanage.mqtt;

/**
 * Heartbeat echo message (echo type 0).
 */
public class MqttHeartBeatBinMsg extends MqttEchoBinMsg {

    public MqttHeartBeatBinMsg() {
        super(ECHO_HEART_BEAT);
    }
}
