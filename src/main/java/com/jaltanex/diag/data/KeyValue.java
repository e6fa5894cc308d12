package com.jaltanex.diag.data;

import java.io.Serializable;

/**
 * One named value of an HttpRequestParam (query parameter, header or body field).
 */
public class KeyValue implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public KeyValue setKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public KeyValue setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
