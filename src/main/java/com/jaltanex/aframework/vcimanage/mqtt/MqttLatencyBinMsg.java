package com.jaltanex.aframework.vcimanage.mqtt;

/**
 * Latency test echo message (echo type 1).
 */
public class MqttLatencyBinMsg extends MqttEchoBinMsg {

    public MqttLatencyBinMsg() {
        super(ECHO_LATENCY);
    }
}
