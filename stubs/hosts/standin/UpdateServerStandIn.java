// Stand-in for the update servers (file server and API host), which can't be had: answers the version
// queries and the serial-number check from its folder, serves the menu and the files.
package standin;

import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltanex.aframework.common.FcarCommon;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The folder, laid out by the run:
 * <pre>
 *   serials.txt                        the serial numbers the server knows, one a line
 *   sys/&lt;lang&gt;/config.xml              the vehicle menu of a language (laid out as in the data folder)
 *   &lt;fileapp&gt;/&lt;version&gt;.&lt;ext&gt;          the files of upgrade channel &lt;fileapp&gt; (17 the app's APK,
 *                                      18 the vehicle data packs), e.g. 17/105.apk, 18/12.7z;
 *                                      18/13_diff.7z is version 13 as a difference pack
 *   &lt;fileapp&gt;/&lt;childid&gt;/&lt;version&gt;.&lt;ext&gt; the files of a child channel (VCI firmware), e.g. 6/1/V1.10.bin
 * </pre>
 * Routes (the app reaches them through the host settings that {@link #pointAppHere()} writes):
 * <pre>
 *   /file/downfile/get?fileapp=            newest file: {success, data:{version, filever, ossPath, filesize, verDate, ..}}
 *   /file/downfile/getfile2?fileapp=&amp;childid=   the same for a child channel
 *   /file/downfile/getFullLater?fileapp=   all files: {success, data:[...]}, oldest first
 *   /carappapi/online/auth?key=            "1" when key is the encoded form of a known serial, else "5"
 *   /carappapi/online/menu?lang=           sys/&lt;lang&gt;/config.xml
 *   /files/&lt;path&gt;                          the files (ossPath points here), with ranges
 * </pre>
 * Other jobs add their routes with {@link #route}.
 */
public class UpdateServerStandIn extends HttpStandIn {

    public UpdateServerStandIn(File folder) throws IOException {
        super(folder);
        route("/file/downfile/get", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                List<File> files = channel(query(exchange));
                sendJson(exchange, answer(files.isEmpty() ? null : describe(files.get(files.size() - 1))));
            }
        });
        route("/file/downfile/getfile2", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                List<File> files = channel(query(exchange));
                sendJson(exchange, answer(files.isEmpty() ? null : describe(files.get(files.size() - 1))));
            }
        });
        route("/file/downfile/getFullLater", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONArray list = new JSONArray();
                for (File file : channel(query(exchange))) {
                    list.add(describe(file));
                }
                sendJson(exchange, answer(list.isEmpty() ? null : list));
            }
        });
        route("/carappapi/online/auth", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String key = query(exchange).get("key");
                String reply = "5";
                for (String sn : lines(new File(folder(), "serials.txt"))) {
                    if (!sn.isEmpty() && URLDecoder.decode(FcarCommon.encodeSn(sn), "UTF-8").equals(key)) {
                        reply = "1";
                    }
                }
                sendText(exchange, reply);
            }
        });
        route("/carappapi/online/menu", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, new File(folder(), "sys/" + query(exchange).get("lang") + "/config.xml"));
            }
        });
    }

    /**
     * Points the app's file server (file_server.txt) and API host (server.txt) at this server.
     */
    public void pointAppHere() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        Files.write(new File(storage, "file_server.txt").toPath(), (url() + "/file/").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(storage, "server.txt").toPath(), (url() + "/carappapi").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The files of the channel the query names, oldest version first.
     */
    private List<File> channel(Map<String, String> query) {
        String dir = query.get("fileapp") + (query.containsKey("childid") ? "/" + query.get("childid") : "");
        File[] files = new File(folder(), dir).listFiles();
        List<File> list = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                list.add(file);
            }
        }
        list.sort(Comparator.comparingDouble(UpdateServerStandIn::number));
        return list;
    }

    private static String version(File file) {
        String name = file.getName();
        name = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
        return name.endsWith("_diff") ? name.substring(0, name.length() - 5) : name;
    }

    private static double number(File file) {
        try {
            return Double.parseDouble(version(file).replaceFirst("^[vV]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject describe(File file) {
        String version = version(file);
        String path = folder().toURI().relativize(file.toURI()).getPath();
        JSONObject data = new JSONObject();
        data.put("version", version);
        data.put("filever", version.matches("^[vV].*") ? version : "V" + version + ".0");
        data.put("ossPath", url() + "/files/" + path);
        data.put("filesize", file.length());
        data.put("verDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(file.lastModified())));
        data.put("isDifference", file.getName().contains("_diff.") ? 1 : 0);
        data.put("isPublish", 1);
        return data;
    }

    private static String answer(Object data) {
        JSONObject rsp = new JSONObject();
        rsp.put("success", data != null);
        rsp.put("msg", data != null ? "" : "no file");
        rsp.put("data", data);
        return rsp.toJSONString();
    }

    private static List<String> lines(File file) throws IOException {
        return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Arrays.<String>asList();
    }
}
