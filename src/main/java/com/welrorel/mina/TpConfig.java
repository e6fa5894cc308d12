package com.welrorel.mina;

/**
 * Connection parameters of a Mina transport: server address, optional local binding, connect
 * attempts and idle time.
 */
public class TpConfig {
    private String serverIp;
    private int serverPort;
    /** null or empty: no local binding */
    private String localIp;
    private int localPort;
    /** connect attempts; 0 or less lets the client use its default */
    private int retry;
    /** seconds without traffic before the session reports idle; 0 = not watched */
    private int idleSecond;

    public String getServerIp() {
        return serverIp;
    }

    public TpConfig setServerIp(String serverIp) {
        this.serverIp = serverIp;
        return this;
    }

    public int getServerPort() {
        return serverPort;
    }

    public TpConfig setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public String getLocalIp() {
        return localIp;
    }

    public TpConfig setLocalIp(String localIp) {
        this.localIp = localIp;
        return this;
    }

    public int getLocalPort() {
        return localPort;
    }

    public TpConfig setLocalPort(int localPort) {
        this.localPort = localPort;
        return this;
    }

    public int getRetry() {
        return retry;
    }

    public TpConfig setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    public int getIdleSecond() {
        return idleSecond;
    }

    public TpConfig setIdleSecond(int idleSecond) {
        this.idleSecond = idleSecond;
        return this;
    }

    @Override
    public String toString() {
        return "TpConfig{" + serverIp + ":" + serverPort + ", local=" + localIp + ":" + localPort
                + ", retry=" + retry + ", idleSecond=" + idleSecond + "}";
    }
}
