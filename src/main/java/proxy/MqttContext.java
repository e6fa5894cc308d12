package proxy;

/**
 * User context attached to an asynchronous MQTT action: which action it was (contextId) and the
 * value that identifies it (tag: server URI, topic or message serial number).
 */
public class MqttContext {
    private final int contextId;
    private final Object tag;

    public MqttContext(int contextId, Object tag) {
        this.contextId = contextId;
        this.tag = tag;
    }

    public int getContextId() {
        return contextId;
    }

    public Object getTag() {
        return tag;
    }
}
