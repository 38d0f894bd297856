/*
 * Stand-in for the servers this app talks to, which cannot be had here: the Go and Python APIs,
 * the sandbox scheduler, each sandbox's file API and its terminal WebSocket, all on one local
 * port (OkHttp's MockWebServer). Users, credits, store items and share records are kept in
 * memory, each sandbox's files in a folder of its own under dataDir. Every reply is computed from
 * what was stored or sent. Sign-in is a plain stand-in: a login code is made per number and
 * printed, and any WeChat code signs in the one WeChat user.
 *
 * The app is pointed at it by the URL entries for Config.App.ServerType: goRoot(), pythonRoot(),
 * schedulerRoot().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer {
    static final int PAGE_SIZE = 10;
    private static final int SIGN_CREDITS = 10;
    private static final int SHARE_CREDITS = 5;

    static class User {
        final String name;
        final String nickname;
        int credits;
        LocalDate signedOn;
        final Set<String> sharedToday = new HashSet<>();
        final Set<String> sharesMade = new HashSet<>();
        LocalDate sharedOn;
        final List<Map<String, Object>> records = new ArrayList<>();
        final Set<Integer> got = new HashSet<>();
        Sandbox sandbox;

        User(String name, String nickname) {
            this.name = name;
            this.nickname = nickname;
        }
    }

    static class Sandbox {
        final String id;
        final String token;
        final File root;
        boolean running;

        Sandbox(String id, String token, File root) {
            this.id = id;
            this.token = token;
            this.root = root;
        }
    }

    static class StoreItem {
        final int id;
        final String bundleId;
        final String name;
        final String desc;
        final int price;
        final String code;

        StoreItem(int id, String bundleId, String name, String desc, int price, String code) {
            this.id = id;
            this.bundleId = bundleId;
            this.name = name;
            this.desc = desc;
            this.price = price;
            this.code = code;
        }
    }

    private final MockWebServer web = new MockWebServer();
    private final File dataDir;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, String> loginCodes = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, Sandbox> sandboxes = new ConcurrentHashMap<>();
    final List<StoreItem> store = new ArrayList<>();
    private final Terminals terminals;
    private volatile int latestVersion;
    private volatile boolean forceUpdate;
    private volatile int schedulerCalls;

    /**
     * dataDir holds the sandboxes' folders; appVersion is the version code that app/update gives
     * until setUpdate names a newer one.
     */
    public StandInServer(File dataDir, int appVersion) {
        this.dataDir = dataDir;
        this.latestVersion = appVersion;
        this.terminals = new Terminals(this, new File(dataDir, "bin"));
        String[] names = {"猜数字", "九九乘法表", "斐波那契", "turtle 画图", "温度换算", "石头剪刀布", "素数筛", "冒泡排序",
                "字符画", "倒计时", "成绩统计", "单词计数"};
        for (int i = 0; i < names.length; i++) {
            int id = i + 1;
            int price = i % 3 == 1 ? 5 * id : 0;
            store.add(new StoreItem(id, "store" + id, names[i], names[i] + "的 Python 示例", price,
                    "# " + names[i] + "\nprint(\"" + names[i] + "\", " + id + " * " + id + ")\n"));
        }
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StandInServer.this.dispatch(request);
            }
        });
    }

    public void start() throws IOException {
        web.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    public void shutdown() throws IOException {
        terminals.closeAll();
        web.shutdown();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + web.getPort() + "/";
    }

    public String goRoot() {
        return baseUrl() + "go/";
    }

    public String pythonRoot() {
        return baseUrl() + "py/";
    }

    public String schedulerRoot() {
        return baseUrl() + "scheduler/";
    }

    /**
     * The login code last made for mobile, as the SMS would bring it.
     */
    public String loginCode(String mobile) {
        return loginCodes.get(mobile);
    }

    public void setUpdate(int versionCode, boolean force) {
        latestVersion = versionCode;
        forceUpdate = force;
    }

    /**
     * Ends every login session, as when they expire: their tokens get 401 from then on.
     */
    public void expireSessions() {
        usersByToken.clear();
    }

    /**
     * Gives the user of that login name (the phone number) credits, in times records, as earned
     * elsewhere.
     */
    public void giveCredits(String name, int credits, int times) {
        User user = users.get(name);
        synchronized (user) {
            for (int i = 0; i < times; i++) addCredits(user, credits, "活动奖励");
        }
    }

    public int schedulerCalls() {
        return schedulerCalls;
    }

    public Terminals terminals() {
        return terminals;
    }

    /**
     * The folder of the sandbox whose token this is.
     */
    public File sandboxFolder(String sandboxToken) {
        for (Sandbox sandbox : sandboxes.values()) {
            if (sandbox.token.equals(sandboxToken)) return sandbox.root;
        }
        return null;
    }

    Sandbox sandbox(String id) {
        return sandboxes.get(id);
    }

    private MockResponse dispatch(RecordedRequest request) {
        try {
            HttpUrl url = request.getRequestUrl();
            List<String> segments = url.pathSegments();
            String root = segments.get(0);
            String route = String.join("/", segments.subList(1, segments.size()));
            switch (root) {
                case "go":
                case "py":
                    return api(request, route);
                case "scheduler":
                    return scheduler(url);
                case "sandbox":
                    return sandboxRequest(request, segments);
                case "files":
                    return files(route);
                default:
                    return json(404, error(404, "no such route"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, error(500, String.valueOf(e)));
        }
    }

    private MockResponse api(RecordedRequest request, String route) throws IOException {
        Map<String, String> form = form(request);
        switch (route) {
            case "login/mobile/code": {
                String mobile = form.getOrDefault("mobile", "");
                if (mobile.length() != 11) return json(400, error(400, "手机号格式错误"));
                String code = String.format("%06d", random.nextInt(1000000));
                loginCodes.put(mobile, code);
                System.out.println("[stand-in server] login code for " + mobile + ": " + code);
                return json(200, error(0, "ok"));
            }
            case "login/mobile": {
                String mobile = form.getOrDefault("mobile", "");
                String code = loginCodes.get(mobile);
                if (code == null || !code.equals(form.get("code"))) return json(400, error(400, "验证码错误"));
                loginCodes.remove(mobile);
                return login(users.computeIfAbsent(mobile, m -> new User(m, "用户" + m.substring(7))));
            }
            case "login/wechat":
                if (form.getOrDefault("code", "").isEmpty()) return json(400, error(400, "缺少 code"));
                return login(users.computeIfAbsent("wechat", m -> new User(m, "微信用户")));
            case "preset-files":
                return json(200, map("package", baseUrl() + "files/preset.zip"));
            default:
                break;
        }
        User user = usersByToken.get(String.valueOf(request.getHeader("Authorization")));
        if (user == null) return json(401, error(401, "未登录"));
        synchronized (user) {
            return userApi(request, route, form, user);
        }
    }

    private MockResponse login(User user) {
        String token = newToken();
        usersByToken.put(token, user);
        return json(200, map("token", token, "avatar", "", "nickname", user.nickname, "sandboxUrl", schedulerRoot()));
    }

    private MockResponse userApi(RecordedRequest request, String route, Map<String, String> form, User user) throws IOException {
        HttpUrl url = request.getRequestUrl();
        LocalDate today = LocalDate.now();
        switch (route) {
            case "app/update":
                return json(200, map("content", map("versioncode", latestVersion, "force", forceUpdate,
                        "info", "新版本 " + latestVersion, "apkurl", baseUrl() + "files/app-" + latestVersion + ".apk")));
            case "app/config": {
                int credits = 0;
                if (!today.equals(user.signedOn)) {
                    user.signedOn = today;
                    credits = SIGN_CREDITS;
                    addCredits(user, credits, "每日签到");
                }
                return json(200, map("sign_credits", credits));
            }
            case "credit":
                return json(200, map("credit", user.credits));
            case "credit/records": {
                List<Map<String, Object>> newestFirst = new ArrayList<>(user.records);
                java.util.Collections.reverse(newestFirst);
                return json(200, page(newestFirst, url));
            }
            case "store/list": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (StoreItem item : store) items.add(storeJson(item, user, false));
                return json(200, page(items, url));
            }
            case "share": {
                user.sharesMade.add(form.getOrDefault("type", ""));
                return json(200, map("token", newToken()));
            }
            case "share/callback": {
                if (!today.equals(user.sharedOn)) {
                    user.sharedOn = today;
                    user.sharedToday.clear();
                }
                // a share made of this type earns credits once a day
                int credits = 0;
                String type = String.valueOf(url.queryParameter("type"));
                if (user.sharesMade.remove(type) && user.sharedToday.add(type)) {
                    credits = SHARE_CREDITS;
                    addCredits(user, credits, "分享奖励");
                }
                return json(200, map("share_credits", credits));
            }
            default:
                break;
        }
        if (route.startsWith("store/detail/")) {
            StoreItem item = item(route.substring("store/detail/".length()));
            return item == null ? json(404, error(404, "没有这个项目")) : json(200, storeJson(item, user, true));
        }
        if (route.startsWith("store/")) {
            StoreItem item = item(route.substring("store/".length()));
            if (item == null) return json(404, error(404, "没有这个项目"));
            Sandbox sandbox = user.sandbox;
            if (sandbox == null || !sandbox.token.equals(form.get("sandbox_token"))
                    || !(baseUrl() + "sandbox/" + sandbox.id).equals(form.get("endPoint"))) {
                return json(403, error(403, "沙盒不可用"));
            }
            if (!user.got.contains(item.id) && item.price > 0) {
                if (user.credits < item.price) return json(402, error(402, "P币不足"));
                addCredits(user, -item.price, "获取" + item.name);
            }
            user.got.add(item.id);
            File folder = new File(sandbox.root, item.bundleId);
            folder.mkdirs();
            Files.write(new File(folder, "main.py").toPath(), item.code.getBytes(StandardCharsets.UTF_8));
            markUnread(sandbox, item.bundleId);
            return json(200, map("bundle_id", item.bundleId));
        }
        return json(404, error(404, "no such route"));
    }

    /**
     * Adds the project to the unread list in the sandbox's .appConfig, which the app shows as dots.
     */
    private void markUnread(Sandbox sandbox, String project) throws IOException {
        File config = new File(sandbox.root, ".appConfig");
        JsonObject json = config.exists() ? object(parse(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8))) : null;
        if (json == null) json = new JsonObject();
        com.google.gson.JsonArray unread = json.has("unread_list") && json.get("unread_list").isJsonArray()
                ? json.getAsJsonArray("unread_list") : new com.google.gson.JsonArray();
        if (!unread.contains(new com.google.gson.JsonPrimitive(project))) unread.add(project);
        json.add("unread_list", unread);
        Files.write(config.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private StoreItem item(String id) {
        for (StoreItem item : store) {
            if (String.valueOf(item.id).equals(id)) return item;
        }
        return null;
    }

    private Map<String, Object> storeJson(StoreItem item, User user, boolean detail) {
        Map<String, Object> json = map("id", item.id, "bundle_id", item.bundleId, "name", item.name, "desc", item.desc,
                "author", "PythonJam", "avatar", "", "cover", "", "price", item.price, "has_downloaded", user.got.contains(item.id));
        if (detail) {
            json.put("code", item.code);
            json.put("show_img", "");
        }
        return json;
    }

    private void addCredits(User user, int credits, String desc) {
        user.credits += credits;
        user.records.add(map("desc", desc, "sign", credits < 0 ? "expense" : "income", "score", Math.abs(credits),
                "created_at", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
    }

    private Map<String, Object> page(List<Map<String, Object>> all, HttpUrl url) {
        int page = Math.max(1, parseInt(url.queryParameter("page")));
        int totalPage = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return map("current_page", page, "total_page", totalPage,
                "list", all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /**
     * The scheduler: a user's first call starts the sandbox (code 202, ask again); later calls
     * give its endpoint and token (code 201).
     */
    private MockResponse scheduler(HttpUrl url) {
        schedulerCalls++;
        User user = usersByToken.get(String.valueOf(url.queryParameter("token")));
        if (user == null) return json(200, error(401, "token 无效"));
        synchronized (user) {
            if (user.sandbox == null) {
                String id = newToken().substring(0, 12);
                File root = new File(dataDir, "sandboxes/" + id);
                root.mkdirs();
                user.sandbox = new Sandbox(id, newToken(), root);
                sandboxes.put(id, user.sandbox);
            }
            if (!user.sandbox.running) {
                user.sandbox.running = true;
                return json(200, error(202, "沙盒启动中"));
            }
            return json(200, map("code", 201, "data", map("endpoint", baseUrl() + "sandbox/" + user.sandbox.id, "token", user.sandbox.token)));
        }
    }

    private MockResponse sandboxRequest(RecordedRequest request, List<String> segments) throws IOException {
        Sandbox sandbox = segments.size() > 2 ? sandboxes.get(segments.get(1)) : null;
        String token = request.getRequestUrl().queryParameter("token");
        if (sandbox == null || !sandbox.token.equals(token)) return json(403, error(403, "沙盒 token 无效"));
        if (segments.get(2).equals("terminal")) return terminals.upgrade(sandbox);
        if (!segments.get(2).equals("api") || !segments.get(3).equals("contents")) return json(404, error(404, "no such route"));
        String path = String.join("/", segments.subList(4, segments.size()));
        return SandboxFiles.handle(sandbox.root, path, request.getMethod(), request.getBody().readUtf8());
    }

    private MockResponse files(String name) throws IOException {
        if (name.equals("preset.zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("hello/"));
                zip.putNextEntry(new ZipEntry("hello/main.py"));
                zip.write("print(\"Hello, PythonJam\")\n".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new MockResponse().setBody(new okio.Buffer().write(bytes.toByteArray()));
        }
        if (name.startsWith("app-") && name.endsWith(".apk")) {
            // The update file is 256 KiB of random bytes, so it downloads like an APK but cannot
            // be installed.
            byte[] apk = new byte[256 * 1024];
            random.nextBytes(apk);
            return new MockResponse().setBody(new okio.Buffer().write(apk));
        }
        return json(404, error(404, "no such file"));
    }

    private Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String contentType = String.valueOf(request.getHeader("Content-Type"));
        if (!contentType.startsWith("application/x-www-form-urlencoded")) return form;
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return form;
    }

    String newToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 1;
        }
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    static Map<String, Object> error(int code, String message) {
        return map("code", code, "message", message);
    }

    static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(new Gson().toJson(body));
    }

    static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (Exception e) {
            return null;
        }
    }

    static void deleteTree(File file) throws IOException {
        try (Stream<Path> paths = Files.walk(file.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    static JsonObject object(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
