/*
 * Part of the speech REST stand-in: the calls of the speech screens that the engine's handlers do
 * not answer (record lists by filter and page, removal and renaming, transcripts, the
 * collaborative-edit code, email sharing, organisation contacts, proofreading dispatch and its file
 * upload, the download of a kept file, member combinations, edited AI results). Records are the
 * engine store's; dispatches, combinations, mails and AI edits are kept here.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScreenHandlers {
    /** Dispatch requests by record id. */
    public final Map<String, JsonObject> dispatches = new ConcurrentHashMap<>();
    /** Member combinations by id. */
    public final Map<String, JsonObject> combinations = new ConcurrentHashMap<>();
    /** Email shares received. */
    public final List<JsonObject> mails = new CopyOnWriteArrayList<>();
    /** Edited AI results received. */
    public final List<JsonObject> aiEdits = new CopyOnWriteArrayList<>();
    /** The organisation's address book. */
    public final List<JsonObject> contacts = new CopyOnWriteArrayList<>();

    private ScreenHandlers() {
    }

    public static ScreenHandlers register(SpeechServer server) {
        ScreenHandlers screens = new ScreenHandlers();
        SpeechServer.Store store = server.store;
        // record lists: filter 0 all, 1 realtime, 2 recorded, 3 shorthand, 4 imported, 5 proofreading
        server.register("cmmo-voice/voice/all", call -> {
            int filter = Integer.parseInt(call.query.getOrDefault("filter", "0"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject record : SpeechServer.list(store.records)) {
                // types as the app reads them: 1 realtime, 2 recording or import (fileType 1), 3 shorthand
                int type = record.has("type") ? record.get("type").getAsInt() : 0;
                boolean imported = type == 2 && record.has("fileType") && record.get("fileType").getAsInt() == 1;
                boolean dispatched = record.has("dispatchState") && record.get("dispatchState").getAsInt() > 0;
                if (filter == 0 || (filter == 5 ? dispatched : filter == 4 ? imported : type == filter && !imported)) {
                    found.add(record);
                }
            }
            return found;
        });
        server.register("cmmo-voice/voice/records", call -> {
            int page = Integer.parseInt(call.query.get("pageNum"));
            int size = Integer.parseInt(call.query.get("pageSize"));
            List<JsonObject> all = SpeechServer.list(store.records);
            JsonObject result = new JsonObject();
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(all.get(i));
            }
            result.add("list", list);
            result.addProperty("hasNextPage", page * size < all.size());
            return result;
        });
        SpeechServer.Handler remove = call -> {
            if (store.records.remove(call.query.get("id")) == null) {
                throw new SpeechServer.Failure("500", "记录不存在");
            }
            store.voices.remove(call.query.get("id"));
            return call.query.get("id");
        };
        server.register("cmmo-voice/quick/remove", remove);
        server.register("cmmo-voice/import/remove", remove);
        server.register("cmmo-voice/voice/rename", call -> {
            record(store, call.query.get("id")).addProperty("voiceName", call.query.get("voiceName"));
            return call.query.get("id");
        });
        server.register("cmmo-voice/quick/rename", call -> {
            JsonObject body = call.json();
            record(store, body.get("id").getAsString()).addProperty("voiceName", body.get("voiceName").getAsString());
            return body.get("id").getAsString();
        });
        SpeechServer.Handler transcript = call -> {
            JsonObject voice = store.voices.get(call.query.get("id"));
            // a realtime record's transcript is built from its live words, as voice/detail builds and keeps it
            if (voice == null && store.records.containsKey(call.query.get("id"))) {
                server.handler("cmmo-voice/voice/detail").handle(call);
                voice = store.voices.get(call.query.get("id"));
            }
            if (voice == null) {
                throw new SpeechServer.Failure("500", "转写结果不存在");
            }
            return voice;
        };
        server.register("cmmo-voice/voice/result", transcript);
        server.register("cmmo-voice/import/result", transcript);
        server.register("cmmo-voice/quick/result", call -> record(store, call.query.get("id")));
        server.register("cmmo-org/addr/book/user/recent", call -> screens.contacts);
        SpeechServer.Handler search = call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject contact : screens.contacts) {
                if (contact.get("userName").getAsString().contains(call.query.getOrDefault("key", ""))) {
                    found.add(contact);
                }
            }
            return found;
        };
        server.register("cmmo-org/addr/book/user/search", search);
        server.register("cmmo-voice/contacts/search", search);
        // the address book as one department holding every contact
        server.register("cmmo-voice/contacts/dept", call -> {
            JsonObject dept = new JsonObject();
            dept.add("user", SpeechServer.GSON.toJsonTree(screens.contacts));
            dept.add("subDept", new JsonArray());
            return dept;
        });
        server.register("cmmo-voice/combination/list", call -> new ArrayList<>(screens.combinations.values()));
        server.register("cmmo-voice/dispatch/recentContacts", call -> screens.contacts);
        // the proofreading dispatch: its audio first, then the request naming the uploaded files
        server.register("cmmo-saas-mdc/file/upload", call -> {
            byte[] file = call.parts.get("file");
            String fileId = store.newId();
            store.files.put("mdc/" + fileId, file);
            JsonObject uploaded = new JsonObject();
            uploaded.addProperty("fileId", fileId);
            uploaded.addProperty("originalFileName", call.part("file.filename"));
            return uploaded;
        });
        server.register("cmmo-saas-mdc/file/download", call -> {
            byte[] file = store.files.get("mdc/" + call.query.get("fileId"));
            if (file == null) {
                throw new SpeechServer.Failure("404", "文件不存在");
            }
            return file;
        });
        server.register("cmmo-voice/dispatch/create", call -> {
            JsonObject request = call.json();
            screens.dispatches.put(request.get("recordId").getAsString(), request);
            record(store, request.get("recordId").getAsString()).addProperty("dispatchState", 2);
            return request.get("recordId").getAsString();
        });
        server.register("cmmo-voice/dispatch/detail", call -> {
            JsonObject request = screens.dispatches.get(call.json().get("sourceDataId").getAsString());
            JsonObject detail = new JsonObject();
            JsonArray edit = new JsonArray();
            if (request != null) {
                for (com.google.gson.JsonElement people : request.getAsJsonArray("detals")) {
                    JsonObject task = new JsonObject();
                    task.add("staffCode", people.getAsJsonObject().get("staffCode"));
                    task.add("userName", people.getAsJsonObject().get("userName"));
                    task.add("deadlines", people.getAsJsonObject().get("doneTime"));
                    edit.add(task);
                }
            }
            detail.add("edit", edit);
            detail.add("notEdit", new JsonArray());
            return detail;
        });
        server.register("cmmo-voice/dispatch/remind", call -> call.json().get("staffCode").getAsString());
        server.register("cmmo-voice/dispatch/doneTime", call -> call.json().get("doneTime").getAsString());
        server.register("cmmo-voice/dispatch/revoke", call -> {
            String id = call.json().get("sourceDataId").getAsString();
            screens.dispatches.remove(id);
            record(store, id).addProperty("dispatchState", 0);
            return id;
        });
        server.register("cmmo-voice/combination/save", call -> {
            JsonObject combination = call.json();
            String id = combination.has("id") ? combination.get("id").getAsString() : store.newId();
            combination.addProperty("id", id);
            screens.combinations.put(id, combination);
            return id;
        });
        server.register("cmmo-voice/combination/delete", call -> {
            if (screens.combinations.remove(call.query.get("id")) == null) {
                throw new SpeechServer.Failure("500", "组合不存在");
            }
            return call.query.get("id");
        });
        server.register("cmmo-voice/ai/updateContent", call -> {
            screens.aiEdits.add(call.json());
            server.aiNotes.edited(call.json());
            return call.json().get("sourceId").getAsString();
        });
        return screens;
    }

    private static JsonObject record(SpeechServer.Store store, String id) {
        JsonObject record = store.records.get(id);
        if (record == null) {
            throw new SpeechServer.Failure("500", "记录不存在");
        }
        return record;
    }
}
