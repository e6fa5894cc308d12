/*
 * Holds where a VCI is reached over Wi-Fi: ssid, mac, ip and port, with setters that return the
 * object for chaining. The ip starts from FcarCommon.getHostSetting("vci_wifi.txt", DEFAULT_IP)
 * and the port from DEFAULT_PORT. setSsid can replace the ip, so set the ssid before any explicit
 * setIp.
 */
package com.jaltanex.aframework.vcimanage.wifi;

import com.jaltanex.aframework.common.FcarCommon;

import java.io.Serializable;

public class LocalWifiDevice implements Serializable {

  private String ssid;
  private String mac;
  private String ip = FcarCommon.getHostSetting("vci_wifi.txt", DEFAULT_IP);
  private int port = DEFAULT_PORT;
  private final static String DEFAULT_IP = "192.168.4.1";
  private final static int DEFAULT_PORT = 10500;

  public String getSsid() {
    return ssid;
  }

  public LocalWifiDevice setSsid(String ssid) {
    // If the name fails FcarCommon.matchFcarFvagName, ip is read again from the same setting with
    // a different second argument, which overwrites any earlier setIp value; a matching name keeps
    // the current ip.
    if(!FcarCommon.matchFcarFvagName(ssid)){
      ip = FcarCommon.getHostSetting("vci_wifi.txt", "192.168.3.145");
    }
    this.ssid = ssid;
    return this;
  }

  public String getMac() {
    return mac;
  }

  public LocalWifiDevice setMac(String mac) {
    this.mac = mac;
    return this;
  }

  public String getIp() {
    return ip;
  }

  public LocalWifiDevice setIp(String ip) {
    this.ip = ip;
    return this;
  }

  public int getPort() {
    return port;
  }

  public LocalWifiDevice setPort(int port) {
    this.port = port;
    return this;
  }

  @Override
  public String toString() {
    return "\n" +
        "    LocalWifiDevice{\n" +
        "        ssid=\"" + ssid + "\"\n" +
        "        mac=\"" + mac + "\"\n" +
        "        ip=\"" + ip + "\"\n" +
        "        port=" + port + "\n" +
        "    }LocalWifiDevice\n";
  }
}
