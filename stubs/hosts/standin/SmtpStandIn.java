// Stand-in for the feedback mailbox's SMTP server (SMTP over SSL) and the server that gives out its
// password, which can't be had: accepts mail for the one account and keeps every message received.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * An SMTPS server on 127.0.0.1 (a free port) with a key made by the JDK's keytool. It takes AUTH
 * LOGIN or PLAIN for its account and password, then MAIL, RCPT and DATA.
 */
public class SmtpStandIn implements java.io.Closeable {

    /** One message received: envelope and raw content (dots unstuffed). */
    public static class Mail {
        public String from;
        public final List<String> to = new ArrayList<>();
        public byte[] data;
    }

    public final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());
    private final String account;
    private final String password = UUID.randomUUID().toString();
    private final KeyStore keyStore;
    private final ServerSocket server;

    public SmtpStandIn(String account) throws Exception {
        this.account = account;
        File dir = Files.createTempDirectory("smtp-standin").toFile();
        File store = new File(dir, "key.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "smtp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", password, "-keypass", password).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = context.getServerSocketFactory().createServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                session(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "smtp-standin");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * host:port, the value of the app's SMTP server setting.
     */
    public String hostPort() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /**
     * An SSL context that trusts this server's key (for the client side).
     */
    public SSLContext clientContext() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("smtp", keyStore.getCertificate("smtp"));
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    /**
     * Adds the password server's routes to an HTTP stand-in: the account's password as plain text.
     */
    public void servePassword(HttpStandIn http) {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String email = HttpStandIn.query(exchange).get("email");
                HttpStandIn.sendText(exchange, email == null || email.equals(account) ? password : "");
            }
        };
        http.route("/get_info/get_pwd/", handler);
        http.route("/carappapi/product/getPwForEmail", handler);
    }

    private void session(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = socket.getOutputStream();
            reply(out, "220 127.0.0.1 ESMTP stand-in");
            boolean authed = false;
            Mail mail = null;
            String line;
            while ((line = in.readLine()) != null) {
                String cmd = line.toUpperCase();
                if (cmd.startsWith("EHLO") || cmd.startsWith("HELO")) {
                    reply(out, "250-127.0.0.1\r\n250-AUTH LOGIN PLAIN\r\n250 8BITMIME");
                } else if (cmd.startsWith("AUTH PLAIN")) {
                    String arg = line.length() > 11 ? line.substring(11).trim() : ask(in, out, "334 ");
                    String[] parts = decode(arg).split("\0");
                    authed = parts.length == 3 && check(parts[1], parts[2]);
                    reply(out, authed ? "235 2.7.0 Authentication successful" : "535 5.7.8 Authentication failed");
                } else if (cmd.startsWith("AUTH LOGIN")) {
                    String user = decode(ask(in, out, "334 VXNlcm5hbWU6"));
                    authed = check(user, decode(ask(in, out, "334 UGFzc3dvcmQ6")));
                    reply(out, authed ? "235 2.7.0 Authentication successful" : "535 5.7.8 Authentication failed");
                } else if (cmd.startsWith("MAIL FROM:")) {
                    if (!authed) {
                        reply(out, "530 5.7.0 Authentication required");
                        continue;
                    }
                    mail = new Mail();
                    mail.from = address(line);
                    reply(out, "250 OK");
                } else if (cmd.startsWith("RCPT TO:") && mail != null) {
                    mail.to.add(address(line));
                    reply(out, "250 OK");
                } else if (cmd.equals("DATA") && mail != null && !mail.to.isEmpty()) {
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        data.write((line.startsWith(".") ? line.substring(1) : line).getBytes(StandardCharsets.ISO_8859_1));
                        data.write('\r');
                        data.write('\n');
                    }
                    mail.data = data.toByteArray();
                    mails.add(mail);
                    mail = null;
                    reply(out, "250 OK queued");
                } else if (cmd.equals("RSET")) {
                    mail = null;
                    reply(out, "250 OK");
                } else if (cmd.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (cmd.equals("QUIT")) {
                    reply(out, "221 Bye");
                    break;
                } else {
                    reply(out, "503 5.5.1 Bad sequence of commands");
                }
            }
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean check(String user, String pass) {
        return account.equals(user) && password.equals(pass);
    }

    private static String ask(BufferedReader in, OutputStream out, String prompt) throws IOException {
        reply(out, prompt);
        String line = in.readLine();
        return line == null ? "" : line.trim();
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String address(String line) {
        String value = line.substring(line.indexOf(':') + 1).trim();
        int lt = value.indexOf('<');
        int gt = value.indexOf('>');
        return lt >= 0 && gt > lt ? value.substring(lt + 1, gt) : value;
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
