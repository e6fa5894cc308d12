/*
 * Adds success and failure hooks for connect, subscribe and publish to the Paho extended callback;
 * publishes are identified by sn.
 */
package proxy;

import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;

public interface MqttCallback extends MqttCallbackExtended {
    void onSubscribeSuccess(String topic);

    void onPublishSuccess(int sn);

    void onConnectSuccess(String serverUri);

    void onConnectFailed(String serverUri);

    void onSubscribeFailed(String topic);

    void onPublishFailed(int sn);
}
