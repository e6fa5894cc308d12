/*
 * Declares callbacks for a network VCI session: connect and diagnostic message streams, session
 * idle, connected and disconnected.
 */
package com.jaltanex.aframework.vcimanage;

public interface NetVciHandler {
    void onConnectMsg(byte[] stream);
    void onDiagMsg(byte[] stream);
    void onSessionIdle();
    void onConnected();
    void onDisConnected();

}
