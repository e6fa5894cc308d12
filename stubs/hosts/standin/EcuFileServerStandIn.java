// Stand-in for the online ECU file host that GetFileTask asks (host setting ecu_file_server.txt),
// which can't be had: serves the files of a folder with their check.
package standin;

import android.os.Environment;

import com.jaltanex.aframework.vehicle.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Routes, each naming its file by the query's file (a path below the folder, e.g. ecu/fw.bin):
 * <pre>
 *   /online/kmskey?sn=&amp;file=&amp;car=   the file's check, "&lt;md5 in lowercase hex&gt;:&lt;length&gt;"
 *   /online/kmsfls?sn=&amp;file=&amp;car=   the file, with ranges
 * </pre>
 * A file the folder doesn't hold is answered 404 on both.
 */
public class EcuFileServerStandIn extends HttpStandIn {
    public static final String HOST_SETTING = "ecu_file_server.txt";

    public EcuFileServerStandIn(File folder) throws IOException {
        super(folder);
        route("/online/kmskey", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = requested(exchange);
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                sendText(exchange, MD5Util.getFileMd5(file) + ":" + file.length());
            }
        });
        route("/online/kmsfls", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, requested(exchange));
            }
        });
    }

    /**
     * Writes the host setting that points the app's ECU file downloads here.
     */
    public void pointAppHere() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        Files.write(new File(storage, HOST_SETTING).toPath(), url().getBytes(StandardCharsets.UTF_8));
    }

    private File requested(HttpExchange exchange) {
        return new File(folder(), String.valueOf(query(exchange).get("file")));
    }
}
