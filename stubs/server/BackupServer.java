/*
 * Stand-in for the outside servers YunBackup talks to, for tests and the README's start: the
 * backup server (POST android.ashx), the update server (GET update.aspx, Files/NAME) and the push
 * server (GET getPush.aspx). It listens on 127.0.0.1, keeps its admins, providers, tasks, update
 * and push entries from a data file (stubs/data.json by default) in memory and changes them as the
 * app calls it. The app reaches it through the JVM's http.proxyHost/http.proxyPort, or through the
 * addresses set on its server-settings screen; requests are routed by path.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackupServer {
    private final JsonObject data;
    private final File files;
    private HttpServer http;

    /** data: the parsed data file; files: the folder served under Files/. */
    public BackupServer(JsonObject data, File files) {
        this.data = data;
        this.files = files;
    }

    public static JsonObject read(File dataFile) throws IOException {
        return JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public BackupServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.equals("/android.ashx") && exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, 200, backup(form(body)).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/update.aspx")) {
            send(exchange, 200, update(query.get("project")).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/getPush.aspx") && "YUNBAK".equals(query.get("project"))) {
            send(exchange, 200, data.get("push").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/Files/") && new File(files, path.substring(7)).isFile()) {
            send(exchange, 200, Files.readAllBytes(new File(files, path.substring(7)).toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private String update(String project) {
        JsonObject update = data.getAsJsonObject("update");
        if (!"YUNBAK".equals(project) || update == null) {
            return "E";
        }
        return text(update, "version") + "|" + text(update, "file") + "|" + text(update, "notes");
    }

    private JsonObject backup(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        switch (method) {
            case "Login":
                return login(p.get("UserId"), p.get("Password"));
            case "PostLogin":
                for (JsonElement e : data.getAsJsonArray("admins")) {
                    JsonObject admin = e.getAsJsonObject();
                    if (text(admin, "UserId").equals(p.get("UserId")) && text(admin, "Password").equals(p.get("Password"))) {
                        return answer("200", "message", "登录成功");
                    }
                }
                return answer("400", "message", "用户名或密码错误");
            case "Register":
                return register(p);
            case "ServiceList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : providers()) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"GUID", "ServiceProvider", "Name", "Phone", "States"}) {
                        row.addProperty(key, text(e.getAsJsonObject(), key));
                    }
                    list.add(row);
                }
                JsonObject result = answer("200", "msg", "查询成功");
                result.add("response", list);
                return result;
            }
            case "Review": {
                JsonObject provider = find("GUID", p.get("guid"));
                if (provider == null) {
                    return answer("400", "message", "服务商不存在");
                }
                provider.addProperty("States", p.get("state"));
                return answer("200", "message", "审核成功");
            }
            case "TaskData":
                return tasks(p.get("ServiceCode"), p.get("Data"));
            default:
                return answer("400", "message", "未知方法");
        }
    }

    private JsonObject login(String userId, String password) {
        JsonObject provider = find("UserId", userId);
        if (provider == null) {
            return answer("400", "message", "用户不存在");
        }
        if (!text(provider, "Password").equals(password)) {
            return answer("400", "message", "密码错误");
        }
        if (text(provider, "States").equals("0")) {
            return answer("400", "message", "账号待审核");
        }
        if (!text(provider, "States").equals("1")) {
            return answer("400", "message", "账号审核未通过");
        }
        JsonObject result = answer("200", "message", "登录成功");
        result.addProperty("ServiceCode", text(provider, "ServiceCode"));
        return result;
    }

    private JsonObject register(Map<String, String> p) {
        String userId = p.getOrDefault("UserId", "");
        if (find("UserId", userId) != null) {
            return answer("400", "message", "用户名已存在");
        }
        JsonObject provider = new JsonObject();
        provider.addProperty("GUID", UUID.randomUUID().toString());
        provider.addProperty("ServiceProvider", p.getOrDefault("ServiceProvider", ""));
        provider.addProperty("Name", "");
        provider.addProperty("Phone", p.getOrDefault("Phone", ""));
        provider.addProperty("States", "0");
        provider.addProperty("UserId", userId);
        provider.addProperty("Password", md5(p.getOrDefault("Password", "")));
        provider.addProperty("ServiceCode", "FWS" + (1000 + providers().size()));
        providers().add(provider);
        return answer("200", "message", "注册成功");
    }

    // Tasks of the provider whose Auto_Time falls on the given day (yyyy/MM/dd).
    private JsonObject tasks(String serviceCode, String day) {
        if (find("ServiceCode", serviceCode) == null) {
            return answer("400", "msg", "服务商不存在");
        }
        JsonArray list = new JsonArray();
        int success = 0;
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            String start = text(task, "Auto_Time").replace('-', '/');
            if (text(task, "ServiceCode").equals(serviceCode) && start.startsWith(day + " ")) {
                JsonObject row = task.deepCopy();
                row.remove("ServiceCode");
                list.add(row);
                success += text(task, "UploadState").equals("0") ? 1 : 0;
            }
        }
        JsonObject result = answer("200", "msg", "查询成功");
        result.addProperty("count", String.valueOf(list.size()));
        result.addProperty("success", String.valueOf(success));
        result.addProperty("fail", String.valueOf(list.size() - success));
        result.add("response", list);
        return result;
    }

    private JsonArray providers() {
        return data.getAsJsonArray("providers");
    }

    private JsonObject find(String key, String value) {
        for (JsonElement e : providers()) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answer(String code, String messageKey, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty(messageKey, message);
        return result;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
