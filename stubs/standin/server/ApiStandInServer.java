// Stand-in for the vendor's web and app server (not to be had): the endpoints remote/api/ApiService names, on
// 127.0.0.1 (JDK HTTP server). Sign-in, sign-up, captcha and password reset are a plain sign-in service: it keeps the
// accounts registered through it, prints each captcha code it "sends" and checks it, and checks the signature of the
// /ffh5/* requests. Field blocks, work reports, K-box records, no-fly applications, avatars and certification photos
// are kept in memory and served back as given. K-box records and the K-box firmware version text are given on the
// command line (--kbox ID=yyyy-MM-dd HH:mm:ss, --firmware "ver,notes") or by addKbox/setFirmwareVersion.
// A no-fly application has no review step: it is granted as filed; so is a certification (photos filed: /apilogin code 1).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiStandInServer {

    /** The salt the app signs /ffh5/* requests with. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final String SESSION_COOKIE = "jyuavsessionID";
    static final String FIRMWARE_PATH = "/downloads/firmware/k3a/k-box/version.txt";

    private static final String[] BLOCK_FIELDS = {"name", "area", "spacing", "angle", "workmargins", "barriermargins",
            "workarea", "obstaclearea", "startblock", "country", "province", "city", "distric", "street", "person",
            "phone", "username", "remain"};

    private static class Account {
        long userId;
        String username;
        String type;
        String passwordHash;
    }

    /**
     * Accounts, sessions, captcha codes, blocks and every other record exist only in these maps
     * and fields, and nothing is written out. Each run therefore starts empty until addAccount,
     * addKbox or setFirmwareVersion fill it.
     */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private volatile String lastCaptcha;
    private final Map<Long, Map<String, String>> blocks = new ConcurrentHashMap<>();
    private final List<Map<String, String>> droneWorks = new ArrayList<>();
    private final Map<String, String> kboxDeadlines = new ConcurrentHashMap<>();
    private final Map<String, String> noFlyTimes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Map<String, List<String>> authPhotos = new ConcurrentHashMap<>();
    private final Map<String, String> qrTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private long nextUserId = 1000;
    private long nextBlockId = 1;
    private String firmwareVersion;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = 8080;
        ApiStandInServer standIn = new ApiStandInServer();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--kbox") && i + 1 < args.length) {
                String[] record = args[++i].split("=", 2);
                standIn.addKbox(record[0], record[1]);
            } else if (args[i].equals("--firmware") && i + 1 < args.length) {
                standIn.setFirmwareVersion(args[++i]);
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        standIn.start(port);
        System.out.println("API stand-in server on " + standIn.getBaseUrl());
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last captcha code sent (as the user reads it on the phone or in the mailbox). */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    public void addKbox(String kboxId, String deadline) {
        kboxDeadlines.put(kboxId, deadline);
    }

    /** An account registered earlier (phone type). */
    public synchronized void addAccount(String username, String password) {
        Account account = new Account();
        account.userId = nextUserId++;
        account.username = username;
        account.type = "phone";
        account.passwordHash = hash(password);
        accounts.put(username, account);
    }

    public void setFirmwareVersion(String text) {
        firmwareVersion = text;
    }

    /** The work reports uploaded so far (form fields of /api/app/dronework/update). */
    public synchronized List<Map<String, String>> droneWorks() {
        return new ArrayList<>(droneWorks);
    }

    /**
     * Routing goes by path alone, whatever the HTTP method. Query fields are read first and body
     * fields after, so a body field replaces a query field of the same name.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), form);
            readBody(exchange, form, files);
            Object reply = route(exchange, path, form, files);
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof String) {
                send(exchange, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange exchange, String path, Map<String, String> form, Map<String, byte[]> files) {
        String user = sessionUser(exchange);
        switch (path) {
            case "/apilogin":
                return webLogin(exchange, form);
            case "/api/app/user/login":
                return appLogin(exchange, form);
            case "/ffh5/check":
                return signed(path, form) ? checkAccount(form) : signError();
            case "/ffh5/send_phone_email_captcha":
                return signed(path, form) ? sendCaptcha(form) : signError();
            case "/ffh5/user/signup":
                return signed(path, form) ? signUp(form) : signError();
            case "/ffh5/user/retrievepw":
                return signed(path, form) ? retrievePassword(form) : signError();
            case "/user/password":
                return changePassword(form);
            case "/block/add":
                return addBlock(form);
            case "/api/getblocklist":
                return blockList(form.get("userid"));
            case "/block/ajax/delete":
                return deleteBlock(form.get("id"));
            case "/api/app/dronework/update":
                return updateDroneWork(form);
            case "/kbox/info":
                return kboxInfo(form.get("kboxid"));
            case "/api/ht":
                return noFlyStatus(form.get("u"));
            case "/injunction/edit":
                return fileInjunction(form, files);
            case "/user/avatar":
                return uploadAvatar(user, form, files);
            case "/user/userauth":
                return uploadUserAuth(user, files);
            case "/loginqrcodetoken":
                return claimQrToken(user, form.get("token"));
            case "/loginqrcodestart":
                return confirmQrToken(user, form.get("token"));
            // Until --firmware or setFirmwareVersion gives the text this is null, and handle then
            // answers 404.
            case FIRMWARE_PATH:
                return firmwareVersion;
            default:
                break;
        }
        if (path.startsWith("/apiblock/edit/")) {
            return blockDetail(path.substring("/apiblock/edit/".length()));
        }
        if (path.startsWith("/block/edit/")) {
            return editBlock(path.substring("/block/edit/".length()), form);
        }
        if (path.startsWith("/avatar/")) {
            return avatars.get(path.substring("/avatar/".length()));
        }
        return null;
    }

    // ---- sign-in service ----

    private Object webLogin(HttpExchange exchange, Map<String, String> form) {
        Account account = accounts.get(String.valueOf(form.get("username")));
        JsonObject reply = new JsonObject();
        if (account == null) {
            reply.addProperty("code", 3);
            reply.addProperty("message", "no such account");
        } else if (!account.passwordHash.equals(hash(form.get("password")))) {
            reply.addProperty("code", 2);
            reply.addProperty("message", "wrong password");
        } else {
            startSession(exchange, account);
            // the user's certification (PrefsHelper.saveCode): 1 once certification photos are filed (no review step)
            reply.addProperty("code", authPhotos.containsKey(account.username) ? 1 : 0);
            reply.addProperty("userId", account.userId);
            reply.addProperty("userName", account.username);
            reply.addProperty("sysName", account.username);
            // the app keeps every field of the user (PrefsHelper.saveUserInfo): no group and no avatar are empty
            reply.addProperty("userGroupid", "");
            reply.addProperty("usersAvatar", avatars.containsKey(account.userId + ".png") ? "/avatar/" + account.userId + ".png" : "");
            reply.addProperty("logined", true);
            reply.addProperty("time", System.currentTimeMillis());
        }
        return reply;
    }

    private Object appLogin(HttpExchange exchange, Map<String, String> form) {
        Account account = accounts.get(String.valueOf(form.get("username")));
        if (account == null) {
            return result(3, "no such account");
        }
        if (!account.passwordHash.equals(hash(form.get("password")))) {
            return result(2, "wrong password");
        }
        startSession(exchange, account);
        JsonObject data = new JsonObject();
        data.addProperty("userName", account.username);
        data.addProperty("userId", account.userId);
        data.addProperty("nickname", account.username);
        if ("phone".equals(account.type)) {
            data.addProperty("phone", account.username);
        }
        if (avatars.containsKey(account.userId + ".png")) {
            data.addProperty("userAvatar", "/avatar/" + account.userId + ".png");
        }
        data.addProperty("idStatus", authPhotos.containsKey(account.username) ? 1 : 0);
        JsonObject reply = result(0, "signed in");
        reply.add("data", data);
        return reply;
    }

    private Object checkAccount(Map<String, String> form) {
        String id = form.get("id");
        if (id == null || id.isEmpty()) {
            return result(1, "account missing");
        }
        return accounts.containsKey(id) ? result(4, "account already registered") : result(0, "account available");
    }

    private Object sendCaptcha(Map<String, String> form) {
        String account = form.get("val");
        if (account == null || account.isEmpty()) {
            return result(1, "account missing");
        }
        // A code has no time limit. It stays good until a sign-up or reset that gives it succeeds.
        // A new request for the same account replaces it, and a wrong code leaves it in place.
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(account, code);
        lastCaptcha = code;
        String country = form.get("ctrycode") == null || form.get("ctrycode").isEmpty() ? "" : "+" + form.get("ctrycode") + " ";
        System.out.println("[stand-in] captcha " + code + " sent by " + form.get("type") + " to " + country + account
                + " (model " + form.get("model") + ")");
        return result(0, "captcha sent");
    }

    private Object signUp(Map<String, String> form) {
        String username = form.get("username");
        if (username == null || username.isEmpty() || form.get("password") == null) {
            return result(1, "account or password missing");
        }
        synchronized (this) {
            if (accounts.containsKey(username)) {
                return result(4, "account already registered");
            }
            if (!takeCaptcha(username, form.get("captcha"))) {
                return result(3, "wrong captcha");
            }
            Account account = new Account();
            account.userId = nextUserId++;
            account.username = username;
            account.type = form.get("type");
            account.passwordHash = hash(form.get("password"));
            accounts.put(username, account);
        }
        return result(0, "registered");
    }

    private Object retrievePassword(Map<String, String> form) {
        Account account = accounts.get(String.valueOf(form.get("username")));
        if (account == null) {
            return result(5, "no such account");
        }
        if (form.get("password") == null || form.get("password").isEmpty()) {
            return result(1, "password missing");
        }
        if (!takeCaptcha(account.username, form.get("captcha"))) {
            return result(3, "wrong captcha");
        }
        account.passwordHash = hash(form.get("password"));
        return result(0, "password reset");
    }

    private Object changePassword(Map<String, String> form) {
        Account account = null;
        for (Account a : accounts.values()) {
            if (String.valueOf(a.userId).equals(form.get("userId"))) {
                account = a;
            }
        }
        if (account == null) {
            return result(3, "no such account");
        }
        if (!account.passwordHash.equals(hash(form.get("oldpwd")))) {
            return result(2, "wrong password");
        }
        if (form.get("newpwd") == null || !form.get("newpwd").equals(form.get("confpwd"))) {
            return result(1, "passwords do not match");
        }
        account.passwordHash = hash(form.get("newpwd"));
        return result(0, "password changed");
    }

    private boolean takeCaptcha(String account, String code) {
        String sent = captchas.get(account);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        captchas.remove(account);
        return true;
    }

    /** code = md5(path)[3..9), sign = md5(ti + code + salt). */
    private boolean signed(String path, Map<String, String> form) {
        String code = md5(path).substring(3, 9);
        return code.equals(form.get("code")) && form.get("ti") != null
                && md5(form.get("ti") + code + SIGN_SALT).equals(form.get("sign"));
    }

    private JsonObject signError() {
        return result(6, "bad signature");
    }

    private void startSession(HttpExchange exchange, Account account) {
        // Sessions never lapse and nothing removes them, not even stop(). The cookie carries no
        // expiry, so a browser drops it when it closes.
        String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(session, account.username);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
    }

    private String sessionUser(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) {
                        return sessions.get(kv[1]);
                    }
                }
            }
        }
        return null;
    }

    // ---- field blocks ----

    private synchronized Object addBlock(Map<String, String> form) {
        Map<String, String> block = new HashMap<>();
        for (String field : BLOCK_FIELDS) {
            block.put(field, form.get(field));
        }
        long id = nextBlockId++;
        blocks.put(id, block);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "block saved");
        reply.addProperty("block_id", id);
        return reply;
    }

    private Object blockList(String userId) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Map<String, String>> entry : new HashMap<>(blocks).entrySet()) {
            if (userId != null && userId.equals(entry.getValue().get("username"))) {
                JsonObject block = blockJson(entry.getValue());
                block.addProperty("blockid", String.valueOf(entry.getKey()));
                list.add(block);
            }
        }
        return list;
    }

    private Object blockDetail(String id) {
        Map<String, String> block = blocks.get(parseId(id));
        if (block == null) {
            return null;
        }
        JsonObject reply = blockJson(block);
        reply.addProperty("id", parseId(id));
        return reply;
    }

    private Object editBlock(String id, Map<String, String> form) {
        Map<String, String> block = blocks.get(parseId(id));
        if (block == null) {
            return result(1, "no such block");
        }
        for (String field : BLOCK_FIELDS) {
            if (form.containsKey(field)) {
                block.put(field, form.get(field));
            }
        }
        return result(0, "block updated");
    }

    private Object deleteBlock(String id) {
        return blocks.remove(parseId(id)) == null ? result(1, "no such block") : result(0, "block deleted");
    }

    private JsonObject blockJson(Map<String, String> block) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> field : block.entrySet()) {
            json.addProperty(field.getKey(), field.getValue());
        }
        return json;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    // ---- work reports, K-box, no-fly ----

    /**
     * One record per user, drone and start time: an upload of the same flight again replaces it. Code 1 is
     * "saved" (the app marks the report as on the server), 0 a refusal.
     */
    private synchronized Object updateDroneWork(Map<String, String> form) {
        if (form.get("droneid") == null || form.get("starttime") == null) {
            return result(0, "drone or start time missing");
        }
        droneWorks.removeIf(w -> String.valueOf(w.get("userid")).equals(String.valueOf(form.get("userid")))
                && w.get("droneid").equals(form.get("droneid")) && w.get("starttime").equals(form.get("starttime")));
        droneWorks.add(new HashMap<>(form));
        return result(1, "work report saved");
    }

    private Object kboxInfo(String kboxId) {
        String deadline = kboxId == null ? null : kboxDeadlines.get(kboxId);
        if (deadline == null) {
            return result(1, "unknown K-box");
        }
        JsonObject iot = new JsonObject();
        iot.addProperty("kboxid", kboxId);
        iot.addProperty("deadline", deadline);
        JsonObject reply = result(0, null);
        reply.add("result", iot);
        return reply;
    }

    private Object fileInjunction(Map<String, String> form, Map<String, byte[]> files) {
        String droneId = form.get("droneid");
        if (droneId == null || droneId.isEmpty() || files.isEmpty()) {
            return result(1, "drone or photos missing");
        }
        // Only the drone and its unlock time are kept. The photos must be present but are then
        // dropped.
        noFlyTimes.put(droneId, form.get("noflytime") == null ? "0" : form.get("noflytime"));
        return result(0, "application filed");
    }

    private Object noFlyStatus(String droneId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        String time = droneId == null ? null : noFlyTimes.get(droneId);
        // "0": granted with its unlock time; "2": nothing filed
        reply.addProperty("noflystatus", time != null ? "0" : "2");
        reply.addProperty("noflytime", time != null ? time : "0");
        return reply;
    }

    // ---- user pictures and QR sign-in ----

    private Object uploadAvatar(String user, Map<String, String> form, Map<String, byte[]> files) {
        if (user == null) {
            return avatarReply("not signed in", null);
        }
        if (files.isEmpty()) {
            return avatarReply("no picture", null);
        }
        byte[] picture = crop(files.values().iterator().next(), intOf(form.get("dataX")), intOf(form.get("dataY")),
                intOf(form.get("dataWidth")), intOf(form.get("dataHeight")));
        String name = accounts.get(user).userId + ".png";
        avatars.put(name, picture);
        return avatarReply("avatar saved", "/avatar/" + name);
    }

    private JsonObject avatarReply(String message, String avatar) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        reply.addProperty("avatar", avatar);
        return reply;
    }

    /** The picture's crop rectangle as PNG; a file that is no picture is kept as sent. */
    private static byte[] crop(byte[] data, int x, int y, int width, int height) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                return data;
            }
            x = Math.max(0, Math.min(x, image.getWidth() - 1));
            y = Math.max(0, Math.min(y, image.getHeight() - 1));
            width = Math.max(1, Math.min(width, image.getWidth() - x));
            height = Math.max(1, Math.min(height, image.getHeight() - y));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image.getSubimage(x, y, width, height), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return data;
        }
    }

    private Object uploadUserAuth(String user, Map<String, byte[]> files) {
        if (user == null) {
            return result(1, "not signed in");
        }
        if (files.isEmpty()) {
            return result(1, "no photos");
        }
        // Only the part and file names are kept, in the name/filename form parseMultipart builds.
        // The photo bytes are dropped.
        authPhotos.put(user, new ArrayList<>(files.keySet()));
        return result(0, files.size() + " photos received");
    }

    private Object claimQrToken(String user, String token) {
        if (user == null || token == null) {
            return result(0, "not signed in");
        }
        qrTokens.put(token, user);
        return result(1, "scanned");
    }

    private Object confirmQrToken(String user, String token) {
        if (user == null || token == null || !user.equals(qrTokens.get(token))) {
            return result(0, "code not scanned");
        }
        qrTokens.put(token, user + " (signed in)");
        return result(1, "signed in on the web");
    }

    // ---- HTTP plumbing ----

    private static JsonObject result(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void readBody(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> files)
            throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (boundary.find()) {
                parseMultipart(body, boundary.group(1), form, files);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName.find()) {
                files.put(name.group(1) + "/" + fileName.group(1), bytes);
            } else {
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        try {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String hash(String password) {
        return password == null ? "" : md5("stand-in:" + password);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
