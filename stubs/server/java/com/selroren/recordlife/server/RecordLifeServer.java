/*
 * Replacement of the app's server, for runs and tests on this machine (the real server can't be
 * had). JDK HttpServer + Gson on 127.0.0.1, all data in memory. "/" is the app server (NetUrl's
 * recordlife.server): every path the services in utils/NetUtils/Service post to, and the LookVideo
 * share page. "/files/" is the file server (NetUrl's recordlife.files): media uploads
 * (POST files/upload?namespace=&dir=&name=, raw bytes -> {"url":...}) and the stored files
 * (GET files/<namespace>/<dir><name>). Themes and products are data files beside this class.
 */
package com.selroren.recordlife.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RecordLifeServer implements HttpHandler {

    /** Cloud storage of every account: no trade is ever paid (the billing stand-in never pays). */
    public static final long QUOTA = 2L * 1024 * 1024 * 1024;
    /** Page size of the lists whose request carries no pageCount. */
    public static final int PAGE = 20;

    private static final Gson GSON = new Gson();
    private static final String RESOURCE_NAMESPACE = "recordliferesource";

    private static class Vid {
        String owner;
        JsonObject v;
        long shared; // order of the first share, 0 = not shared
    }

    private final HttpServer http;
    private final String base;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Vid> videos = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> trades = new ArrayList<>();
    private final Set<String> done = new HashSet<>(); // "<path> <target> <openId>" for once-per-user actions
    private final JsonArray themes;
    private final JsonArray products;
    private long shareSeq;
    private int commentSeq;

    private RecordLifeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        themes = readJson("themes.json").getAsJsonArray();
        for (JsonElement e : themes) {
            JsonObject t = e.getAsJsonObject();
            String key = RESOURCE_NAMESPACE + "/theme/" + t.remove("image").getAsString();
            files.put(key, readBytes(key));
            t.addProperty("imageRul", getFilesUrl() + encodePath(key));
        }
        for (String f : new String[]{"v.mp4", "p.jpg"}) { // the files of OpenAct's sample video
            String key = RESOURCE_NAMESPACE + "/inivideo/" + f;
            files.put(key, readBytes(key));
        }
        products = readJson("products.json").getAsJsonArray();
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static RecordLifeServer start(int port) throws IOException {
        return new RecordLifeServer(port);
    }

    /**
     * Starts one server for the app in this JVM, unless recordlife.server is set already, and sets
     * recordlife.server and recordlife.files to it. Must run before NetUrl loads.
     */
    public static synchronized void startForApp() throws IOException {
        if (System.getProperty("recordlife.server") == null) {
            RecordLifeServer s = start(0);
            System.setProperty("recordlife.files", s.getFilesUrl());
            System.setProperty("recordlife.server", s.getBaseUrl());
        }
    }

    /** The app server base, e.g. http://127.0.0.1:40123/ */
    public String getBaseUrl() {
        return base;
    }

    /** The file server base, e.g. http://127.0.0.1:40123/files/ */
    public String getFilesUrl() {
        return base + "files/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RecordLifeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("recordlife.server=" + s.getBaseUrl());
        System.out.println("recordlife.files=" + s.getFilesUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith("/files/")) {
                    file(ex, path.substring("/files/".length()));
                } else if (path.equals("/LookVideo")) {
                    lookVideo(ex);
                } else {
                    Map<String, String> form = parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                    JsonObject answer;
                    try {
                        answer = api(path.substring(1), parse(form.get("user")), parse(form.get("data")));
                    } catch (RuntimeException e) { // missing or malformed parameters
                        answer = env(3, new JsonPrimitive(String.valueOf(e)));
                    }
                    if (answer == null) {
                        send(ex, 404, "text/plain; charset=UTF-8", "no such path".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, JsonElement user, JsonElement data) {
        if (path.equals("UserRegister")) {
            String id = str(user, "openId");
            if (id == null || id.isEmpty()) return env(5, null);
            JsonObject u = users.get(id);
            if (u == null) users.put(id, u = new JsonObject());
            u.addProperty("openId", id);
            u.add("token", user.getAsJsonObject().get("token"));
            u.add("accountType", user.getAsJsonObject().get("accountType"));
            return env(1, info(id));
        }
        switch (path) {
            case "GetUserInfo":
                return users.containsKey(str(data)) ? env(1, info(str(data))) : env(5, null);
            case "GetMyVideo": {
                JsonArray a = new JsonArray();
                for (Vid v : videos.values()) if (v.owner.equals(str(data))) a.add(v.v);
                return env(1, a);
            }
            case "GetRecommendVideo":
                return env(1, page(shared(null, null, null), num(data, "page", 0), num(data, "pageCount", PAGE)));
            case "SearchVideo": {
                String kw = str(data, "keyWord");
                if (kw == null || kw.trim().isEmpty()) return env(5, null);
                return env(1, page(shared(null, kw.trim().toLowerCase(Locale.ROOT), null), num(data, "page", 0), PAGE));
            }
            case "GetThemeVideo":
                return env(1, page(shared(null, null, str(data, "theme")), num(data, "page", 0), PAGE));
            case "GetComment": {
                List<JsonElement> l = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) { // newest first
                    if (comments.get(i).get("videoId").getAsString().equals(str(data, "videoId"))) l.add(comments.get(i));
                }
                return env(1, page(l, num(data, "page", 0), num(data, "pageCount", 10)));
            }
            case "GetTheme": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonElement t : themes) l.add(t);
                return env(1, page(l, num(data, "page", 0), PAGE));
            }
            case "GetNewTheme":
                return env(1, themes.get(0));
            case "GetWTResource": {
                String key = str(data, "nameSpace") + "/" + str(data, "fileDir") + str(data, "fileName");
                return files.containsKey(key) ? env(1, new JsonPrimitive(getFilesUrl() + encodePath(key))) : env(5, null);
            }
            case "GetProduct":
                return env(1, products);
            case "GetTradeByAccount": {
                JsonArray a = new JsonArray();
                for (JsonObject t : trades) {
                    if (t.get("openId").getAsString().equals(str(data)) && t.get("paid").getAsBoolean()) {
                        JsonObject r = new JsonObject();
                        for (JsonElement p : products) {
                            if (p.getAsJsonObject().get("product_id").equals(t.get("product_id"))) r.add("title", p.getAsJsonObject().get("product_name"));
                        }
                        r.add("finishTime", t.get("finishTime"));
                        r.addProperty("isFinish", t.has("finishTime") && now().compareTo(t.get("finishTime").getAsString()) > 0);
                        a.add(r);
                    }
                }
                return env(1, a);
            }
        }
        String me = str(user, "openId");
        if (me == null || !users.containsKey(me)) {
            return isPath(path) ? env(4, null) : null;
        }
        switch (path) {
            case "CheckStorage": {
                JsonObject u = info(me).getAsJsonObject("user");
                return env(u.get("currentStorage").getAsLong() + data.getAsLong() > QUOTA ? 6 : 1, u);
            }
            case "ReplaceVideo": {
                JsonObject nv = data.getAsJsonObject();
                String vName = nv.get("vName").getAsString();
                Vid v = videos.get(vName);
                if (v != null && !v.owner.equals(me)) return env(5, null);
                boolean share = false;
                if (v == null) { // filed under a theme, a new video comes shared (is_share 1)
                    videos.put(vName, v = new Vid());
                    v.owner = me;
                    share = num(nv, "isShare", 0) == 1;
                    for (String k : new String[]{"star", "inform", "preview", "isShare"}) nv.addProperty(k, 0);
                    if (!nv.has("createTime")) nv.addProperty("createTime", now());
                } else { // the server's share state and counts stay
                    for (String k : new String[]{"star", "inform", "preview", "isShare", "shareChannel", "otherUserLook",
                            "shareVideoUrl", "shareThumbUrl", "shareTime", "createTime"}) {
                        if (v.v.has(k)) nv.add(k, v.v.get(k));
                    }
                }
                nv.addProperty("aid", me);
                nv.addProperty("timeStamp", now());
                v.v = nv;
                if (share) share(v);
                return env(1, info(me).get("user"));
            }
            case "DeleteVideo": {
                Vid v = mine(str(data), me);
                if (v == null) return env(5, null);
                videos.remove(str(data));
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).get("videoId").getAsString().equals(str(data))) comments.remove(i);
                }
                return env(1, info(me).get("user"));
            }
            case "UpdateVideoSquad": {
                String from = str(data, "fromSquad");
                String to = str(data, "toSquad") == null ? "" : str(data, "toSquad").trim();
                if (to.isEmpty()) return env(5, null);
                for (Vid v : videos.values()) {
                    if (v.owner.equals(me) && from != null && from.equals(str(v.v, "classifySquad"))) v.v.addProperty("classifySquad", to);
                }
                return env(1, new JsonPrimitive(to));
            }
            case "GetShareUrl": {
                Vid v = mine(str(data, "videoId"), me);
                String key = v == null ? null : fileKey(v.v, "v");
                if (v == null || !files.containsKey(key)) return env(5, null);
                share(v);
                v.v.addProperty("otherUserLook", num(data, "other_user_look", 0));
                v.v.addProperty("shareChannel", num(data, "channel", 0));
                JsonObject o = new JsonObject(); // dao.Video's snake_case names
                for (Map.Entry<String, JsonElement> e : v.v.entrySet()) {
                    o.add(e.getKey().equals("createTime") ? "createtime"
                            : e.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT), e.getValue());
                }
                return env(1, o);
            }
            case "GetMyShareVideo":
                return env(1, page(shared(me, null, null), num(data, "page", 0), PAGE));
            case "DeleteShare": {
                Vid v = mine(str(data), me);
                if (v == null || v.shared == 0) return env(5, null);
                v.shared = 0;
                v.v.addProperty("isShare", 0);
                return env(1, new JsonPrimitive(str(data)));
            }
            case "UpdateVideoStar":
            case "InformVideo":
            case "UpdateVideoPreview": {
                Vid v = videos.get(str(data));
                if (v == null || v.shared == 0) return env(5, null);
                String count = path.equals("UpdateVideoStar") ? "star" : path.equals("InformVideo") ? "inform" : "preview";
                return once(path + " " + str(data) + " " + me, v.v, count);
            }
            case "UploadComment": {
                String videoId = str(data, "videoId");
                String content = str(data, "content");
                if (videoId == null || !videos.containsKey(videoId) || videos.get(videoId).shared == 0
                        || content == null || content.trim().isEmpty()) return env(5, null);
                JsonObject c = new JsonObject();
                c.addProperty("id", ++commentSeq);
                c.addProperty("videoId", videoId);
                c.addProperty("account", me);
                c.addProperty("content", content);
                c.addProperty("star", 0);
                c.addProperty("trample", 0);
                c.addProperty("status", 1);
                c.addProperty("createTime", str(data, "createTime") == null ? now() : str(data, "createTime"));
                comments.add(c);
                return env(1, c);
            }
            case "StarComment":
            case "InformComment": {
                JsonObject c = comment(data.getAsInt());
                if (c == null) return env(5, null);
                return once(path + " " + data.getAsInt() + " " + me, c, path.equals("StarComment") ? "star" : "trample");
            }
            case "DeleteComment": {
                JsonObject c = comment(num(data, "commentId", -1));
                if (c == null) return env(5, null);
                Vid v = videos.get(c.get("videoId").getAsString());
                if (!me.equals(c.get("account").getAsString()) && (v == null || !v.owner.equals(me))) return env(5, null);
                comments.remove(c);
                return env(1, new JsonPrimitive(String.valueOf(c.get("id"))));
            }
            case "PostTrade": {
                String no = str(data, "trade_no");
                if (no == null) return env(5, null);
                if (trade(no, me) == null) {
                    JsonObject t = data.getAsJsonObject();
                    t.addProperty("openId", me);
                    t.addProperty("paid", false); // nothing here can pay it: the billing stand-in never pays
                    trades.add(t);
                }
                return env(5, new JsonPrimitive("trade not paid"));
            }
            case "QueryTrade": {
                JsonObject t = trade(str(data, "trade_no"), me);
                return env(5, new JsonPrimitive(t == null ? "no such trade" : "trade not paid"));
            }
        }
        return null;
    }

    /** Adds one to the count once per user; a repeat is code 6. */
    private JsonObject once(String key, JsonObject target, String count) {
        if (!done.add(key)) return env(6, new JsonPrimitive("already done"));
        int n = num(target, count, 0) + 1;
        target.addProperty(count, n);
        return env(1, new JsonPrimitive(String.valueOf(n)));
    }

    private Vid mine(String vName, String me) {
        Vid v = vName == null ? null : videos.get(vName);
        return v != null && v.owner.equals(me) ? v : null;
    }

    private JsonObject comment(int id) {
        for (JsonObject c : comments) if (c.get("id").getAsInt() == id) return c;
        return null;
    }

    private JsonObject trade(String no, String me) {
        for (JsonObject t : trades) {
            if (t.get("trade_no").getAsString().equals(no) && t.get("openId").getAsString().equals(me)) return t;
        }
        return null;
    }

    /** Marks v shared: its share order and time at the first share, its video and thumbnail URLs. */
    private void share(Vid v) {
        if (v.shared == 0) {
            v.shared = ++shareSeq;
            v.v.addProperty("shareTime", now());
        }
        v.v.addProperty("isShare", 1);
        v.v.addProperty("shareVideoUrl", getFilesUrl() + encodePath(fileKey(v.v, "v")));
        v.v.addProperty("shareThumbUrl", getFilesUrl() + encodePath(fileKey(v.v, "t")));
    }

    /** The file server's key of a video's file (prefix "v") or thumbnail ("t"): namespace/dir name. */
    private static String fileKey(JsonObject v, String prefix) {
        return str(v, prefix + "Namespace") + "/" + str(v, prefix + "Dir") + str(v, prefix + "Name");
    }

    /** Shared videos, newest share first: the owner's (public or not), or else the public ones. */
    private List<JsonElement> shared(String owner, String keyWord, String theme) {
        List<Vid> l = new ArrayList<>();
        for (Vid v : videos.values()) {
            if (v.shared == 0) continue;
            if (owner != null ? !owner.equals(v.owner) : num(v.v, "otherUserLook", 0) != 1) continue;
            if (theme != null && !theme.equals(str(v.v, "classifySquad"))) continue;
            if (keyWord != null && !(String.valueOf(str(v.v, "introduction")) + "\n" + str(v.v, "classifySquad"))
                    .toLowerCase(Locale.ROOT).contains(keyWord)) continue;
            l.add(v);
        }
        List<JsonElement> r = new ArrayList<>();
        while (!l.isEmpty()) {
            Vid newest = l.get(0);
            for (Vid v : l) if (v.shared > newest.shared) newest = v;
            l.remove(newest);
            r.add(newest.v);
        }
        return r;
    }

    private JsonObject info(String id) {
        long storage = 0;
        int videoCount = 0, shareCount = 0, commentCount = 0;
        for (Vid v : videos.values()) {
            if (!v.owner.equals(id)) continue;
            storage += v.v.has("size") && !v.v.get("size").isJsonNull() ? v.v.get("size").getAsLong() : 0;
            videoCount++;
            if (v.shared > 0) shareCount++;
        }
        for (JsonObject c : comments) if (c.get("account").getAsString().equals(id)) commentCount++;
        JsonObject u = new JsonObject();
        u.addProperty("openId", id);
        u.add("accountType", users.get(id).get("accountType"));
        u.addProperty("currentStorage", storage);
        u.addProperty("videoCount", videoCount);
        u.addProperty("shareCount", shareCount);
        u.addProperty("commentCount", commentCount);
        JsonObject account = new JsonObject();
        account.addProperty("openId", id);
        JsonObject extend = new JsonObject();
        extend.addProperty("isMember", false);
        extend.addProperty("allStorage", QUOTA);
        JsonObject r = new JsonObject();
        r.add("user", u);
        r.add("openAccount", account);
        r.add("userExtend", extend);
        return r;
    }

    private void file(HttpExchange ex, String key) throws IOException {
        if (ex.getRequestMethod().equals("POST") && key.equals("upload")) {
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String stored = q.get("namespace") + "/" + (q.get("dir") == null ? "" : q.get("dir")) + q.get("name");
            files.put(stored, readAll(ex.getRequestBody()));
            JsonObject r = new JsonObject();
            r.addProperty("url", getFilesUrl() + encodePath(stored));
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!files.containsKey(key) && key.contains("@")) key = key.substring(0, key.indexOf('@')); // image size suffix
        byte[] b = files.get(key);
        if (b == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String k = key.toLowerCase(Locale.ROOT);
        send(ex, 200, k.endsWith(".mp4") ? "video/mp4" : k.endsWith(".png") ? "image/png"
                : k.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", b);
    }

    private void lookVideo(HttpExchange ex) throws IOException {
        Vid v = videos.get(parseQuery(ex.getRequestURI().getRawQuery()).get("data"));
        String html;
        int status = 200;
        if (v != null && v.shared > 0 && num(v.v, "otherUserLook", 0) == 1) {
            String intro = String.valueOf(str(v.v, "introduction")).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            html = "<h1>" + intro + "</h1>\n<video controls src=\"" + str(v.v, "shareVideoUrl") + "\" poster=\""
                    + str(v.v, "shareThumbUrl") + "\"></video>\n<p>赞 " + num(v.v, "star", 0) + " · 浏览 "
                    + num(v.v, "preview", 0) + "</p>";
        } else {
            status = 404;
            html = "<p>这个视频没有公开分享</p>";
        }
        send(ex, status, "text/html; charset=UTF-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>点滴视记</title>"
                + "</head><body>\n" + html + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject env(int code, JsonElement data) {
        JsonObject rd = new JsonObject();
        rd.add("data", data);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("responseData", rd);
        return o;
    }

    private static JsonArray page(List<JsonElement> all, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, page * size); i < all.size() && i < (page + 1) * size; i++) a.add(all.get(i));
        return a;
    }

    private static boolean isPath(String p) {
        return p.matches("CheckStorage|ReplaceVideo|DeleteVideo|UpdateVideoSquad|GetShareUrl|GetMyShareVideo|DeleteShare"
                + "|UpdateVideoStar|InformVideo|UpdateVideoPreview|UploadComment|StarComment|InformComment|DeleteComment"
                + "|PostTrade|QueryTrade");
    }

    private static JsonElement parse(String s) {
        return s == null ? null : JsonParser.parseString(s);
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String str(JsonElement o, String key) {
        return o == null || !o.isJsonObject() ? null : str(o.getAsJsonObject().get(key));
    }

    private static int num(JsonElement o, String key, int def) {
        String s = str(o, key);
        return s == null ? def : Integer.parseInt(s);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String encodePath(String path) {
        StringBuilder b = new StringBuilder();
        for (String seg : path.split("/", -1)) {
            if (b.length() > 0) b.append('/');
            try {
                b.append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return b.toString();
    }

    private static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] readBytes(String name) throws IOException {
        try (InputStream in = RecordLifeServer.class.getResourceAsStream(name)) {
            return readAll(in);
        }
    }

    private static JsonElement readJson(String name) throws IOException {
        try (InputStream in = RecordLifeServer.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }
}
