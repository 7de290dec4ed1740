/*
 * Part of the speech REST stand-in: smart correction. When a status query finishes a record's
 * correction (ConvertHandlers recognises its uploaded audio again), the new transcript carries
 * what the correction did: checkNum, the characters of the new text, and diffNum, the words that
 * differ from the transcript the record had before.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class CorrectionHandlers {
    private CorrectionHandlers() {
    }

    static void register(SpeechServer server) {
        SpeechServer.Handler query = server.handler("cmmo-voice/voice-convert/queryStatus");
        server.register("cmmo-voice/voice-convert/queryStatus", call -> {
            Map<String, JsonObject> before = new HashMap<>();
            for (String id : call.json().get("listConvertIds").getAsString().split(",")) {
                JsonObject voice = server.store.voices.get(id);
                before.put(id, voice == null ? new JsonObject() : voice);
            }
            Object answer = query.handle(call);
            for (Map.Entry<String, JsonObject> entry : before.entrySet()) {
                JsonObject voice = server.store.voices.get(entry.getKey());
                if (voice != null && voice != entry.getValue()) {
                    JsonArray old = words(entry.getValue());
                    JsonArray now = words(voice);
                    int changes = Math.abs(now.size() - old.size());
                    for (int i = 0; i < Math.min(now.size(), old.size()); i++) {
                        if (!now.get(i).getAsJsonObject().get("content").equals(old.get(i).getAsJsonObject().get("content"))) {
                            changes++;
                        }
                    }
                    voice.addProperty("checkNum", server.store.records.get(entry.getKey()).get("content").getAsString().length());
                    voice.addProperty("diffNum", changes);
                }
            }
            return answer;
        });
    }

    /** The words a transcript shows: its edited list, else the recognised words. */
    private static JsonArray words(JsonObject voice) {
        JsonElement words = voice.has("list") ? voice.get("list") : voice.get("resultDtoList");
        return words == null || !words.isJsonArray() ? new JsonArray() : words.getAsJsonArray();
    }
}
