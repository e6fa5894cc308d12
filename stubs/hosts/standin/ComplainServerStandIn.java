// Stand-in for the complaint server and its Aliyun OSS upload, which can't be had: hands out upload
// credentials, stores the uploaded objects and the complaints posted, and keeps them for the test.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the file server's routes under /file/ (oss/getUploadSts, complain/add*, diagnosis/add*)
 * and, as the OSS endpoint it names, stores each object PUT into its bucket.
 */
public class ComplainServerStandIn extends HttpStandIn {
    public static final String BUCKET = "complain-bucket";

    /** Object key (below the bucket) to content. */
    public final Map<String, byte[]> objects = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** Complaints (and diagnosis report e-mails) posted, in order. */
    public final List<JSONObject> complaints = Collections.synchronizedList(new ArrayList<JSONObject>());

    public ComplainServerStandIn(File folder) throws IOException {
        super(folder);
        route("/file/oss/getUploadSts", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject data = new JSONObject();
                data.put("endpoint", url());
                data.put("bucket", BUCKET);
                data.put("accessKeyId", "STS." + UUID.randomUUID());
                data.put("accessKeySecret", UUID.randomUUID().toString());
                data.put("securityToken", UUID.randomUUID().toString());
                sendJson(exchange, answer(true, data));
            }
        });
        HttpHandler records = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject complaint = JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8));
                boolean ok = complaint != null && "POST".equals(exchange.getRequestMethod());
                if (ok) {
                    complaints.add(complaint);
                }
                sendJson(exchange, answer(ok, complaints.size()));
            }
        };
        route("/file/complain/", records);
        // Diagnosis reports sent by e-mail with their uploaded files are recorded the same way.
        route("/file/diagnosis/", records);
        route("/" + BUCKET + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"PUT".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", new byte[0]);
                    return;
                }
                objects.put(exchange.getRequestURI().getPath().substring(BUCKET.length() + 2), body(exchange));
                exchange.getResponseHeaders().set("ETag", "\"" + UUID.randomUUID() + "\"");
                exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                send(exchange, 200, "text/plain", new byte[0]);
            }
        });
    }

    /**
     * What the app's file server setting points at: http://127.0.0.1:port/file/
     */
    public String fileDomain() {
        return url() + "/file/";
    }

    private static String answer(boolean success, Object data) {
        JSONObject rsp = new JSONObject();
        rsp.put("success", success);
        rsp.put("data", data);
        return rsp.toJSONString();
    }
}
