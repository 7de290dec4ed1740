/*
 * Stand-in for the scanner backend and its sign-in, on this machine (the address of the setting
 * setting_scanner_server). It speaks the paths and bodies of app.scanner.UploadApi and keeps what it
 * is sent, answering from it:
 * - sign-in (cmmo-sdk/sdk/authentication, newAuthenticationV2): a request with a signature header gets a ticket and
 *   the user id of its app and sMapUid, and no engine licence key;
 * - tasks and files (cmmo-scan/scanTask, cmmo-scan/scanFile): need a ticket it handed out, else
 *   code 10011041 (ticket expired); tasks saved (live, delFlag 0), renamed, resorted, moved to the
 *   recycle bin (delFlag 1) and deleted for good (delFlag 2); files created, their
 *   images uploaded, replaced, listed by task and downloaded;
 * - reports (event reporting, crash logs, usage statistics) and the login user's info;
 * - the other path groups are handlers of their own, registered on the same server:
 *   ShareTagHandlers (tags, address book, mail, pop-ups, plagiarism check) and OfficeAiHandlers
 *   (OCR, office conversion, translation, AI, rating).
 * Answers use the envelope {"code":"200","message":"success","result":...}.
 */
package cn.evledex.cloudscanner.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScannerServer {
    public final HttpServer server;
    public final ShareTagHandlers shareTags;
    public final OfficeAiHandlers officeAi;
    /** Tickets handed out, with the user id each stands for. */
    public final Map<String, String> tickets = new ConcurrentHashMap<>();
    public final List<JsonObject> signIns = new CopyOnWriteArrayList<>();
    /** Tasks by id (ScanTaskInfo fields plus id, userId and createBy, the user that saved it). */
    public final Map<Long, JsonObject> tasks = new ConcurrentHashMap<>();
    /** Files by id (ScanInfo fields plus id, scanId, size) and the bytes of their images. */
    public final Map<Long, JsonObject> files = new ConcurrentHashMap<>();
    public final Map<Long, byte[]> images = new ConcurrentHashMap<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<JsonObject> crashLogs = new CopyOnWriteArrayList<>();
    public final List<JsonObject> usageReports = new CopyOnWriteArrayList<>();
    /** Answers of cmmo-auth/sys/getValue, by "code/key". */
    public final Map<String, String> sysValues = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private long nextId = 1000;

    /** Starts the server on the port of baseUrl (the setting setting_scanner_server). */
    public static ScannerServer start(String baseUrl) throws IOException {
        return new ScannerServer(URI.create(baseUrl).getPort());
    }

    public ScannerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cmmo-sdk/sdk/", e -> answer(e, signIn(e, read(e))));
        server.createContext("/cmmo-auth/", e -> answer(e, auth(e, read(e))));
        server.createContext("/cmmo-scan/scanTask/", e -> answer(e, withTicket(e, read(e), this::task)));
        server.createContext("/cmmo-scan/scanFile/", this::scanFile);
        server.createContext("/cmmo-appmanage/appmanage/", e -> answer(e, report(e, read(e))));
        server.createContext("/cmmo-analysis/userScan/update", e -> {
            usageReports.add(object(read(e).text()));
            answer(e, ok(gson.toJsonTree("success")));
        });
        shareTags = new ShareTagHandlers(server);
        officeAi = new OfficeAiHandlers(server);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What one request carried: its path, query and form fields, its files or its body. */
    public static class Request {
        public String path;
        public String ticket;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String action() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    private interface Handler {
        JsonObject handle(Request request, String userId);
    }

    private JsonObject signIn(HttpExchange exchange, Request request) {
        JsonObject body = object(request.text());
        String signature = exchange.getRequestHeaders().getFirst("signature");
        if (signature == null || signature.isEmpty() || text(body, "appId").isEmpty() || text(body, "sMapUid").isEmpty()) {
            return fail("10011001", "鉴权失败");
        }
        signIns.add(body);
        String ticket = UUID.randomUUID().toString().replace("-", "");
        String userId = "u" + Integer.toHexString((text(body, "appId") + ":" + text(body, "sMapUid")).hashCode());
        tickets.put(ticket, userId);
        JsonObject login = new JsonObject();
        login.addProperty("ticket", ticket);
        login.addProperty("userId", userId);
        login.add("manufactorSdks", new JsonArray());
        return ok(login);
    }

    private JsonObject auth(HttpExchange exchange, Request request) {
        if ("getValue".equals(request.action())) {
            return ok(gson.toJsonTree(sysValues.getOrDefault(request.query.get("code") + "/" + request.query.get("key"), "")));
        }
        String userId = tickets.get(String.valueOf(request.ticket));
        if (userId == null) {
            return fail("10011041", "ticket已过期");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        return ok(user);
    }

    private JsonObject withTicket(HttpExchange exchange, Request request, Handler handler) {
        String userId = tickets.get(String.valueOf(request.ticket));
        return userId == null ? fail("10011041", "ticket已过期") : handler.handle(request, userId);
    }

    private synchronized JsonObject task(Request request, String userId) {
        switch (request.action()) {
            case "save": {
                JsonObject task = object(request.text());
                long id = nextId++;
                task.addProperty("id", id);
                task.addProperty("userId", userId);
                task.addProperty("createBy", userId);
                task.addProperty("delFlag", 0);
                task.addProperty("createTime", now());
                task.addProperty("updateTime", now());
                tasks.put(id, task);
                return ok(gson.toJsonTree(id));
            }
            case "page":
                return ok(page(object(request.text()), userId));
            case "rename":
            case "resort": {
                JsonObject task = ownTask(request.query.get("id"), userId);
                if (task == null) {
                    return ok(gson.toJsonTree(false));
                }
                String key = "rename".equals(request.action()) ? "name" : "scanSort";
                task.addProperty(key, request.query.get(key));
                task.addProperty("frontUpdateTime", request.query.get("frontUpdateTime"));
                task.addProperty("updateTime", now());
                return ok(gson.toJsonTree(true));
            }
            case "batchDel":
            case "batchDestroy": {
                for (JsonElement id : param(request)) {
                    JsonObject task = ownTask(id.getAsString(), userId);
                    if (task != null) {
                        // batchDel moves a task to the recycle bin (1), batchDestroy deletes it for good (2).
                        task.addProperty("delFlag", "batchDel".equals(request.action()) ? 1 : 2);
                        task.addProperty("updateTime", now());
                        files.values().removeIf(file -> file.get("scanId").getAsLong() == task.get("id").getAsLong());
                    }
                }
                return ok(gson.toJsonTree(true));
            }
            default:
                return fail("404", "no such path: " + request.path);
        }
    }

    private void scanFile(HttpExchange exchange) throws IOException {
        Request request = read(exchange);
        if ("download".equals(request.action()) && tickets.containsKey(String.valueOf(request.ticket))) {
            byte[] image = images.get(Long.parseLong(request.query.get("fileId")));
            if (image != null) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.getResponseHeaders().set("Content-disposition", "attachment; filename=" + request.query.get("fileId") + ".jpg");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
                return;
            }
        }
        answer(exchange, withTicket(exchange, request, this::file));
    }

    private synchronized JsonObject file(Request request, String userId) {
        switch (request.action()) {
            case "batchSave": {
                JsonArray created = new JsonArray();
                for (JsonElement info : parse(request.text()).getAsJsonArray()) {
                    JsonObject file = info.getAsJsonObject();
                    if (ownTask(text(file, "scanId"), userId) == null) {
                        continue;
                    }
                    long id = nextId++;
                    file.addProperty("id", id);
                    file.addProperty("size", 0);
                    files.put(id, file);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("fileId", id);
                    entry.add("sortNum", file.get("sortNum"));
                    created.add(entry);
                }
                return ok(created);
            }
            case "uploadImage":
                return ok(store(request.query.get("fileId"), request, userId));
            case "replaceImage": {
                JsonObject page = object(request.query.get("scanfile"));
                JsonObject old = files.get(page.get("id").getAsLong());
                if (old == null || ownTask(text(old, "scanId"), userId) == null) {
                    return fail("500", "文件不存在");
                }
                files.remove(old.get("id").getAsLong());
                images.remove(old.get("id").getAsLong());
                long id = nextId++;
                page.addProperty("id", id);
                files.put(id, page);
                return ok(store(String.valueOf(id), request, userId));
            }
            case "getScanFilesByScanId": {
                JsonArray list = new JsonArray();
                if (ownTask(request.query.get("scanId"), userId) != null) {
                    for (JsonObject file : files.values()) {
                        if (text(file, "scanId").equals(request.query.get("scanId"))) {
                            list.add(file);
                        }
                    }
                }
                return ok(list);
            }
            case "batchDel": {
                for (JsonElement id : param(request)) {
                    JsonObject file = files.get(id.getAsLong());
                    if (file != null && ownTask(text(file, "scanId"), userId) != null) {
                        files.remove(id.getAsLong());
                        images.remove(id.getAsLong());
                    }
                }
                return ok(gson.toJsonTree(true));
            }
            default:
                return fail("404", "no such path: " + request.path);
        }
    }

    /**
     * The user's tasks of a PageQuery (pageNum from 1, pageSize; param.delFlag, live tasks (0) when
     * it is not given, and param.beginUpdateTime filter), each with its files, newest update first.
     */
    private JsonObject page(JsonObject query, String userId) {
        JsonObject filter = query.has("param") && query.get("param").isJsonObject() ? query.getAsJsonObject("param") : new JsonObject();
        List<JsonObject> matched = new java.util.ArrayList<>();
        for (JsonObject task : tasks.values()) {
            if (userId.equals(text(task, "userId"))
                    && (text(filter, "delFlag").isEmpty() ? "0" : text(filter, "delFlag")).equals(text(task, "delFlag"))
                    && text(task, "updateTime").compareTo(text(filter, "beginUpdateTime")) >= 0) {
                JsonObject record = task.deepCopy();
                JsonArray taskFiles = new JsonArray();
                for (JsonObject file : files.values()) {
                    if (text(file, "scanId").equals(text(task, "id"))) {
                        taskFiles.add(file);
                    }
                }
                record.add("taskFiles", taskFiles);
                record.addProperty("scanNum", taskFiles.size());
                matched.add(record);
            }
        }
        matched.sort((a, b) -> text(b, "updateTime").compareTo(text(a, "updateTime")));
        int size = text(query, "pageSize").isEmpty() ? 20 : Integer.parseInt(text(query, "pageSize"));
        int pageNum = text(query, "pageNum").isEmpty() ? 1 : Integer.parseInt(text(query, "pageNum"));
        JsonArray records = new JsonArray();
        for (int i = (pageNum - 1) * size; i < Math.min(matched.size(), pageNum * size); i++) {
            records.add(matched.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("page", pageNum);
        page.addProperty("hasNext", matched.size() > pageNum * size);
        page.add("records", records);
        return page;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Keeps the uploaded image of a file and answers its FileEntry (fileId, size, sortNum). */
    private JsonElement store(String fileId, Request request, String userId) {
        JsonObject file = fileId == null ? null : files.get(Long.parseLong(fileId));
        if (file == null || request.files.isEmpty() || ownTask(text(file, "scanId"), userId) == null) {
            return null;
        }
        byte[] image = request.files.values().iterator().next();
        images.put(file.get("id").getAsLong(), image);
        file.addProperty("size", image.length);
        JsonObject entry = new JsonObject();
        entry.add("fileId", file.get("id"));
        entry.addProperty("size", image.length);
        entry.add("sortNum", file.get("sortNum"));
        return entry;
    }

    private JsonObject report(HttpExchange exchange, Request request) {
        JsonObject body = object(request.text());
        if ("storageExceLogInfo".equals(request.action())) {
            crashLogs.add(body);
        } else if ("reporting".equals(request.action())) {
            events.add(body);
        } else {
            return fail("404", "no such path: " + request.path);
        }
        return ok(gson.toJsonTree("success"));
    }

    private JsonObject ownTask(String id, String userId) {
        JsonObject task = id == null || id.isEmpty() ? null : tasks.get(Long.parseLong(id));
        return task != null && userId.equals(text(task, "userId")) ? task : null;
    }

    private JsonArray param(Request request) {
        JsonElement param = object(request.text()).get("param");
        return param != null && param.isJsonArray() ? param.getAsJsonArray() : new JsonArray();
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("ticket ")) {
            request.ticket = authorization.substring("ticket ".length());
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        request.body = out.toByteArray();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (boundary.find()) {
            String all = new String(request.body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary.group(1);
            int at = all.indexOf(delimiter);
            while (at >= 0) {
                int headEnd = all.indexOf("\r\n\r\n", at);
                int next = headEnd < 0 ? -1 : all.indexOf("\r\n" + delimiter, headEnd);
                if (next < 0) {
                    break;
                }
                String head = all.substring(at, headEnd);
                byte[] content = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    request.files.put(file.group(1), content);
                } else if (name.find()) {
                    request.query.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                at = next + 2;
            }
        }
        return request;
    }

    private static JsonElement parse(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element == null || element.isJsonNull() ? new JsonObject() : element;
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject object(String text) {
        JsonElement element = text == null ? null : parse(text);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("message", "success");
        answer.add("result", result);
        return answer;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
