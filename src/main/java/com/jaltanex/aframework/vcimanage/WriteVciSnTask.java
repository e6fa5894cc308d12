/*
 * Runs one serial-number exchange between a remote server and the attached VCI, logging whether
 * each step matched the expected bytes. It sends a fixed serial string to the server and forwards
 * the server's first reply unchanged to the VCI through VciOperatorHelp.sendRecv. It returns the
 * VCI's answer to the server. It then compares the server's second reply with the frame that
 * WriteVciSnCmdHelper.getCmdByTZ builds locally from that answer.
 */
package com.jaltanex.aframework.vcimanage;

import com.jaltanex.aframework.common.FcarCommon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class WriteVciSnTask
            implements Runnable {
    @Override
    public void run() {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        SLog.d("\r\n\r\n\r\n WriteVciSnTask enter");
            try {
                Socket socket = new Socket(FcarCommon.getHostSetting("sn_server.txt", "sn-server.example"), 63010);
                // Each read blocks up to 60 seconds before throwing SocketTimeoutException, which
                // the IOException handler catches.
                socket.setSoTimeout(60000);
                byte[] buffer = new byte[256];
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                String sn = "CD01190532900152";
                outputStream.write(sn.getBytes());
                outputStream.flush();
                FcarCommon.threadSleep(100);


                int len = inputStream.read(buffer);
                SLog.d ("read 1 len =" + len + ",  data="+ Hex.toString(buffer, 0, len));
                // An end-of-stream (-1) or empty read ends the task, and finally still closes both
                // streams.
                if (len <= 0 ) return;
                byte[] cmd = new byte[len];
                System.arraycopy(buffer, 0, cmd, 0, len);
                byte[] cmdLocal =
                        Hex.parse("0xa5,0xa5,0x00,0x01,0xf3,0x0b");
                boolean getTzCmdMath = true;
                // The header comparison is only logged; the command goes to the VCI whether it
                // matches or not.
                for (int i=0; i<cmdLocal.length; i++) {
                    if (cmd[i] != cmdLocal[i]) {
                        getTzCmdMath = false;
                        break;
                    }
                }
                SLog.d ("getTzCmdMath match = " + getTzCmdMath);
                byte[] rsp = VciOperatorHelp.sendRecv(cmd, 5000);
                if (rsp == null ) {
                    SLog.d("tzm empty!!!");
                    return;
                }
                SLog.d("tzm len=" + rsp.length  + ", tzm = " + Hex.toString(rsp));
                outputStream.write(rsp);
                outputStream.flush();
                FcarCommon.threadSleep(100);
                len = inputStream.read(buffer);
                SLog.d("read 2 len =" + len + ",  data="+ Hex.toString(buffer, 0, len));
                byte[] calcLocal =new WriteVciSnCmdHelper().getCmdByTZ(rsp, sn);
                SLog.d ("calcLocal = " + Hex.toString(calcLocal));
                boolean write_sn_math = true;
                // Only the first len bytes of the server's reply are compared with the 27-byte
                // local frame, and the result is only logged.
                for (int i=0; i<len; i++)
                    if (buffer[i] != calcLocal[i]) {
                        write_sn_math = false;
                        break;
                    }
                SLog.d("write sn cmd match = " + write_sn_math);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FcarCommon.closeIO(outputStream);
                FcarCommon.closeIO(inputStream);
            }
        }
    }
