/*
 * Stand-in for the host app's servers (app update and file upload), listening on this machine at the
 * address of setting_host_server. It keeps what it is sent and answers from it:
 * - files holds what it serves by path (version.json, the APK, files for the web pages); GET returns them.
 *   It starts with the host's web page (setting_host_page), which calls the app's window.android bridge
 *   with the paths and addresses typed into it and shows what the app's callbacks hand back.
 * - POST /file/upload stores the multipart "file" under /files/<name> and answers with its URL, if the
 *   "token" header is one of the signed-in tokens; else it answers that the token has expired.
 */
package com.chinamobile.qt.partybuidmeeting.standin;

import com.google.gson.JsonObject;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostServer {
    private static final String PAGE = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><title>会议页面</title></head><body>
            <p>文件路径（每行一个）<br><textarea id="paths" rows="3"></textarea></p>
            <p>文件类型 <input id="type" value="会议记录"></p>
            <button onclick="android.uploadMeetingFiles(files(), value('type'))">上传会议文件</button>
            <button onclick="android.uploadFiles(files())">上传文件</button>
            <button onclick="android.uploadFile(files())">上传单个文件</button>
            <button onclick="android.uploadRecording(value('paths').split('\\n')[0])">上传录音</button>
            <p>文件地址 <input id="url"> 文件名 <input id="name"></p>
            <button onclick="android.downloadFile(value('url'), value('name'))">保存文件</button>
            <button onclick="android.saveImage(value('url'), value('name'))">保存图片</button>
            <pre id="result"></pre>
            <script>
            function value(id) { return document.getElementById(id).value; }
            function files() {
                return JSON.stringify({uploadFile: value('paths').split('\\n').filter(Boolean).map(function (p) { return {path: p}; })});
            }
            function show(name, data) { document.getElementById('result').textContent += name + ': ' + JSON.stringify(data) + '\\n'; }
            function filesNameCallback(data) { show('filesNameCallback', data); }
            function refreshCallback(data) { show('refreshCallback', data); }
            function uploadResultCallback(data) { show('uploadResultCallback', data); }
            function recordingUrlCallback(url) { show('recordingUrlCallback', url); }
            </script></body></html>
            """;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final String base;
    private final HttpServer server;

    /** address: the value of setting_host_server, e.g. http://127.0.0.1:18604/ */
    public HostServer(String address) throws IOException {
        base = address;
        URI uri = URI.create(address);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        files.put("/pages/meeting.html", PAGE.getBytes(StandardCharsets.UTF_8));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals("/file/upload")) {
            answer(exchange, 200, upload(exchange, body).toString().getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && files.containsKey(path)) {
            answer(exchange, 200, files.get(path));
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    private JsonObject upload(HttpExchange exchange, byte[] body) {
        JsonObject answer = new JsonObject();
        JsonObject content = new JsonObject();
        answer.add("content", content);
        if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("token")))) {
            answer.addProperty("succ", false);
            answer.addProperty("msg", "token已过期");
            return answer;
        }
        Matcher type = Pattern.compile("boundary=(.+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Matcher part = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(text);
        if (!type.find() || !part.find()) {
            answer.addProperty("succ", false);
            answer.addProperty("msg", "没有文件");
            return answer;
        }
        int start = text.indexOf("\r\n\r\n", part.end()) + 4;
        int end = text.indexOf("\r\n--" + type.group(1), start);
        String name = URLDecoder.decode(part.group(1), StandardCharsets.UTF_8);
        files.put("/files/" + name, text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        answer.addProperty("succ", true);
        answer.addProperty("msg", "");
        content.addProperty("fileUrl", base + "files/" + part.group(1));
        content.addProperty("originFileName", name);
        content.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
