/*
 * Part of the speech REST stand-in: the AI meeting minutes of a transcript ("智能纪要"). It keeps
 * the minutes templates the server offers (put into `templates`), every summary request it is
 * sent, and each record's minutes, which the voice detail carries for every template. No served
 * package writes minutes, so they are computed from the record's transcript: the template's
 * name, then one line a sentence. A summary runs over two status queries (50 %, then done).
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AiNotesHandlers {
    /** The templates offered: templateCode, templateName, templateStatus (0 available). */
    public final List<JsonObject> templates = new CopyOnWriteArrayList<>();
    /** Every summary request received. */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    /** The minutes by record id, then template code. */
    public final Map<String, Map<Integer, JsonObject>> minutes = new ConcurrentHashMap<>();

    private AiNotesHandlers() {
    }

    static AiNotesHandlers register(SpeechServer server) {
        AiNotesHandlers notes = new AiNotesHandlers();
        server.register("cmmo-voice/ai/translateList", call -> notes.templates);
        server.register("cmmo-voice/ai/summary", call -> {
            JsonObject request = call.json();
            String id = request.get("sourceId").getAsString();
            JsonObject template = notes.template(request.get("summaryType").getAsInt());
            if (!server.store.voices.containsKey(id) || template == null || template.get("templateStatus").getAsInt() != 0) {
                throw new SpeechServer.Failure("500", "参数错误");
            }
            notes.requests.add(request);
            JsonObject entry = template.deepCopy();
            entry.addProperty("status", 3);
            entry.addProperty("percent", "0");
            notes.minutes.computeIfAbsent(id, key -> new ConcurrentHashMap<>()).put(template.get("templateCode").getAsInt(), entry);
            return id;
        });
        server.register("cmmo-voice/ai/translateStatus", call -> {
            JsonArray details = new JsonArray();
            for (JsonElement param : call.json().getAsJsonArray("params")) {
                String id = param.getAsJsonObject().get("id").getAsString();
                for (JsonObject entry : notes.minutes.getOrDefault(id, Map.of()).values()) {
                    if (entry.get("status").getAsInt() == 3) {
                        advance(server.store.voices.get(id), entry);
                    }
                    JsonObject status = new JsonObject();
                    status.addProperty("sourceId", id);
                    status.addProperty("convertType", 1);
                    status.add("summaryType", entry.get("templateCode"));
                    status.add("convertStatus", entry.get("status"));
                    status.add("percent", entry.get("percent"));
                    details.add(status);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("details", details);
            return answer;
        });
        return notes;
    }

    JsonObject template(int code) {
        for (JsonObject template : templates) {
            if (template.get("templateCode").getAsInt() == code) {
                return template;
            }
        }
        return null;
    }

    /** Half way at the first query; at the second the minutes are written from the transcript. */
    private static void advance(JsonObject voice, JsonObject entry) {
        int percent = Integer.parseInt(entry.get("percent").getAsString()) + 50;
        entry.addProperty("percent", String.valueOf(percent));
        if (percent < 100) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (JsonElement word : voice.getAsJsonArray(voice.has("list") ? "list" : "resultDtoList")) {
            text.append(word.getAsJsonObject().get("content").getAsString());
        }
        JsonArray texts = new JsonArray();
        texts.add(entry.get("templateName").getAsString());
        for (String sentence : text.toString().split("(?<=[。！？])")) {
            if (!sentence.isEmpty()) {
                texts.add(sentence);
            }
        }
        entry.add("texts", texts);
        entry.addProperty("status", 1);
    }

    /** The voice detail's minutes: every template, with the record's own minutes where made. */
    void addTo(String id, JsonObject voice) {
        JsonArray details = new JsonArray();
        Map<Integer, JsonObject> made = minutes.getOrDefault(id, Map.of());
        for (JsonObject template : templates) {
            details.add(made.getOrDefault(template.get("templateCode").getAsInt(), template));
        }
        JsonObject summary = new JsonObject();
        summary.add("smartSummaryDetails", details);
        voice.add("smartSummaryVo", summary);
    }

    /** An edited result (type 1, the minutes) replaces the texts of its template's minutes. */
    void edited(JsonObject edit) {
        JsonObject entry = edit.get("type").getAsInt() != 1 ? null
                : minutes.getOrDefault(edit.get("sourceId").getAsString(), Map.of()).get(edit.get("summaryType").getAsInt());
        if (entry != null) {
            entry.add("texts", edit.get("texts"));
        }
    }
}
