/*
 * Wraps a Paho Android MQTT client and forwards its events to one replaceable MqttCallback.
 * Connect, subscribe and publish each pass an MqttContext as the token's user context. That
 * context carries an action id and a tag: the server URI, the topic, or an Integer sn. The shared
 * onSuccess/onFailure listener switches on that id to send the result to the matching hook.
 * Exceptions thrown by the client during a call go to the same failure hooks. connect must run
 * before publish or subscribe, because they use the client field that connect creates and
 * disconnect clears.
 */
package proxy;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttClientProxy implements MqttCallbackExtended, IMqttActionListener {
    // Ids carried in the token's user context to tell which async action completed
    private static final int CONNECT_CONTEXT = 10001;
    private static final int SUBSCRIBE_CONTEXT = 10002;
    private static final int PUBLISH_CONTEXT = 10003;

    /**
     * Application context taken in the constructor and handed to every client that connect builds.
     */
    private Context mContext;
    private Config mConfig;

    /**
     * May be null or swapped through setCallback; every forward checks it for null first.
     */
    private MqttCallback mqttCallback;

    /**
     * Null until connect builds a client and again after disconnect; publish, subscribe and
     * unsubscribe use it without a null check, so calls without a client end in their catch
     * blocks.
     */
    private MqttAndroidClient mqttAndroidClient;

    /**
     * The config is kept by reference and read again on each connect, so changes made later
     * through its setters apply on the next connect.
     */
    public MqttClientProxy(Context context, Config config, MqttCallback mqttCallback) {
        this.mContext = context.getApplicationContext();
        this.mConfig = config;
        this.mqttCallback = mqttCallback;
    }

    public void connect(boolean cleanSession) {
        // A missing URI or client id builds no client and reports a connect failure with a null
        // server URI.
        if (mConfig == null || mConfig.getServerUri() == null || mConfig.getClientId() == null) {
            onConnectFailed(null);
            return;
        }

        // Each call builds a new client; an earlier one is disconnected and released first.
        MqttAndroidClient oldClient = mqttAndroidClient;
        if (oldClient != null) {
            // The callback is cleared first so the old client's shutdown events no longer reach
            // this proxy.
            oldClient.setCallback(null);
            // disconnect also sets the field to null; the next lines replace it.
            disconnect();
            oldClient.unregisterResources();
        }
        mqttAndroidClient = new MqttAndroidClient(this.mContext, mConfig.getServerUri(), mConfig.getClientId());
        mqttAndroidClient.setCallback(this);

        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // With automatic reconnect, Paho restores a dropped link itself and reports it through
        // connectComplete with reconnect set to true.
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setCleanSession(cleanSession);

        if (mConfig.getUserName() != null) {
            mqttConnectOptions.setUserName(mConfig.getUserName());
        }

        if (mConfig.getPassword() != null) {
            mqttConnectOptions.setPassword(mConfig.getPassword().toCharArray());
        }

        try {
            // The server URI is the tag, so the async result can name the server it belongs to.
            mqttAndroidClient.connect(mqttConnectOptions, new MqttContext(CONNECT_CONTEXT, mConfig.getServerUri()), this);
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception thrown here is reported through the same hook as an async connect
            // failure.
            onConnectFailed(mConfig.getServerUri());
        }
    }

    public void connect() {
        this.connect(true);
    }

    /**
     * Takes effect for every later event, including results of actions already in flight, since
     * each forward reads the field when it fires.
     */
    public void setCallback(MqttCallback mqttCallback) {
        this.mqttCallback = mqttCallback;
    }

    /**
     * Errors are only printed, and the field is cleared either way, so publish and subscribe fail
     * until connect runs again.
     */
    public void disconnect() {
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mqttAndroidClient = null;
        }
    }

    /**
     * sn is chosen by the caller and only matches this publish to its onPublishSuccess or
     * onPublishFailed; messages are never retained.
     */
    public void publish(String topic, int qos, byte[] body, int sn) {
        try {
            MqttMessage msg = new MqttMessage();
            msg.setRetained(false);
            msg.setPayload(body);
            msg.setQos(qos);
            // sn is boxed as the tag and unboxed again when the result arrives.
            mqttAndroidClient.publish(topic, msg, new MqttContext(PUBLISH_CONTEXT, Integer.valueOf(sn)), this);
        } catch (Exception ex) {
            ex.printStackTrace();
            onPublishFailed(sn);
        }
    }

    public void subscribeToTopic(String topic, int qos) {
        try {
            // The topic is the tag, so the result names the topic it belongs to.
            mqttAndroidClient.subscribe(topic, qos, new MqttContext(SUBSCRIBE_CONTEXT, topic), this);
        } catch (Exception ex) {
            ex.printStackTrace();
            onSubscribeFailed(topic);
        }
    }

    /**
     * No listener or context is passed, so the outcome never reaches the callback; errors are only
     * printed.
     */
    public void unsubscribeFromTopic(String topic) {
        try {
            mqttAndroidClient.unsubscribe(topic);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (mqttCallback != null) {
            mqttCallback.connectComplete(reconnect, serverURI);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        if (mqttCallback != null) {
            mqttCallback.connectionLost(cause);
        }
    }

    /**
     * An exception thrown by the callback propagates back to the Paho client.
     */
    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
        if (mqttCallback != null) {
            mqttCallback.messageArrived(topic, mqttMessage);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken deliveryToken) {
        if (mqttCallback != null) {
            mqttCallback.deliveryComplete(deliveryToken);
        }
    }

    @Override
    public void onSuccess(IMqttToken token) {
        // Tokens with no MqttContext or an unknown id are ignored. For example, a publish with sn
        // 7 carries MqttContext(10003, 7), so onPublishSuccess(7) runs.
        MqttContext mqttContext = (MqttContext) token.getUserContext();
        if (mqttContext != null) {
            switch (mqttContext.getContextId()) {
                case CONNECT_CONTEXT:
                    onConnectSuccess((String) mqttContext.getTag());
                    break;
                case SUBSCRIBE_CONTEXT:
                    onSubscribeSuccess((String) mqttContext.getTag());
                    break;
                case PUBLISH_CONTEXT:
                    onPublishSuccess((Integer) mqttContext.getTag());
                    break;
            }
        }
    }

    @Override
    public void onFailure(IMqttToken token, Throwable throwable) {
        // Mirrors onSuccess; the throwable is dropped and only the tag reaches the callback.
        MqttContext mqttContext = (MqttContext) token.getUserContext();
        if (mqttContext != null) {
            switch (mqttContext.getContextId()) {
                case CONNECT_CONTEXT:
                    onConnectFailed((String) mqttContext.getTag());
                    break;
                case SUBSCRIBE_CONTEXT:
                    onSubscribeFailed((String) mqttContext.getTag());
                    break;
                case PUBLISH_CONTEXT:
                    onPublishFailed((Integer) mqttContext.getTag());
                    break;
            }
        }
    }

    private void onConnectSuccess(String serverUri) {
        // On each successful connect, up to 100 messages published while disconnected are held in
        // memory only; once full, new ones are refused instead of dropping the oldest.
        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
        disconnectedBufferOptions.setBufferEnabled(true);
        disconnectedBufferOptions.setBufferSize(100);
        disconnectedBufferOptions.setPersistBuffer(false);
        disconnectedBufferOptions.setDeleteOldestMessages(false);

        // Null check because disconnect may have cleared the field before this result arrived.
        MqttAndroidClient client = mqttAndroidClient;
        if (client != null) {
            client.setBufferOpts(disconnectedBufferOptions);
        }

        if (mqttCallback != null) {
            mqttCallback.onConnectSuccess(serverUri);
        }
    }

    private void onSubscribeSuccess(String topic) {
        if (mqttCallback != null) {
            mqttCallback.onSubscribeSuccess(topic);
        }
    }

    private void onPublishSuccess(int sn) {
        if (mqttCallback != null) {
            mqttCallback.onPublishSuccess(sn);
        }
    }

    /**
     * serverUri is null when connect rejected the config before building a client.
     */
    private void onConnectFailed(String serverUri) {
        if (mqttCallback != null) {
            mqttCallback.onConnectFailed(serverUri);
        }
    }

    private void onSubscribeFailed(String topic) {
        if (mqttCallback != null) {
            mqttCallback.onSubscribeFailed(topic);
        }
    }

    private void onPublishFailed(int sn) {
        if (mqttCallback != null) {
            mqttCallback.onPublishFailed(sn);
        }
    }

    /**
     * Mutable holder with chained setters; connect requires serverUri and clientId, while userName
     * and password are applied only when set.
     */
    public static class Config {
        private String serverUri;
        private String clientId;
        private String userName;
        private String password;

        public String getServerUri() {
            return serverUri;
        }

        public Config setServerUri(String serverUri) {
            this.serverUri = serverUri;
            return this;
        }

        public String getClientId() {
            return clientId;
        }

        public Config setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public String getUserName() {
            return userName;
        }

        public Config setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public String getPassword() {
            return password;
        }

        public Config setPassword(String password) {
            this.password = password;
            return this;
        }
    }
}
