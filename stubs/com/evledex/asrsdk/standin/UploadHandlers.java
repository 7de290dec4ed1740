/*
 * Part of the speech REST stand-in: chunked file upload. createTask opens a task for a file of a
 * given number of chunks of a given size (MB), uploadChunk takes one chunk (its size and MD5 must match), and once all
 * chunks are there the file is joined and served for download at its fileUrl. queryTask tells a
 * task's state.
 */
package com.evledex.asrsdk.standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

final class UploadHandlers {
    private UploadHandlers() {
    }

    /** One upload: its chunks by number, and the joined file's path once complete. */
    static final class Task {
        final String taskId;
        final String fileName;
        final int chunkCount;
        final String chunkSize;
        final Map<Integer, byte[]> chunks = new TreeMap<>();
        String filePath;

        Task(String taskId, String fileName, int chunkCount, String chunkSize) {
            this.taskId = taskId;
            this.fileName = fileName;
            this.chunkCount = chunkCount;
            this.chunkSize = chunkSize;
        }
    }

    static void register(SpeechServer server) {
        SpeechServer.Store store = server.store;
        server.register("cmmo-voice/file/createTask", call -> {
            String taskId = "task" + store.newId();
            int count = Integer.parseInt(call.query.get("currentPage"));
            Task task = new Task(taskId, call.query.get("appId"), count, call.query.get("width"));
            store.uploads.put(taskId, task);
            return info(server, task, 0);
        });
        server.register("cmmo-voice/file/uploadChunk", call -> {
            Task task = store.uploads.get(call.part("taskId"));
            if (task == null) {
                throw new SpeechServer.Failure("404", "上传任务不存在");
            }
            byte[] chunk = call.parts.get("chunkFile");
            int number = Integer.parseInt(call.part("chunkFileNo"));
            if (chunk.length != Integer.parseInt(call.part("chunkFileSize")) || !md5(chunk).equals(call.part("chunkFileMd5"))) {
                throw new SpeechServer.Failure("400", "分片校验失败");
            }
            synchronized (task) {
                task.chunks.put(number, chunk);
                if (task.chunks.size() >= task.chunkCount && task.filePath == null) {
                    ByteArrayOutputStream whole = new ByteArrayOutputStream();
                    for (byte[] part : task.chunks.values()) {
                        whole.write(part);
                    }
                    task.filePath = "files/" + task.taskId + "/" + task.fileName;
                    store.files.put(task.filePath, whole.toByteArray());
                }
            }
            return info(server, task, number);
        });
        server.register("cmmo-voice/file/queryTask", call -> {
            Task task = store.uploads.get(call.query.get("id"));
            if (task == null) {
                throw new SpeechServer.Failure("404", "上传任务不存在");
            }
            return info(server, task, task.chunks.size());
        });
    }

    /** UploadTaskInfo JSON: taskStatus 1 once the file is complete. */
    static JsonObject info(SpeechServer server, Task task, int uploadNo) {
        JsonObject info = new JsonObject();
        info.addProperty("taskId", task.taskId);
        info.addProperty("uploadNo", uploadNo);
        info.addProperty("chunkSize", task.chunkSize);
        info.addProperty("taskStatus", task.filePath == null ? 0 : 1);
        if (task.filePath != null) {
            info.addProperty("fileUrl", server.base + task.filePath);
        }
        return info;
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
