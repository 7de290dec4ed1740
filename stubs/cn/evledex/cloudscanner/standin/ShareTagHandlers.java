/*
 * Stand-in for the scanner backend's tag, address book, mail, pop-up and plagiarism-check
 * services (the paths of app.scanner.UploadApi under cmmo-scan/scan/tags, cmmo-org/addr/book,
 * cmmo-scan/scan/mail, cmmo-scan/scan/message/emailSharing, cmmo-appmanage/appPopup,
 * /cc/cmzhcc/inter and /cmmo-analysis/userDuplicateCheck). The scanner server stand-in registers
 * it on its HttpServer: new ShareTagHandlers(server). It keeps what it is sent and answers from it:
 * - tags: addTag gives the next tag id; update, sort, delete and the task links change the kept
 *   list; getTagsByuserId lists it in its order.
 * - address book: the people in contacts (filled by whoever runs the stand-in) and everybody mail
 *   was sent to; search matches the key in name, email or department.
 * - mail: emailSharing keeps the request (emailShareDto) and the file; each recipient is answered
 *   flag 2 (sent) when the address is well formed, else 0; recentsList lists past recipients.
 * - pop-ups: getPopup answers the first configured pop-up (popups, by "event") not yet opened;
 *   reportPopupRecord keeps the report and answers how many were kept.
 * - plagiarism check: getToken hands out a token; submitCheckRepeatTask needs it, keeps the files
 *   and answers one task id per file; userDuplicateCheck/update keeps the report.
 * Answers use the envelope {"code":"200","message":"success","result":...}.
 */
