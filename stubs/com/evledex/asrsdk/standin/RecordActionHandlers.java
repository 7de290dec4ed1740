/*
 * Part of the speech REST stand-in: the calls of a record's row actions. The Word exports answer
 * a .docx file (one paragraph of the stored transcript, or of a shorthand note's contents) built
 * from what the store holds for the record id; the collaborative-edit call issues a code for the
 * record and keeps it with the request (it takes the place of ScreenHandlers' answer, whose field
 * name the app does not read); the email shares answer each recipient's send flag.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class RecordActionHandlers {
    /** Collaborative-edit codes issued, with the request they answered, by record id. */
    public final Map<String, JsonObject> editCodes = new ConcurrentHashMap<>();

    private RecordActionHandlers() {
    }

    static RecordActionHandlers register(SpeechServer server) {
        RecordActionHandlers actions = new RecordActionHandlers();
        SpeechServer.Store store = server.store;
        server.register("cmmo-voice/voice/editTogether", call -> {
            JsonObject code = call.json();
            code.addProperty("verificationCode", String.format("%06d", new java.util.Random().nextInt(1000000)));
            code.addProperty("url", server.base + "cmmo-voice/edit/" + code.get("sourceDataId").getAsString());
            code.addProperty("validTime", "30");
            actions.editCodes.put(code.get("sourceDataId").getAsString(), code);
            return code;
        });
        SpeechServer.Handler transcript = call -> {
            JsonObject voice = store.voices.get(call.query.get("id"));
            if (voice == null) {
                throw new SpeechServer.Failure("500", "转写结果不存在");
            }
            StringBuilder text = new StringBuilder();
            for (JsonElement word : voice.getAsJsonArray(voice.has("resultDtoList") ? "resultDtoList" : "list")) {
                text.append(word.getAsJsonObject().get("content").getAsString());
            }
            return docx(text.toString());
        };
        server.register("cmmo-voice/export/word", transcript);
        server.register("cmmo-voice/export/pointWord", transcript);
        server.register("cmmo-voice/export/originalWord", transcript);
        server.register("cmmo-voice/export/importWord", transcript);
        server.register("cmmo-voice/export/shorthandWord", call -> {
            JsonObject record = store.records.get(call.query.get("id"));
            if (record == null) {
                throw new SpeechServer.Failure("500", "记录不存在");
            }
            StringBuilder text = new StringBuilder();
            record.getAsJsonArray("contents").forEach(content -> text.append(content.getAsString()));
            return docx(text.toString());
        });
        // email shares (they take the place of ScreenHandlers' empty answers): kept with the screens'
        // mails, each recipient answered with its send flag, 1 sent where it has an address, 0 not
        SpeechServer.Handler mail = call -> {
            JsonObject request = call.json();
            server.screens.mails.add(request);
            com.google.gson.JsonArray sent = new com.google.gson.JsonArray();
            for (JsonElement recipient : request.getAsJsonArray("details")) {
                JsonObject entry = recipient.getAsJsonObject().deepCopy();
                entry.addProperty("flag", entry.has("email") && !entry.get("email").getAsString().isEmpty() ? 1 : 0);
                sent.add(entry);
            }
            return sent;
        };
        server.register("cmmo-voice/share/email", mail);
        server.register("cmmo-voice/share/aiEmail", mail);
        // the AI results: type 2 is the tidied text the voice holds as textSortVo
        server.register("cmmo-voice/export/aiWord", call -> {
            JsonObject request = call.json();
            JsonObject voice = store.voices.get(request.get("sourceId").getAsString());
            if (voice == null || request.get("type").getAsInt() != 2 || !voice.has("textSortVo")) {
                throw new SpeechServer.Failure("500", "没有可导出的内容");
            }
            StringBuilder text = new StringBuilder();
            voice.getAsJsonObject("textSortVo").getAsJsonArray("texts").forEach(part -> text.append(part.getAsString()));
            return docx(text.toString());
        });
        return actions;
    }

    /** A minimal Word document holding the text as one paragraph. */
    static byte[] docx(String text) throws IOException {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
            entry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
            entry(zip, "word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:body><w:p><w:r><w:t>" + escaped + "</w:t></w:r></w:p></w:body></w:document>");
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
