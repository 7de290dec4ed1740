/*
 * Part of the speech REST stand-in: server-side conversion. A record put into conversion
 * (voiceStatus 2, or a live record's checkStatus 2) stays pending for one status query, then its
 * uploaded audio is "transcribed" into a transcript computed from the audio (SpeechText) and the
 * status becomes 1 (done), or 3 (failed) when no audio was uploaded for it. A record's uploaded audio
 * is also kept as a file of its own (mdcId), for download. A realtime record's transcript is its live
 * words until it is recognised again.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class ConvertHandlers {
    private ConvertHandlers() {
    }

    static void register(SpeechServer server) {
        SpeechServer.Store store = server.store;
        server.register("cmmo-voice/voice-convert/updateVoiceStatus", call -> {
            JsonObject body = call.json();
            JsonObject record = record(server, body.get("id").getAsString(), body);
            int status = body.get("voiceStatus").getAsInt();
            record.addProperty("voiceStatus", status);
            record.addProperty("polls", status == 2 ? 1 : 0);
            return record.get("id").getAsString();
        });
        server.register("cmmo-voice/voice-convert/updateLiveStatus", call -> {
            JsonObject body = call.json();
            JsonObject record = record(server, body.get("sourceId").getAsString(), body);
            record.addProperty("checkStatus", body.get("status").getAsInt());
            return record.get("id").getAsString();
        });
        server.register("cmmo-voice/voice-convert/startLiveConvert", call -> {
            JsonObject body = call.json();
            JsonObject record = record(server, body.get("sourceId").getAsString(), body);
            record.addProperty("checkStatus", 2);
            record.addProperty("polls", 1);
            return record.get("id").getAsString();
        });
        server.register("cmmo-voice/voice-convert/queryStatus", call -> {
            JsonObject body = call.json();
            JsonObject answer = new JsonObject();
            answer.add("convertList", advance(server, body.get("convertIds").getAsString(), "voiceStatus"));
            answer.add("liveConvertList", advance(server, body.get("listConvertIds").getAsString(), "checkStatus"));
            return answer;
        });
        server.register("cmmo-voice/voice/detail", call -> {
            JsonObject voice = store.voices.get(call.query.get("id"));
            JsonObject record = store.records.get(call.query.get("id"));
            // a realtime record's transcript is its live result
            if (voice == null && record != null && record.has("isTypeNResultLiveDto")) {
                voice = new JsonObject();
                voice.add("id", record.get("id"));
                voice.add("appFileID", record.get("appFileID"));
                voice.add("voiceName", record.get("voiceName"));
                voice.add("resultDtoList", record.get("isTypeNResultLiveDto"));
                store.voices.put(call.query.get("id"), voice);
            }
            if (voice == null) {
                throw new SpeechServer.Failure("404", "转写结果不存在");
            }
            // the words as the app edits them ("list"): the recognised words until it saves an edit
            JsonObject answer = voice.deepCopy();
            if (!answer.has("list")) {
                answer.add("list", voice.get("resultDtoList"));
            }
            server.aiNotes.addTo(call.query.get("id"), answer);
            return answer;
        });
        // an edited transcript: its words replace the shown ones
        server.register("cmmo-voice/voice/updateAudioVoice", call -> {
            JsonObject edit = call.json();
            JsonObject voice = store.voices.get(edit.get("id").getAsString());
            if (voice == null) {
                throw new SpeechServer.Failure("404", "转写结果不存在");
            }
            voice.add("list", edit.get("resultListDto"));
            voice.addProperty("updateTime", SpeechServer.now());
            if (store.records.containsKey(edit.get("id").getAsString())) {
                RecordHandlers.summarize(store, store.records.get(edit.get("id").getAsString()));
            }
            return edit.get("id").getAsString();
        });
    }

    private static JsonObject record(SpeechServer server, String id, JsonObject body) {
        SpeechServer.Store store = server.store;
        JsonObject record = store.records.get(id);
        if (record == null) {
            record = body.deepCopy();
            record.addProperty("id", id);
            store.records.put(id, record);
        } else if (body.has("path")) {
            record.add("path", body.get("path"));
        }
        // the record's uploaded audio is kept as a file of its own (mdcId), which the app downloads
        byte[] audio = record.has("path") ? store.files.get(record.get("path").getAsString().replace(server.base, "")) : null;
        if (audio != null && !record.has("mdcId")) {
            String fileId = store.newId();
            store.files.put("mdc/" + fileId, audio);
            record.addProperty("mdcId", fileId);
        }
        return record;
    }

    /** The records of the comma-separated ids, each one step further in its conversion. */
    private static JsonArray advance(SpeechServer server, String ids, String statusField) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject record = server.store.records.get(id);
            if (record == null) {
                continue;
            }
            if (record.has(statusField) && record.get(statusField).getAsInt() == 2) {
                int polls = record.has("polls") ? record.get("polls").getAsInt() : 0;
                if (polls > 0) {
                    record.addProperty("polls", polls - 1);
                } else {
                    record.addProperty(statusField, transcribe(server, record) ? 1 : 3);
                }
            }
            list.add(record);
        }
        return list;
    }

    private static boolean transcribe(SpeechServer server, JsonObject record) {
        byte[] audio = null;
        if (record.has("path")) {
            audio = server.store.files.get(record.get("path").getAsString().replace(server.base, ""));
        }
        if (audio == null) {
            return false;
        }
        byte[] pcm = SpeechText.samples(audio);
        List<String> words = SpeechText.words(pcm, pcm.length, true);
        JsonArray dto = new JsonArray();
        int ed = pcm.length * 1000 / SpeechText.BYTES_PER_SECOND;
        for (int i = 0; i < words.size(); i++) {
            JsonObject word = new JsonObject();
            word.addProperty("content", words.get(i));
            word.addProperty("bg", 0);
            word.addProperty("ed", ed);
            word.addProperty("wb", i * ed / 10 / words.size());
            word.addProperty("we", (i + 1) * ed / 10 / words.size());
            word.addProperty("wp", i == words.size() - 1 ? "p" : "n");
            dto.add(word);
        }
        JsonObject voice = new JsonObject();
        voice.addProperty("id", record.get("id").getAsString());
        voice.add("appFileID", record.get("appFileID"));
        voice.add("voiceName", record.get("voiceName"));
        voice.add("resultDtoList", dto);
        server.store.voices.put(record.get("id").getAsString(), voice);
        RecordHandlers.summarize(server.store, record);
        return true;
    }
}
