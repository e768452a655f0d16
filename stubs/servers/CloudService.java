/*
 * Stand-in for the account and cloud API (api.vault-cloud.example) and the upload service (upload.example). Accounts
 * are keyed by the "uuid" the app sends (the e-mail address); each keeps its uploaded files (stored under
 * target/servers/cloud/, served back at the links it hands out) with their albums, within a quota of files.
 * It is no licence server: it never reports an account as VIP, grants no trial (/index/advance) and, as it cannot check
 * a Play purchase, refuses every purchase claim (/order/purchase, /order/getUuid).
 * Answers are encoded the way Yun/http/Decrypt decodes.
 */
package servers;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CloudService {

    /** files an account may keep (the server's setting) */
    public int quota = 50;

    private static final int PAGE = 100;

    private final Map<String, Account> accounts = new LinkedHashMap<>();

    CloudService() {
    }

    static final class Account {
        boolean isNew = true;
        final Map<String, CloudFile> files = new LinkedHashMap<>();
    }

    static final class CloudFile {
        String name;
        String folder;
        long createTimer;
        File data;
    }

    synchronized void handle(Servers.Request request) throws IOException {
        String uuid = request.param("uuid");
        Account account = accounts.get(uuid);
        switch (request.path) {
            case "/index/state":
                if (uuid.isEmpty()) {
                    request.encoded(Collections.singletonMap("status", 0));
                    return;
                }
                if (account == null) accounts.put(uuid, account = new Account());
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("status", 1);
                state.put("cloud_size", quota);
                state.put("current_size", account.files.size());
                state.put("is_new", account.isNew ? 1 : 0);
                state.put("surplus", Math.max(0, quota - account.files.size()));
                state.put("soft_version", 0);
                state.put("is_vip", 0);
                state.put("current_time", System.currentTimeMillis());
                state.put("advance_expire", 0);
                state.put("start_time", 0);
                state.put("end_time", 0);
                state.put("pay_list", new ArrayList<>());
                account.isNew = false;
                request.encoded(state);
                return;
            case "/index/advance":
            case "/order/purchase":
                request.encoded(Collections.singletonMap("status", 0));
                return;
            case "/order/getUuid":
                Map<String, Object> refused = new LinkedHashMap<>();
                refused.put("status", 0);
                refused.put("uuid", "");
                refused.put("is_valid", 0);
                refused.put("cloud_size", 0);
                refused.put("current_size", 0);
                refused.put("pay_list", new ArrayList<>());
                refused.put("start_time", 0);
                refused.put("end_time", 0);
                request.encoded(refused);
                return;
            case "/file/get_folder":
                Set<String> folders = new LinkedHashSet<>();
                if (account != null) for (CloudFile f : account.files.values()) folders.add(f.folder);
                List<Map<String, String>> folderList = new ArrayList<>();
                for (String folder : folders) folderList.add(Collections.singletonMap("folder_name", folder));
                request.encoded(Collections.singletonMap("data", folderList));
                return;
            case "/file/get_files":
                List<CloudFile> all = account == null ? new ArrayList<>() : new ArrayList<>(account.files.values());
                int page = (int) Math.max(0, parseLong(request.param("page")));
                List<Map<String, Object>> data = new ArrayList<>();
                for (CloudFile f : all.subList(Math.min(all.size(), page * PAGE), Math.min(all.size(), (page + 1) * PAGE))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("file_name", f.name);
                    row.put("folder", f.folder);
                    row.put("create_timer", f.createTimer);
                    row.put("link", "https://upload.example/files/" + URLEncoder.encode(uuid, "UTF-8") + "/"
                            + URLEncoder.encode(f.name, "UTF-8"));
                    data.add(row);
                }
                Map<String, Object> files = new LinkedHashMap<>();
                files.put("data", data);
                files.put("page_count", (all.size() + PAGE - 1) / PAGE);
                request.encoded(files);
                return;
            case "/file/sync_file":
                if (account == null) {
                    request.encoded(Collections.singletonMap("status", 0));
                    return;
                }
                // lists of "<album>/<file name>": deleted files, and files now in that album
                for (String place : list(request.param("delete"))) {
                    CloudFile gone = account.files.remove(place.substring(place.lastIndexOf('/') + 1));
                    if (gone != null) gone.data.delete();
                }
                for (String place : list(request.param("update"))) {
                    CloudFile moved = account.files.get(place.substring(place.lastIndexOf('/') + 1));
                    if (moved != null && place.contains("/")) moved.folder = place.substring(0, place.lastIndexOf('/'));
                }
                request.encoded(Collections.singletonMap("status", 1));
                return;
            case "/file/upload":
                request.encoded(Collections.singletonMap("status", upload(request, account)));
                return;
            default:
                if (request.path.startsWith("/files/")) download(request);
        }
    }

    /** 1 stored, 2 already stored, 0 refused (no such account, no file, or the quota is full) */
    private int upload(Servers.Request request, Account account) throws IOException {
        String name = request.param("file_name");
        byte[] bytes = request.files.get("file");
        if (account == null || bytes == null || name.isEmpty() || name.contains("/")) return 0;
        if (account.files.containsKey(name)) return 2;
        if (account.files.size() >= quota) return 0;
        CloudFile f = new CloudFile();
        f.name = name;
        f.folder = request.param("folder").isEmpty() ? "main" : request.param("folder");
        f.createTimer = parseLong(request.param("create_timer"));
        f.data = new File(Servers.DIR, "cloud/" + Integer.toHexString(request.param("uuid").hashCode()) + "/" + name);
        f.data.getParentFile().mkdirs();
        Files.write(f.data.toPath(), bytes);
        account.files.put(name, f);
        return 1;
    }

    private void download(Servers.Request request) throws IOException {
        String[] parts = request.exchange.getRequestURI().getRawPath().substring("/files/".length()).split("/", 2);
        Account account = accounts.get(URLDecoder.decode(parts[0], "UTF-8"));
        CloudFile f = account == null || parts.length < 2 ? null : account.files.get(URLDecoder.decode(parts[1], "UTF-8"));
        if (f == null) request.status(404);
        else request.send(200, "application/octet-stream", Files.readAllBytes(f.data.toPath()));
    }

    private static List<String> list(String json) {
        if (json.isEmpty()) return Collections.emptyList();
        String[] places = new Gson().fromJson(json, String[].class);
        return places == null ? Collections.emptyList() : java.util.Arrays.asList(places);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The file names the account keeps, by album ("<album>/<file name>"), as the server's records show them. */
    public synchronized List<String> files(String uuid) {
        List<String> places = new ArrayList<>();
        Account account = accounts.get(uuid);
        if (account != null) for (CloudFile f : account.files.values()) places.add(f.folder + "/" + f.name);
        return places;
    }
}
