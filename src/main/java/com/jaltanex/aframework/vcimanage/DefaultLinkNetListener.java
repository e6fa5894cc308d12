/*
 * Gives each LinkNetListener callback an empty body, so a subclass can override only the events it
 * needs and silently ignore the rest.
 */
package com.jaltanex.aframework.vcimanage;

public class DefaultLinkNetListener implements LinkNetListener {

    @Override
    public void onTcpConnected() {

    }

    @Override
    public void onTcpDisconnected() {

    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onEnterDiag() {

    }

    @Override
    public void onExitDiag() {

    }

    @Override
    public void onLatencyRsp(long milLatency) {

    }

    @Override
    public void onInitEnd() {

    }
}
