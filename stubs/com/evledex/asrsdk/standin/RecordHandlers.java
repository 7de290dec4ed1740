/*
 * Part of the speech REST stand-in: records (create, upload, rename, delete, list, look up) and
 * voice shorthand notes, kept as ConvertRecordEntity JSON by server id.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class RecordHandlers {
    private RecordHandlers() {
    }

    static void register(SpeechServer server) {
        SpeechServer.Store store = server.store;
        server.register("cmmo-voice/voice/createRealtime", call -> create(store, by(call), 1));
        server.register("cmmo-voice/voice/create", call -> create(store, by(call), 2));
        server.register("cmmo-voice/voice/deleteRealtime", call -> delete(store, call.query.get("id")));
        server.register("cmmo-voice/voice/delete", call -> delete(store, call.query.get("id")));
        server.register("cmmo-voice/voice/remove", call -> delete(store, call.query.get("id")));
        server.register("cmmo-voice/quick/delete", call -> delete(store, call.query.get("id")));
        server.register("cmmo-voice/quick/save", call -> store.records.get(save(store, by(call), 3)));
        server.register("cmmo-voice/voice/uploadRecordAudio", call -> save(store, by(call), 2));
        server.register("cmmo-voice/voice/updateLiveVoice", call -> save(store, by(call), 1));
        server.register("cmmo-voice/voice/updateVoiceName", call -> {
            JsonObject record = find(store, call.query.get("id"));
            record.addProperty("voiceName", call.query.get("voiceName"));
            return record.get("id").getAsString();
        });
        server.register("cmmo-voice/voice/updateImportVoiceName", call -> {
            JsonObject body = call.json();
            JsonObject record = find(store, body.get("id").getAsString());
            record.addProperty("voiceName", body.get("voiceName").getAsString());
            return record.get("id").getAsString();
        });
        server.register("cmmo-voice/voice/queryById", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (String id : String.valueOf(call.query.get("ids")).split(",")) {
                if (store.records.containsKey(id)) {
                    found.add(store.records.get(id));
                }
            }
            return found;
        });
        // the home screen: records still converting (voiceStatus 2) are going, the others recent
        SpeechServer.Handler home = call -> {
            JsonObject info = new JsonObject();
            JsonArray going = new JsonArray();
            JsonArray recent = new JsonArray();
            for (JsonObject record : SpeechServer.list(store.records)) {
                boolean converting = record.has("voiceStatus") && record.get("voiceStatus").getAsInt() == 2;
                (converting ? going : recent).add(record);
            }
            info.add("goingList", going);
            info.add("recentRecordList", recent);
            return info;
        };
        server.register("cmmo-voice/voice/recent", home);
        server.register("cmmo-voice/voice/going", home);
        SpeechServer.Handler list = call -> page(store, call.query.get("pageSize"));
        server.register("cmmo-voice/voice/page", list);
        server.register("cmmo-voice/voice/list", list);
        server.register("cmmo-voice/voice/listPart", list);
        server.register("cmmo-voice/voice/listTop", list);
        server.register("cmmo-voice/voice/listByKey", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject record : SpeechServer.list(store.records)) {
                if (record.has("voiceName") && record.get("voiceName").getAsString().contains(String.valueOf(call.query.get("key")))) {
                    found.add(record);
                }
            }
            return found;
        });
    }

    /** The call's JSON body, signed with the user of its "Authorization: ticket TOKEN" as createBy. */
    static JsonObject by(SpeechServer.Call call) {
        JsonObject body = call.json();
        List<String> auth = call.headers.get("Authorization");
        if (auth != null && auth.get(0).startsWith("ticket ")) {
            body.addProperty("createBy", auth.get(0).substring(7));
        }
        return body;
    }

    /** A new record of the given type, numbered as the app reads it (1 realtime, 2 recording or import, 3 shorthand); answers its id. */
    static String create(SpeechServer.Store store, JsonObject body, int type) {
        String id = store.newId();
        body.addProperty("id", id);
        body.addProperty("type", type);
        body.addProperty("createTime", SpeechServer.now());
        summarize(store, body);
        store.records.put(id, body);
        return id;
    }

    /** Stores the body over the record of its id, or as a new record; answers the id. */
    static String save(SpeechServer.Store store, JsonObject body, int type) {
        JsonObject record = body.has("id") && store.records.containsKey(body.get("id").getAsString())
                ? store.records.get(body.get("id").getAsString()) : null;
        if (record == null) {
            return create(store, body, type);
        }
        for (String key : body.keySet()) {
            record.add(key, body.get(key));
        }
        record.addProperty("updateTime", SpeechServer.now());
        summarize(store, record);
        return record.get("id").getAsString();
    }

    /**
     * The list's preview text (content) and word count (numberOfWords, its characters) of a
     * record, computed from its stored transcript: the words as edited or recognised, a realtime
     * record's live words, else a note's own text.
     */
    static void summarize(SpeechServer.Store store, JsonObject record) {
        JsonObject voice = store.voices.get(record.get("id").getAsString());
        String key = voice == null ? "isTypeNResultLiveDto" : voice.has("list") ? "list" : "resultDtoList";
        JsonObject source = voice == null ? record : voice;
        if (source.has(key) && source.get(key).isJsonArray()) {
            StringBuilder text = new StringBuilder();
            for (com.google.gson.JsonElement word : source.getAsJsonArray(key)) {
                com.google.gson.JsonElement content = word.getAsJsonObject().get("content");
                text.append(content == null || content.isJsonNull() ? "" : content.getAsString());
            }
            record.addProperty("content", text.toString());
        }
        if (record.has("content") && !record.get("content").isJsonNull()) {
            record.addProperty("numberOfWords", record.get("content").getAsString().length());
        }
    }

    static String delete(SpeechServer.Store store, String id) {
        if (store.records.remove(id) == null) {
            throw new SpeechServer.Failure("404", "记录不存在");
        }
        store.voices.remove(id);
        return id;
    }

    static JsonObject find(SpeechServer.Store store, String id) {
        JsonObject record = id == null ? null : store.records.get(id);
        if (record == null) {
            throw new SpeechServer.Failure("404", "记录不存在");
        }
        return record;
    }

    static JsonArray page(SpeechServer.Store store, String pageSize) {
        int size = pageSize == null ? Integer.MAX_VALUE : Integer.parseInt(pageSize);
        JsonArray page = new JsonArray();
        for (JsonObject record : SpeechServer.list(store.records)) {
            if (page.size() < size) {
                page.add(record);
            }
        }
        return page;
    }
}
