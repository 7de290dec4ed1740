/*
 * Part of the speech REST stand-in: config values by type and key, hot words and the alert
 * config. The realtime engine's config ("VOICE"/"AstEngineConfig") names the apps this server
 * made up at start, with their keys and secrets, which the realtime socket stand-in checks.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonObject;

import java.util.UUID;

final class ConfigHandlers {
    private ConfigHandlers() {
    }

    static void register(SpeechServer server) {
        SpeechServer.Store store = server.store;
        JsonObject engine = new JsonObject();
        for (String lang : new String[]{"cn", "en"}) {
            String appId = lang + UUID.randomUUID().toString().substring(0, 8);
            String secret = UUID.randomUUID().toString().replace("-", "");
            engine.addProperty(lang + "AppId", appId);
            engine.addProperty(lang + "Key", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            engine.addProperty(lang + "Secret", secret);
            store.engineSecrets.put(appId, secret);
        }
        engine.addProperty("useNewEngine", true);
        store.config.put("VOICE/AstEngineConfig", engine.toString());

        SpeechServer.Handler value = call -> {
            String stored = store.config.get(call.query.get("type") + "/" + call.query.get("key"));
            return stored == null ? "" : stored;
        };
        server.register("cmmo-voice/config/value", value);
        server.register("cmmo-voice/hotword/get", call -> {
            JsonObject words = new JsonObject();
            words.addProperty("words", store.hotWords.getOrDefault(call.query.get("type"), ""));
            return words;
        });
        server.register("cmmo-voice/hotword/all", call -> {
            java.util.Set<String> words = new java.util.LinkedHashSet<>();
            for (String list : store.hotWords.values()) {
                for (String word : list.split(",")) {
                    if (!word.isEmpty()) {
                        words.add(word);
                    }
                }
            }
            return words;
        });
        server.register("cmmo-voice/hotword/upload", call -> {
            java.util.List<String> words = new java.util.ArrayList<>();
            call.json().getAsJsonArray("hotword").forEach(word -> words.add(word.getAsString()));
            store.hotWords.put("1", String.join(",", words));
            return "ok";
        });
        // transcription time left: the allowance (seconds, config "VOICE/durationAllowance")
        // less what the records kept here have used; no one here pays (payFlag 0)
        SpeechServer.Handler available = call -> {
            long used = 0;
            for (JsonObject record : SpeechServer.list(store.records)) {
                used += record.has("voiceTime") ? record.get("voiceTime").getAsLong() : 0;
            }
            JsonObject duration = new JsonObject();
            duration.addProperty("time", Long.parseLong(store.config.getOrDefault("VOICE/durationAllowance", "36000")) - used);
            duration.addProperty("payFlag", 0);
            return duration;
        };
        server.register("cmmo-voice/duration/available", available);
        server.register("cmmo-voice/voice/availableDuration", available);
        server.register("cmmo-voice/alert/shown", call -> Boolean.parseBoolean(store.config.get("alert/shown")));
        server.register("cmmo-voice/alert/get", call -> alert(store));
        SpeechServer.Handler saveAlert = call -> {
            JsonObject alert = call.json();
            alert.addProperty("id", alert.has("id") ? alert.get("id").getAsString() : store.newId());
            store.config.put("alert/config", alert.toString());
            return alert;
        };
        server.register("cmmo-voice/alert/create", saveAlert);
        server.register("cmmo-voice/alert/update", saveAlert);
    }

    private static JsonObject alert(SpeechServer.Store store) {
        String stored = store.config.get("alert/config");
        return stored == null ? new JsonObject() : SpeechServer.GSON.fromJson(stored, JsonObject.class);
    }
}
