/*
 * Part of the speech REST stand-in: AI tidying of a transcript ("文本规整"). It keeps every tidy
 * request it is sent; the record's tidied text is its voice's textSortVo, which the voice detail
 * carries. No served package rewrites text, so the tidying is computed from the transcript: one
 * paragraph per paragraph break, filler words (嗯, 啊, 呃, 那个, 就是说) and the comma after them
 * dropped, a full stop at the end where none is. A tidy runs over two status queries (50 %, then
 * done); its status joins the minutes' in the status answer.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AiTidyHandlers {
    /** Every tidy request received. */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();

    private AiTidyHandlers() {
    }

    static AiTidyHandlers register(SpeechServer server) {
        AiTidyHandlers tidy = new AiTidyHandlers();
        server.register("cmmo-voice/ai/textSort", call -> {
            JsonObject request = call.json();
            String id = request.get("sourceId").getAsString();
            JsonObject voice = server.store.voices.get(id);
            if (voice == null) {
                throw new SpeechServer.Failure("500", "转写结果不存在");
            }
            tidy.requests.add(request);
            JsonObject entry = new JsonObject();
            entry.addProperty("status", 3);
            entry.addProperty("percent", "0");
            voice.add("textSortVo", entry);
            return id;
        });
        SpeechServer.Handler notes = server.handler("cmmo-voice/ai/translateStatus");
        server.register("cmmo-voice/ai/translateStatus", call -> {
            JsonObject answer = (JsonObject) notes.handle(call);
            for (JsonElement param : call.json().getAsJsonArray("params")) {
                String id = param.getAsJsonObject().get("id").getAsString();
                JsonObject voice = server.store.voices.get(id);
                JsonObject entry = voice == null ? null : voice.getAsJsonObject("textSortVo");
                if (entry == null) {
                    continue;
                }
                if (entry.get("status").getAsInt() == 3) {
                    advance(voice, entry);
                }
                JsonObject status = new JsonObject();
                status.addProperty("sourceId", id);
                status.addProperty("convertType", 2);
                status.add("convertStatus", entry.get("status"));
                status.add("percent", entry.get("percent"));
                answer.getAsJsonArray("details").add(status);
            }
            return answer;
        });
        return tidy;
    }

    /** Half way at the first query; at the second the tidied text is written from the transcript. */
    private static void advance(JsonObject voice, JsonObject entry) {
        int percent = Integer.parseInt(entry.get("percent").getAsString()) + 50;
        entry.addProperty("percent", String.valueOf(percent));
        if (percent < 100) {
            return;
        }
        JsonArray texts = new JsonArray();
        StringBuilder paragraph = new StringBuilder();
        for (JsonElement word : voice.getAsJsonArray(voice.has("list") ? "list" : "resultDtoList")) {
            paragraph.append(word.getAsJsonObject().get("content").getAsString());
            if ("g".equals(word.getAsJsonObject().get("wp").getAsString())) {
                tidy(paragraph.toString(), texts);
                paragraph.setLength(0);
            }
        }
        tidy(paragraph.toString(), texts);
        entry.add("texts", texts);
        entry.addProperty("status", 1);
    }

    private static void tidy(String text, JsonArray texts) {
        String tidied = text.replaceAll("(嗯|啊|呃|那个|就是说)[，,]?", "").trim();
        if (!tidied.isEmpty()) {
            texts.add(tidied.matches(".*[。！？]$") ? tidied : tidied.replaceAll("[，,]$", "") + "。");
        }
    }
}