package cn.evledex.cloudscanner.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareTagHandlers {
    /** Every request: path and what it carried. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Tags in their order, as JSON objects with tagId, tagName, tagColour, fontColour. */
    public final List<JsonObject> tags = new CopyOnWriteArrayList<>();
    /** Task id (taskId or frontTaskId) to the tag ids linked to it. */
    public final Map<String, JsonElement> taskTags = new LinkedHashMap<>();
    /** The address book: ContactUser-shaped objects (userName, email, absolutePath, smapUid...). */
    public final List<JsonObject> contacts = new CopyOnWriteArrayList<>();
    /** Mail requests as sent (emailShareDto), and the names and bytes of their files. */
    public final List<JsonObject> mails = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> mailFiles = new LinkedHashMap<>();
    /** Pop-ups to show (PopupConfig-shaped, with the "event" they belong to) and the reports. */
    public final List<JsonObject> popups = new CopyOnWriteArrayList<>();
    public final List<JsonObject> popupReports = new CopyOnWriteArrayList<>();
    /** Plagiarism check: tokens handed out, files submitted by task id, reports. */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> checkFiles = new LinkedHashMap<>();
    public final List<JsonObject> checkReports = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private long nextTagId = 1;

    public ShareTagHandlers(HttpServer server) {
        server.createContext("/cmmo-scan/scan/tags/", e -> answer(e, tags(e.getRequestURI().getPath(), read(e))));
        server.createContext("/cmmo-org/addr/book/user/", e -> answer(e, ok(search(read(e).query.get("key")))));
        server.createContext("/cmmo-scan/scan/mail/recentsList", e -> {
            read(e);
            answer(e, ok(recents()));
        });
        server.createContext("/cmmo-scan/scan/message/emailSharing", e -> answer(e, mail(read(e))));
        server.createContext("/cmmo-appmanage/appPopup/", e -> answer(e, popup(e.getRequestURI().getPath(), read(e))));
        server.createContext("/cc/cmzhcc/inter/", e -> answer(e, check(e, read(e))));
        server.createContext("/cmmo-analysis/userDuplicateCheck/update", e -> {
            checkReports.add(object(read(e).text()));
            answer(e, ok(gson.toJsonTree("success")));
        });
    }

    /** What one request carried: its query and form fields, its files (multipart) or its body. */
    public static class Request {
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private JsonObject tags(String path, Request request) {
        String action = path.substring(path.lastIndexOf('/') + 1);
        JsonElement body = parse(request.text());
        switch (action) {
            case "addTag": {
                JsonObject tag = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                if (!tag.has("tagName") || tag.get("tagName").getAsString().trim().isEmpty()) {
                    return fail("标签名称不能为空");
                }
                for (JsonObject kept : tags) {
                    if (kept.get("tagName").getAsString().equals(tag.get("tagName").getAsString())) {
                        return fail("标签名称已存在");
                    }
                }
                tag.remove("id");
                tag.addProperty("tagId", nextTagId++);
                tags.add(tag);
                return ok(gson.toJsonTree(String.valueOf(tag.get("tagId").getAsLong())));
            }
            case "updateTag": {
                JsonObject tag = body.getAsJsonObject();
                JsonObject kept = findTag(tag.get("tagId").getAsLong());
                if (kept == null) {
                    return fail("标签不存在");
                }
                for (String key : new String[]{"tagName", "tagColour", "fontColour"}) {
                    if (tag.has(key)) {
                        kept.add(key, tag.get(key));
                    }
                }
                return ok(gson.toJsonTree(String.valueOf(kept.get("tagId").getAsLong())));
            }
            case "deleteTags": {
                for (long id : ids(body)) {
                    JsonObject kept = findTag(id);
                    if (kept != null) {
                        tags.remove(kept);
                    }
                }
                return ok(gson.toJsonTree("success"));
            }
            case "sortTags": {
                List<JsonObject> sorted = new ArrayList<>();
                for (long id : ids(body)) {
                    JsonObject kept = findTag(id);
                    if (kept != null) {
                        sorted.add(kept);
                    }
                }
                for (JsonObject kept : tags) {
                    if (!sorted.contains(kept)) {
                        sorted.add(kept);
                    }
                }
                tags.clear();
                tags.addAll(sorted);
                return ok(gson.toJsonTree("success"));
            }
            case "updateTaskTag": {
                JsonObject link = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                String task = link.has("taskId") ? link.get("taskId").getAsString()
                        : link.has("frontTaskId") ? link.get("frontTaskId").getAsString() : String.valueOf(taskTags.size());
                taskTags.put(task, body);
                return ok(gson.toJsonTree("success"));
            }
            case "getTagsByuserId": {
                JsonObject holder = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonObject tag : tags) {
                    list.add(tag);
                }
                holder.add("tags", list);
                return ok(holder);
            }
            default:
                return fail("no such path");
        }
    }

    private JsonObject findTag(long id) {
        for (JsonObject tag : tags) {
            if (tag.get("tagId").getAsLong() == id) {
                return tag;
            }
        }
        return null;
    }

    /** The numbers a body lists: a bare array, or the first array found among its values. */
    private static List<Long> ids(JsonElement body) {
        List<Long> ids = new ArrayList<>();
        JsonArray array = null;
        if (body.isJsonArray()) {
            array = body.getAsJsonArray();
        } else if (body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    array = entry.getValue().getAsJsonArray();
                    break;
                }
            }
        }
        if (array != null) {
            for (JsonElement item : array) {
                ids.add(item.getAsLong());
            }
        }
        return ids;
    }

    private JsonArray search(String key) {
        JsonArray found = new JsonArray();
        String wanted = key == null ? "" : key.toLowerCase();
        List<JsonObject> people = new ArrayList<>(contacts);
        people.addAll(recipients());
        List<String> emails = new ArrayList<>();
        for (JsonObject person : people) {
            String email = text(person, "email");
            if (emails.contains(email)) {
                continue;
            }
            if (text(person, "userName").toLowerCase().contains(wanted) || email.toLowerCase().contains(wanted)
                    || text(person, "absolutePath").toLowerCase().contains(wanted)) {
                emails.add(email);
                found.add(person);
            }
        }
        return found;
    }

    private List<JsonObject> recipients() {
        List<JsonObject> people = new ArrayList<>();
        for (int i = mails.size() - 1; i >= 0; i--) {
            JsonElement details = mails.get(i).get("details");
            if (details != null && details.isJsonArray()) {
                for (JsonElement detail : details.getAsJsonArray()) {
                    JsonObject person = new JsonObject();
                    person.addProperty("email", text(detail.getAsJsonObject(), "email"));
                    person.addProperty("userName", text(detail.getAsJsonObject(), "userName"));
                    person.addProperty("smapUid", text(detail.getAsJsonObject(), "smapUid"));
                    person.addProperty("deptName", text(detail.getAsJsonObject(), "deptName"));
                    people.add(person);
                }
            }
        }
        return people;
    }

    private JsonArray recents() {
        JsonArray list = new JsonArray();
        List<String> emails = new ArrayList<>();
        for (JsonObject person : recipients()) {
            if (!emails.contains(text(person, "email"))) {
                emails.add(text(person, "email"));
                list.add(person);
            }
        }
        return list;
    }

    private JsonObject mail(Request request) {
        JsonObject share = object(request.query.get("emailShareDto"));
        JsonElement details = share.get("details");
        if (details == null || !details.isJsonArray() || details.getAsJsonArray().size() == 0 || request.files.isEmpty()) {
            return fail("缺少收件人或文件");
        }
        mails.add(share);
        mailFiles.putAll(request.files);
        JsonArray answer = new JsonArray();
        for (JsonElement detail : details.getAsJsonArray()) {
            String email = text(detail.getAsJsonObject(), "email");
            JsonObject sent = new JsonObject();
            sent.addProperty("mail", email);
            sent.addProperty("name", text(detail.getAsJsonObject(), "userName"));
            sent.addProperty("flag", email.matches("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$") ? 2 : 0);
            answer.add(sent);
        }
        return ok(answer);
    }

    private JsonObject popup(String path, Request request) {
        JsonObject body = object(request.text());
        if (path.endsWith("reportPopupRecord")) {
            popupReports.add(body);
            return ok(gson.toJsonTree(popupReports.size()));
        }
        String event = text(body, "event");
        for (JsonObject config : popups) {
            if (!event.equals(text(config, "event")) || opened(config)) {
                continue;
            }
            return ok(config);
        }
        return ok(JsonNull.INSTANCE);
    }

    private boolean opened(JsonObject config) {
        for (JsonObject report : popupReports) {
            if (report.has("appPopupConfigId") && config.has("appPopupConfigId")
                    && report.get("appPopupConfigId").getAsInt() == config.get("appPopupConfigId").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    private JsonObject check(HttpExchange exchange, Request request) {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("getToken")) {
            if (request.query.get("appid") == null || request.query.get("sign") == null) {
                return fail("缺少appid或sign");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            return ok(gson.toJsonTree(token));
        }
        if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("token")))) {
            return fail("token无效");
        }
        if (request.files.isEmpty()) {
            return fail("缺少文件");
        }
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            String id = String.valueOf(checkFiles.size() + 1);
            checkFiles.put(id, file.getValue());
            ids.add(id);
        }
        return ok(ids);
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        request.body = readAll(exchange.getRequestBody());
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (boundary.find()) {
            splitParts(request, boundary.group(1));
        }
        received.add(exchange.getRequestURI() + " " + (request.files.isEmpty() ? request.text() : request.query + " " + request.files.keySet()));
        return request;
    }

    private static void splitParts(Request request, String boundary) throws IOException {
        String all = new String(request.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int headStart = at + delimiter.length() + 2;
            int headEnd = all.indexOf("\r\n\r\n", headStart);
            int next = all.indexOf("\r\n" + delimiter, headEnd < 0 ? headStart : headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = all.substring(headStart, headEnd);
            byte[] content = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                request.files.put(URLDecoder.decode(file.group(1), "UTF-8"), content);
            } else if (name.find()) {
                request.query.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static JsonElement parse(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element == null ? new JsonObject() : element;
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

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "500");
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
