// Stand-in for the app's API server: POST /router/rest2 answers each `method` from the data files in
// stubs/server/data/ and its own state; GET /files/<name> serves the files it offers, with Range support.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public static final File DATA = new File("stubs/server/data");
    private static final Map<String, String> SECRETS = Map.of(
            "YOUR_APP_KEY", "YOUR_APP_SECRET",
            "YOUR_APP_KEY_2", "YOUR_APP_SECRET_2");
    /** Methods whose data file holds one entry per videoid. */
    private static final Set<String> BY_VIDEOID = Set.of(
            "com.dravidor.video.info",
            "com.dravidor.video.timeline.interaction.list",
            "com.dravidor.video.timeline.goods.list",
            "com.dravidor.video.timeline.mc.list",
            "com.dravidor.video.timeline.vr.list",
            "com.dravidor.timeline.v2.highlight.list");
    private static final Pattern MD5_REF = Pattern.compile("\\$\\{md5:([^}]+)\\}");

    public static class Message {
        public String videoid;
        public String content;
        public int videoTime;
        public String memberId;
        public String nickname;
    }

    public static class Member {
        public String memberId;
        public String memberToken;
        public String nickname;
        public String headPic;
    }

    private final List<File> dirs = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Map<String, Integer>> votes = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Set<String> favourites = new LinkedHashSet<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private String patchFile, patchAppVersion, patchTargetVersion;
    private String upgradeVersion, upgradeForce;

    /** Files are looked up in fileDirs first, then in stubs/server/data/files. */
    public StandInServer(File... fileDirs) {
        dirs.addAll(Arrays.asList(fileDirs));
        dirs.add(new File(DATA, "files"));
    }

    public int start() throws IOException {
        for (JsonElement e : read("com.dravidor.sns.msg.list").getAsJsonArray()) {
            messages.add(gson.fromJson(e, Message.class));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/router/rest2", this::handleApi);
        server.createContext("/files/", this::handleFile);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public String router() {
        return base() + "/router/rest2";
    }

    public String fileUrl(String name) {
        return base() + "/files/" + name;
    }

    /** The app's patch for com.dravidor.app.pacth (and video.theme with `version`); null file = no patch. */
    public synchronized void setPatch(String fileName, String appVersion, String targetVersion) {
        patchFile = fileName;
        patchAppVersion = appVersion;
        patchTargetVersion = targetVersion;
    }

    /** The upgrade's curAppVersion and forceUpd ("Y"/"N") instead of the data file's. */
    public synchronized void setUpgrade(String curAppVersion, String forceUpd) {
        upgradeVersion = curAppVersion;
        upgradeForce = forceUpd;
    }

    public synchronized Map<String, String> lastParams(String method) {
        return lastParams.get(method);
    }

    public synchronized int votes(String rid, String optionId) {
        return votes.getOrDefault(rid, Map.of()).getOrDefault(optionId, 0);
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized Set<String> favourites() {
        return new LinkedHashSet<>(favourites);
    }

    public synchronized Map<String, Member> members() {
        return new LinkedHashMap<>(members);
    }

    public File file(String name) {
        for (File dir : dirs) {
            File f = new File(dir, name);
            if (f.isFile()) return f;
        }
        return null;
    }

    /** Lower-case hex md5 of the offered file, "" when no file dir has it. */
    public String md5(String name) {
        File f = file(name);
        if (f == null) return "";
        try {
            return hex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))).toLowerCase();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    static String sign(Map<String, String> params, String secret) throws Exception {
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign") || e.getKey().equals("signmethod")) continue;
            sb.append(e.getKey()).append(e.getValue());
        }
        sb.append(secret);
        return hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The data file of a method with ${base} and ${md5:name} filled in. */
    private JsonElement read(String method) throws IOException {
        String text = Files.readString(new File(DATA, method + ".json").toPath(), StandardCharsets.UTF_8);
        text = text.replace("${base}", base());
        Matcher m = MD5_REF.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, md5(m.group(1)));
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString());
    }

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        String reply;
        try {
            reply = answer(p);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error("1003", "server error: " + e);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(Map<String, String> p) throws Exception {
        String secret = SECRETS.get(p.getOrDefault("appkey", ""));
        if (secret == null || !sign(p, secret).equals(p.get("sign"))) return error("1001", "sign error");
        String method = p.getOrDefault("method", "");
        lastParams.put(method, p);
        String memberId = p.getOrDefault("memberId", "");
        if (!memberId.isEmpty() && (!members.containsKey(memberId)
                || !members.get(memberId).memberToken.equals(p.get("memberToken")))) {
            return error("6100", "login invalid");
        }
        switch (method) {
            case "com.dravidor.app.upgrade": {
                JsonObject upgrade = read(method).getAsJsonObject();
                if (upgradeVersion != null) {
                    upgrade.addProperty("curAppVersion", upgradeVersion);
                    upgrade.addProperty("forceUpd", upgradeForce);
                }
                return ok(upgrade);
            }
            case "com.dravidor.app.screen.loading":
            case "com.dravidor.app.v2.template.data":
                return ok(read(method));
            case "com.dravidor.app.module.android.list": {
                JsonArray modules = new JsonArray();
                for (JsonElement m : read(method).getAsJsonArray()) {
                    if (!m.getAsJsonObject().get("md5").getAsString().isEmpty()) modules.add(m);
                }
                return ok(modules);
            }
            case "com.dravidor.video.theme": {
                if (p.containsKey("version")) {
                    if (patchFile == null || file(patchFile) == null) return error("1004", "no patch");
                    JsonObject patch = new JsonObject();
                    patch.addProperty("download", fileUrl(patchFile));
                    patch.addProperty("md5", md5(patchFile));
                    patch.addProperty("version", patchAppVersion);
                    return ok(patch);
                }
                JsonObject module = read(method).getAsJsonObject().getAsJsonObject(p.getOrDefault("videoid", ""));
                if (module == null || module.get("md5").getAsString().isEmpty()) return error("1004", "no module");
                return ok(module);
            }
            case "com.dravidor.app.pacth": {
                if (patchFile == null || file(patchFile) == null) return ok(null);
                JsonObject patch = new JsonObject();
                patch.addProperty("download", fileUrl(patchFile));
                patch.addProperty("md5", md5(patchFile));
                patch.addProperty("appVersion", patchAppVersion);
                patch.addProperty("targetVersion", patchTargetVersion);
                return ok(patch);
            }
            case "com.dravidor.video.interact.reportData": {
                Map<String, Integer> counts = votes.computeIfAbsent(p.get("rid"), k -> new LinkedHashMap<>());
                String cancel = p.get("cancelOpId");
                if (cancel != null && counts.getOrDefault(cancel, 0) > 0) counts.merge(cancel, -1, Integer::sum);
                String option = p.get("optionId");
                if (option != null) counts.merge(option, 1, Integer::sum);
                JsonElement extra = read(method).getAsJsonObject().get(p.get("rid"));
                JsonObject result = extra == null ? new JsonObject() : extra.getAsJsonObject();
                result.add("optionCountRespVoList", counts(p.get("rid")));
                return ok(result);
            }
            case "com.dravidor.video.interact.dataCount": {
                JsonObject result = new JsonObject();
                result.add("optionCountRespVoList", counts(p.get("rid")));
                return ok(result);
            }
            case "com.dravidor.sns.msg.save": {
                Message m = new Message();
                m.videoid = p.get("videoid");
                m.content = p.get("content");
                m.videoTime = Integer.parseInt(p.get("videoTime"));
                m.memberId = p.get("memberId");
                Member member = members.get(m.memberId);
                m.nickname = member == null ? "" : member.nickname;
                messages.add(m);
                return ok(null);
            }
            case "com.dravidor.sns.msg.list": {
                long start = Long.parseLong(p.getOrDefault("startTime", "-1"));
                long end = Long.parseLong(p.getOrDefault("endTime", "-1"));
                int max = Integer.parseInt(p.getOrDefault("maxnum", "200"));
                List<Message> list = new ArrayList<>();
                for (Message m : messages) {
                    if (Objects.equals(m.videoid, p.get("videoid")) && m.videoTime >= start && (end < 0 || m.videoTime < end)) list.add(m);
                }
                list.sort((a, b) -> Integer.compare(a.videoTime, b.videoTime));
                return ok(gson.toJsonTree(list.subList(0, Math.min(max, list.size()))));
            }
            case "com.dravidor.goods.favorites": {
                String state = p.get("state");
                if ("1".equals(state)) favourites.add(p.get("goodsid"));
                else favourites.remove(p.get("goodsid"));
                JsonObject reply = JsonParser.parseString(ok(null)).getAsJsonObject();
                reply.addProperty("data", state);
                return reply.toString();
            }
            case "com.dravidor.goods.favoritesGoodsList": {
                JsonArray list = new JsonArray();
                for (String id : favourites) {
                    for (Map.Entry<String, JsonElement> video : read("com.dravidor.video.timeline.goods.list").getAsJsonObject().entrySet()) {
                        for (JsonElement g : video.getValue().getAsJsonArray()) {
                            JsonObject item = g.getAsJsonObject().getAsJsonObject("goodsVo");
                            if (id.equals(item.get("_id").getAsString()) && !list.contains(item)) list.add(item);
                        }
                    }
                }
                return ok(list);
            }
            case "com.dravidor.ucenter.weixin.login":
                return login("wx_", p.get("code"), "WeChat user ");
            case "com.dravidor.ucenter.weibo.login":
                return login("wb_", p.get("uid"), "Weibo user ");
            default:
                if (BY_VIDEOID.contains(method)) return ok(read(method).getAsJsonObject().get(p.get("videoid")));
                return error("1002", "unknown method");
        }
    }

    private JsonArray counts(String rid) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : votes.getOrDefault(rid, Map.of()).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("optionId", e.getKey());
            o.addProperty("count", e.getValue());
            list.add(o);
        }
        return list;
    }

    private String login(String prefix, String id, String nickname) {
        if (id == null || id.isBlank()) return error("1003", "login failed");
        Member m = new Member();
        m.memberId = prefix + id;
        m.memberToken = UUID.randomUUID().toString().replace("-", "");
        m.nickname = nickname + id;
        m.headPic = fileUrl("avatar.png");
        members.put(m.memberId, m);
        return ok(gson.toJsonTree(m));
    }

    private static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("errormsg", "OK");
        if (data != null && !(data instanceof JsonNull)) o.add("data", data);
        return o.toString();
    }

    private static String error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errormsg", msg);
        return o.toString();
    }

    private void handleFile(HttpExchange ex) throws IOException {
        File f = file(ex.getRequestURI().getPath().substring("/files/".length()));
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        long total = f.length(), from = 0, to = total - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) {
                from = Math.max(0, total - Long.parseLong(r[1]));
            } else {
                from = Long.parseLong(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        String name = f.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = to - from + 1;
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream os = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            while (length > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, length));
                if (n < 0) break;
                os.write(buf, 0, n);
                length -= n;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        File[] dirs = new File[args.length];
        for (int i = 0; i < args.length; i++) dirs[i] = new File(args[i]);
        StandInServer s = new StandInServer(dirs);
        s.start();
        System.out.println(s.router());
    }
}
