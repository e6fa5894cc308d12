// Stand-in for the serial-number server that WriteVciSnTask talks to (port 63010), which can't be had here.
package standin;

import com.jaltanex.aframework.vcimanage.Hex;
import com.jaltanex.aframework.vcimanage.WriteVciSnCmdHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One session of the serial-number server, on a loopback address of its own at port 63010 (host
 * setting sn_server.txt): it takes the 16-character serial to write, sends the request for the
 * VCI's feature code (an F3 frame the app passes on to its VCI), and answers the feature code
 * the app returns with the write-serial command computed from it (WriteVciSnCmdHelper.getCmdByTZ).
 */
public class SnServerStandIn implements AutoCloseable {
    public static final String HOST_SETTING = "sn_server.txt";
    private static final int PORT = 63010;

    private final ServerSocket server;
    /** What the app sent: the serial, then the VCI's answer to the feature-code request. */
    public volatile String serial;
    public volatile byte[] featureCodeAnswer;

    public SnServerStandIn() throws IOException {
        server = VciStandIn.bindOwnLoopback(PORT, HOST_SETTING);
        Thread thread = new Thread(this::serve, "SnServerStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        try (Socket socket = server.accept()) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] sn = new byte[16];
            new DataInputStream(in).readFully(sn);
            serial = new String(sn, StandardCharsets.US_ASCII);
            out.write(Hex.parse("a5 a5 00 01 f3 0b"));
            out.flush();
            byte[] buf = new byte[256];
            int len = in.read(buf);
            if (len <= 0) {
                return;
            }
            featureCodeAnswer = Arrays.copyOf(buf, len);
            out.write(new WriteVciSnCmdHelper().getCmdByTZ(featureCodeAnswer, serial));
            out.flush();
            while (in.read(buf) >= 0) {
                // until the app closes the session
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
