/*
 * Holds the HTTP base URLs and the TCP server address and port for a network link, with chainable
 * setters that return the same instance, and builds an instance from JSON. fromJson reads either a
 * file path or a JSON string and binds the top-level object to this class through fastjson; on any
 * parse or I/O error it logs the exception and returns null.
 */
package com.jaltanex.aframework.user;

import com.alibaba.fastjson.JSONReader;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.FileReader;
import java.io.Serializable;
import java.io.StringReader;

public class NetVciServerParam implements Serializable {
    private String httpBaseUrl;
    private String kabaHttpBaseUrl;
    private String tcpServerIp;
    private int tcpServerPort;

    public String getHttpBaseUrl() {
        return httpBaseUrl;
    }

    public NetVciServerParam setHttpBaseUrl(String httpBaseUrl) {
        this.httpBaseUrl = httpBaseUrl;
        return this;
    }

    public String getTcpServerIp() {
        return tcpServerIp;
    }

    public NetVciServerParam setTcpServerIp(String tcpServerIp) {
        this.tcpServerIp = tcpServerIp;
        return this;
    }

    public int getTcpServerPort() {
        return tcpServerPort;
    }

    public NetVciServerParam setTcpServerPort(int tcpServerPort) {
        this.tcpServerPort = tcpServerPort;
        return this;
    }

    public String getKabaHttpBaseUrl() {
        return kabaHttpBaseUrl;
    }

    public NetVciServerParam setKabaHttpBaseUrl(String kabaHttpBaseUrl) {
        this.kabaHttpBaseUrl = kabaHttpBaseUrl;
        return this;
    }

    /**
     * The isInputFile flag picks how in is read: true treats it as a path opened with FileReader,
     * false as the JSON text itself. Every exception, including a missing file, is caught here, so
     * callers must check for a null result.
     */
    public static NetVciServerParam fromJson(String in, boolean isInputFile) {
        JSONReader reader = null;
        NetVciServerParam param = null;
        try {
            if (isInputFile) {
                reader = new JSONReader(new FileReader(in));
            } else {
                reader = new JSONReader(new StringReader(in));
            }
            param = reader.readObject(NetVciServerParam.class);
        } catch (Exception e) {
            SLog.d("parse NetVciServerParam error:" + SLog.parseException(e));
        } finally {
            // reader stays null only when building it threw, for example FileReader on a missing
            // path, and then there is nothing to close.
            if (null != reader) {
                reader.close();
            }
        }
        return param;
    }
}
