/*
 * Stand-in for the app maker's servers, which cannot be had here: the e-mail code service, the account and cloud API,
 * the upload service and the share service. It runs in the JVM that hosts the app, on this machine:
 * HTTPS on port 443 and plain HTTP on port 80 of the address the hosts file gives its names (127.0.0.1), the request's
 * Host naming the service. The names reach it
 * through stubs/servers/hosts (-Djdk.net.hosts.file) and its certificate (server.p12) is trusted through trust.p12
 * (-Djavax.net.ssl.trustStore), both set in the pom, so the URLs in the app stay as they are.
 * What it is sent and stores lives in target/servers/ (the e-mails it "sends" in mail/, the uploaded files).
 */
package servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {

    /** where the servers keep what they are sent */
    public static final File DIR = new File(System.getProperty("servers.dir", "target/servers"));

    public static final MailService MAIL = new MailService();
    public static final CloudService CLOUD = new CloudService();
    public static final ShareService SHARE = new ShareService();

    private static HttpServer http;
    private static HttpsServer https;

    private Servers() {
    }

    /** Starts the servers (once); their stores start empty. */
    public static synchronized void start() {
        if (https != null) return;
        try {
            FileUtils.deleteQuietly(DIR);
            SSLContext tls = SSLContext.getInstance("TLS");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            char[] password = "servers".toCharArray();
            try (InputStream in = new FileInputStream(new File(System.getProperty("servers.keystore", "stubs/servers/server.p12")))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            tls.init(kmf.getKeyManagers(), null, null);
            InetAddress address = InetAddress.getByName("api.vault-cloud.example");
            https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", Servers::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "servers");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            System.out.println("servers: listening on " + address.getHostAddress() + ":443 and :80, keeping what they are sent in " + DIR.getAbsolutePath());
        } catch (Exception e) {
            throw new IllegalStateException("servers could not start", e);
        }
    }

    /** Stops the servers: the app then finds no server (as with no network). */
    public static synchronized void stop() {
        if (https == null) return;
        https.stop(0);
        http.stop(0);
        https = null;
        http = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String host = request.host;
            if (host.equals("us.vault-api.example") || host.equals("api.galleryvault.example")) {
                MAIL.handle(request);
            } else if (host.equals("api.vault-cloud.example") || host.equals("upload.example")) {
                CLOUD.handle(request);
            } else if (host.equals("share.photo-cloud.example")) {
                SHARE.handle(request);
            }
            if (!request.answered) request.status(404);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** the way Yun/http/Decrypt decodes: a key byte, then each byte shifted by the key, all in Base64 */
    static String encode(String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[plain.length + 1];
        out[0] = (byte) (new Random().nextInt(59) + 5);
        for (int i = 0; i < plain.length; i++) out[i + 1] = (byte) (plain[i] + out[0]);
        return Base64.getEncoder().encodeToString(out);
    }

    /** One request: its host, path, and its parameters from the query, a form body or a multipart body. */
    static final class Request {
        final HttpExchange exchange;
        final String host;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        boolean answered;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String h = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            host = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(type, body);
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void multipart(String type, byte[] body) throws IOException {
            RequestContext context = new RequestContext() {
                public String getCharacterEncoding() {
                    return "UTF-8";
                }

                public String getContentType() {
                    return type;
                }

                public int getContentLength() {
                    return body.length;
                }

                public InputStream getInputStream() {
                    return new java.io.ByteArrayInputStream(body);
                }
            };
            try {
                List<FileItem> items = new FileUpload(new DiskFileItemFactory()).parseRequest(context);
                for (FileItem item : items) {
                    if (item.isFormField()) params.put(item.getFieldName(), item.getString("UTF-8"));
                    else files.put(item.getFieldName(), item.get());
                }
            } catch (FileUploadException e) {
                throw new IOException(e);
            }
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** answers JSON as it is */
        void json(Object value) throws IOException {
            send(200, "application/json", new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        /** answers JSON encoded the way the app's Decrypt reads it */
        void encoded(Object value) throws IOException {
            send(200, "text/plain", encode(new Gson().toJson(value)).getBytes(StandardCharsets.UTF_8));
        }

        void send(int code, String type, byte[] body) throws IOException {
            answered = true;
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }

        void status(int code) throws IOException {
            answered = true;
            exchange.sendResponseHeaders(code, -1);
        }
    }
}
