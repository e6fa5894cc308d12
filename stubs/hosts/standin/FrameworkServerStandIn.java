// Stand-in for the framework's update and lock servers, which can't be had: the update server of
// UpdateServerStandIn plus the routes of the framework's CheckUpdateTask, CarUpdateTask and LockMgr.
package standin;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * Besides the folder of {@link UpdateServerStandIn}:
 * <pre>
 *   res/&lt;path&gt;                                 files of the API host's /res/ (e.g. res/F7S/f7sfaq_en)
 *   res/program/&lt;car path&gt;/&lt;ver&gt;/data.&lt;lang&gt;.7z the car data packs (entries cardb/&lt;car path&gt;/&lt;ver&gt;/...)
 *   user.xml                                   the user information
 *   expansion/&lt;ver&gt;.7z                         the expansion packs
 *   tryout/sys/&lt;lang&gt;/config.xml               the tryout vehicle menu
 *   locks.txt                                  "&lt;serial&gt; &lt;lock time in ms&gt;", one a line
 * </pre>
 * Routes on the API host (server.txt): /carappapi/res/, online/user, online/vlic (and vers: the
 * car versions of the packs), online/files/ (the upgrade channels), online/checksum?ver= (CRC32 of
 * the pack's programs), online/downver?ver= (the pack), product/getExpansionPkg, res/F7S/pkgver_.
 * On the OSS API host (oss_server.txt, which the code joins as &lt;host&gt;/ + /carappapi/...):
 * carkind/getmenu (tryOut=1: the tryout menu) and product/getWillLockTime, which refuse unknown
 * serials, and carkind/checkPassword, which refuses every password.
 */
public class FrameworkServerStandIn extends UpdateServerStandIn {
    private static final String OSS = "/oss/";

    public FrameworkServerStandIn(File folder) throws IOException {
        super(folder);
        route("/carappapi/res/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, new File(folder(), exchange.getRequestURI().getPath().substring("/carappapi/".length())));
            }
        });
        route("/carappapi/online/user", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendFile(exchange, new File(folder(), "user.xml"));
            }
        });
        HttpHandler versions = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String lang = query(exchange).get("lang");
                Map<String, StringBuilder> cars = new TreeMap<>();
                for (File pack : packs(lang)) {
                    File ver = pack.getParentFile();
                    String car = relative(ver.getParentFile(), "res/program/");
                    if (!cars.containsKey(car)) {
                        cars.put(car, new StringBuilder());
                    }
                    cars.get(car).append("<Ver v=\"").append(ver.getName()).append("\" date=\"")
                            .append(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(pack.lastModified())))
                            .append("\" id=\"").append(packId(pack)).append("\"/>");
                }
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Vers>");
                for (Map.Entry<String, StringBuilder> car : cars.entrySet()) {
                    xml.append("<Car path=\"").append(car.getKey()).append("\">").append(car.getValue()).append("</Car>");
                }
                sendText(exchange, xml.append("</Vers>").toString());
            }
        };
        route("/carappapi/online/vlic", versions);
        route("/carappapi/online/vers", versions);
        route("/carappapi/online/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><files>");
                File[] channels = folder().listFiles();
                for (File channel : channels == null ? new File[0] : channels) {
                    if (channel.isDirectory() && channel.getName().matches("\\d+")) {
                        xml.append("<mainclass id=\"").append(channel.getName()).append("\">");
                        File[] files = channel.listFiles();
                        for (File file : files == null ? new File[0] : files) {
                            if (file.isFile()) {
                                xml.append("<Ver v=\"V").append(baseName(file)).append("\" id=\"")
                                        .append(relative(file, "")).append("\"/>");
                            }
                        }
                        xml.append("</mainclass>");
                    }
                }
                sendText(exchange, xml.append("</files>").toString());
            }
        });
        route("/carappapi/online/checksum", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File pack = pack(query(exchange).get("ver"));
                JSONObject crcs = new JSONObject();
                if (pack != null) {
                    try (SevenZFile archive = new SevenZFile(pack)) {
                        for (SevenZArchiveEntry entry = archive.getNextEntry(); entry != null; entry = archive.getNextEntry()) {
                            String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                            if (name.startsWith("libprogram")) {
                                CRC32 crc = new CRC32();
                                byte[] buf = new byte[8192];
                                for (int len = archive.read(buf); len > 0; len = archive.read(buf)) {
                                    crc.update(buf, 0, len);
                                }
                                crcs.put(name, crc.getValue());
                            }
                        }
                    }
                }
                sendJson(exchange, crcs.toJSONString());
            }
        });
        route("/carappapi/online/downver", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File pack = pack(query(exchange).get("ver"));
                sendFile(exchange, pack == null ? new File(folder(), "-") : pack);
            }
        });
        route("/carappapi/product/getExpansionPkg", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File pack = newestExpansion();
                JSONObject rsp = new JSONObject();
                rsp.put("success", pack != null);
                if (pack != null) {
                    JSONObject data = new JSONObject();
                    data.put("ver", Integer.parseInt(baseName(pack)));
                    data.put("url", url() + "/files/" + relative(pack, ""));
                    rsp.put("data", data.toJSONString());
                }
                sendJson(exchange, rsp.toJSONString());
            }
        });
        route("/carappapi/res/F7S/pkgver_", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File pack = newestExpansion();
                if (pack == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    sendText(exchange, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><pkg><ver name=\"V"
                            + baseName(pack) + ".0\"/></pkg>");
                }
            }
        });
        route(OSS + "/carappapi/carkind/getmenu", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                String menu = ("1".equals(query.get("tryOut")) ? "tryout/" : "") + "sys/" + query.get("lang") + "/config.xml";
                JSONObject rsp = new JSONObject();
                boolean known = knows(query.get("sn")) && new File(folder(), menu).isFile();
                rsp.put("code", known ? 0 : 1);
                rsp.put("msg", known ? "" : "no menu for this serial");
                if (known) {
                    rsp.put("config", url() + "/files/" + menu);
                }
                sendJson(exchange, rsp.toJSONString());
            }
        });
        // The sign-in server behind SuperAuthLogin is not rebuilt: this plain one refuses every password.
        route(OSS + "/carappapi/carkind/checkPassword", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendJson(exchange, "{\"success\":false,\"msg\":\"password refused\",\"data\":0}");
            }
        });
        route(OSS + "/carappapi/product/getWillLockTime", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String sn = query(exchange).get("sn");
                JSONObject rsp = new JSONObject();
                rsp.put("success", false);
                rsp.put("msg", "unknown serial");
                for (String line : lines("locks.txt")) {
                    String[] words = line.trim().split("\\s+");
                    if (words.length == 2 && words[0].equals(sn) && knows(sn)) {
                        JSONObject data = new JSONObject();
                        data.put("willLockTime", Long.parseLong(words[1]));
                        data.put("serverTime", System.currentTimeMillis());
                        rsp.put("success", true);
                        rsp.put("msg", "");
                        rsp.put("data", data);
                    }
                }
                sendJson(exchange, rsp.toJSONString());
            }
        });
    }

    /**
     * Points the file server and API host (as UpdateServerStandIn does) and the OSS API host
     * (oss_server.txt) at this server.
     */
    @Override
    public void pointAppHere() throws IOException {
        super.pointAppHere();
        Files.write(new File(Environment.getExternalStorageDirectory(), "oss_server.txt").toPath(),
                (url() + OSS.substring(0, OSS.length() - 1)).getBytes(StandardCharsets.UTF_8));
    }

    private boolean knows(String sn) throws IOException {
        for (String line : lines("serials.txt")) {
            if (!line.trim().isEmpty() && line.trim().equals(sn)) {
                return true;
            }
        }
        return false;
    }

    private List<String> lines(String name) throws IOException {
        File file = new File(folder(), name);
        return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    /** The car data packs of a language (all with a null one): res/program/<car path>/<ver>/data.<lang>.7z. */
    private List<File> packs(String lang) {
        List<File> packs = new ArrayList<>();
        collect(new File(folder(), "res/program"), lang == null ? null : "data." + lang + ".7z", packs);
        return packs;
    }

    private static void collect(File dir, String name, List<File> into) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                collect(file, name, into);
            } else if (name == null ? file.getName().endsWith(".7z") : file.getName().equals(name)) {
                into.add(file);
            }
        }
    }

    /** A pack's download id: its car path, version and language joined by dots. */
    private String packId(File pack) {
        String name = pack.getName();
        return relative(pack.getParentFile(), "res/program/").replace('/', '.') + name.substring(4, name.length() - 3);
    }

    private File pack(String id) {
        for (File pack : packs(null)) {
            if (packId(pack).equals(id)) {
                return pack;
            }
        }
        return null;
    }

    private File newestExpansion() {
        File newest = null;
        File[] packs = new File(folder(), "expansion").listFiles();
        for (File pack : packs == null ? new File[0] : packs) {
            if (baseName(pack).matches("\\d+") && (newest == null
                    || Integer.parseInt(baseName(pack)) > Integer.parseInt(baseName(newest)))) {
                newest = pack;
            }
        }
        return newest;
    }

    private String relative(File file, String under) {
        return folder().toURI().relativize(file.toURI()).getPath().substring(under.length()).replaceAll("/$", "");
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
    }
}
