/*
 * Stand-in for the burn-after-reading share service (share.photo-cloud.example): /share/upload keeps the picture it is
 * sent (under target/servers/share/) with the seconds it may be seen, and answers its share link (encoded the way
 * Yun/http/Decrypt decodes); the link serves the picture once, with its seconds in the X-Seconds header, then the
 * picture is burnt and the link answers 410 Gone.
 */
package servers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ShareService {

    private final Map<String, File> pictures = new LinkedHashMap<>();
    private final Map<String, String> seconds = new LinkedHashMap<>();

    ShareService() {
    }

    synchronized void handle(Servers.Request request) throws IOException {
        if (request.path.equals("/share/upload")) {
            byte[] bytes = request.files.get("file");
            Map<String, Object> answer = new LinkedHashMap<>();
            if (bytes == null || bytes.length == 0) {
                answer.put("status", 0);
                answer.put("share_url", "");
            } else {
                String id = UUID.randomUUID().toString().replace("-", "");
                File file = new File(Servers.DIR, "share/" + id);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), bytes);
                pictures.put(id, file);
                seconds.put(id, request.param("seconds"));
                answer.put("status", 1);
                answer.put("share_url", "https://share.photo-cloud.example/s/" + id);
            }
            request.encoded(answer);
        } else if (request.path.startsWith("/s/")) {
            String id = request.path.substring(3);
            File file = pictures.remove(id);
            if (file == null) {
                request.status(410);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            file.delete();
            request.exchange.getResponseHeaders().set("X-Seconds", seconds.remove(id));
            request.send(200, "image/*", bytes);
        }
    }
}
