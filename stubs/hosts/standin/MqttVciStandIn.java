// Stand-in for a remote VCI on the MQTT link (the VCI box that relays the app's frames through the broker), which can't be had here.
package standin;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A VCI reached through an MQTT broker, in the wire layout LinkMqtt writes and reads: it listens on
 * p2v/&lt;vciId&gt;, accepts the app's connect request (answer ret 0, then listens on p2v/&lt;diag id&gt;
 * for diagnosis data), sends heartbeat and latency echoes back, and hands every diagnosis frame to
 * a VciStandIn, whose answer goes back on v2p/&lt;vciId&gt;.
 */
public class MqttVciStandIn implements AutoCloseable {
    private final MqttAsyncClient client;
    private final String vciId;
    private final VciStandIn vci;

    public MqttVciStandIn(String brokerUri, String vciId, VciStandIn vci) throws MqttException {
        this.vciId = vciId;
        this.vci = vci;
        client = new MqttAsyncClient(brokerUri, "vci-" + vciId, new MemoryPersistence());
        client.connect().waitForCompletion(5000);
        client.subscribe("p2v/" + vciId, 1, this::onRequest).waitForCompletion(5000);
    }

    private void onRequest(String topic, MqttMessage message) throws MqttException {
        byte[] in = message.getPayload();
        switch (in[0]) {
            case 1: // connect: sn, order no, diag id, vci id; the answer puts ret 0 after sn
            case 2: // disconnect
                if (in[0] == 1) {
                    int diagIdAt = 3 + in[2];
                    client.subscribe("p2v/" + new String(in, diagIdAt + 1, in[diagIdAt], StandardCharsets.US_ASCII), 1, this::onRequest);
                }
                ByteBuffer connectRsp = ByteBuffer.allocate(in.length + 1).put(in, 0, 2).put((byte) 0).put(in, 2, in.length - 2);
                publish(connectRsp.array());
                break;
            case 3: // diagnosis data: sn, ts, device id, data length, data; the answer has state 0 in place of ts
                int dataAt = 7 + in[6] + 4;
                byte[] answer = vci.answerFrame(Arrays.copyOfRange(in, dataAt, in.length));
                if (answer != null) {
                    byte[] id = vciId.getBytes(StandardCharsets.US_ASCII);
                    publish(ByteBuffer.allocate(8 + id.length + answer.length).put((byte) 3).put(in[1]).put((byte) 0)
                            .put((byte) id.length).put(id).putInt(answer.length).put(answer).array());
                }
                break;
            case 4: // heartbeat or latency echo
                publish(in);
                break;
            default:
                break;
        }
    }

    private void publish(byte[] payload) throws MqttException {
        client.publish("v2p/" + vciId, payload, 1, false);
    }

    @Override
    public void close() throws MqttException {
        client.disconnect().waitForCompletion(5000);
        client.close();
    }
}
