/*
 * Static entry points that turn app calls into DispatchApi requests. Each builds a body (Gson
 * JSON, query arguments or a multipart chunk), subscribes on the io scheduler and hands results to
 * a CallbackObserver or TaggedCallbackObserver on the Android main thread. Calls routed through
 * subscribeChecked run an extra step on code "200" that writes local records through
 * RecordRepository before the callback sees the response. Signed requests share buildBaseParams
 * and signParams: the signature is taken over the plain parameters, and only afterwards is smapUid
 * replaced by its encrypted form for the body.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.AlertConfig;
import com.evledex.asrsdk.bean.DataReportRequest;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.PopupInfoRequest;
import com.evledex.asrsdk.bean.UploadTaskInfo;
import com.evledex.asrsdk.bean.VoiceQuickEntity;
import com.evledex.asrsdk.bean.ast.AppraiseRequest;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertMonitorRequest;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.LinkNativeRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import com.evledex.asrsdk.bean.ast.ReportPopupRecordRequest;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.SaveEvaluateRequest;
import com.evledex.asrsdk.bean.ast.UpdateImportVoiceName;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class ApiClient {

    /**
     * Created once when the class loads, from the Retrofit instance held by HttpManager; every
     * helper below sends its request through this field.
     */
    public static DispatchApi api = HttpManager.getInstance().retrofit.create(DispatchApi.class);


    public static DispatchApi getApi() {
        return api;
    }

    /**
     * Returns the request Observable without subscribing, so the caller chooses the threads and
     * must subscribe before any upload happens.
     */
    public static Observable<HttpResultEntity<UploadTaskInfo>> uploadChunk(String accTk, String taskId,
                                                                            File parentFile, int chunkNo,
                                                                            int blockSize, int blockNo, byte[] blockStream) {

        byte[] bytesTemp = FileBlockReader.read(blockSize, parentFile, blockNo, blockStream);

        // A block that could not be read yields an error Observable, and no request is made.
        if (bytesTemp == null) {
            return Observable.error(new Throwable("block stream error"));
        }

        RequestBody requestFile =
                new ByteArrayRequestBody(MultipartBody.FORM, bytesTemp);
        // Both chunkFileSize and the MD5 hex are taken from bytesTemp, the exact bytes sent, so
        // they always describe the same chunk. String.valueOf turns a null taskId into the text
        // "null".
        MultipartBody bodyStr = new MultipartBody.Builder()
                .addFormDataPart("chunkFile", parentFile.getName(), requestFile)
                .addFormDataPart("taskId", String.valueOf(taskId))
                .addFormDataPart("chunkFileSize", String.valueOf(bytesTemp.length))
                .addFormDataPart("chunkFileMd5", new String(HexEncoder.encode(MessageDigests.get("MD5").digest(bytesTemp))))
                .addFormDataPart("chunkFileNo", String.valueOf(chunkNo))
                .setType(MultipartBody.FORM)
                .build();
        return api.uploadChunk(accTk, bodyStr.parts());


    }

    /**
     * The outcome goes to a fresh ResultCallback2; nothing is returned to the caller.
     */
    public static void reportConvertMonitor(String voiceId) {
        subscribe(api.reportConvertMonitor(new ConvertMonitorRequest(voiceId)), new ResultCallback2<>());
    }

    /**
     * 上报弹窗信息结果
     */
    public static void reportPopupRecord(ReportPopupRecordRequest request, ApiCallback callback) {
        RequestBody requestBodyInfo = RequestBody.create(AsrUtils.toMediaType("application/json"), toJson(request));
        subscribe(api.reportPopupRecord(requestBodyInfo), callback);
    }

    /**
     * 查询弹窗配置信息
     */
    public static void queryAlertConfig(String appId, String packName, ApiCallback callback) {
        Observable<HttpResultEntity<AlertConfig>> observable;
        Map<String, Object> params = new HashMap<>();
        params.put("status", packName);
        params.put("configId", "1");
        // A non-empty appId selects the update endpoint and is added as "id"; a null or empty
        // appId selects create. Example: appId "" and packName "p" send status "p" and configId
        // "1" to createAlertConfig.
        if (!TextUtils.isEmpty(appId)) {
            params.put("id", appId);
            RequestBody bodyStr = RequestBody.create(AsrUtils.toMediaType("application/json"), toJson(params));
            observable = api.updateAlertConfig(bodyStr);
        } else {
            RequestBody bodyStr = RequestBody.create(AsrUtils.toMediaType("application/json"), toJson(params));
            observable = api.createAlertConfig(bodyStr);
        }
        subscribe(observable, callback);
    }

    /**
     * 保存语音导入名称
     */
    public static void renameVoice(String id, String voiceName, ApiCallback callback) {
        Observable<HttpResultEntity<String>> observable = api.updateImportVoiceName(new UpdateImportVoiceName(id, voiceName));
        // Runs only when the response code is "200" (see subscribeChecked). It renames matching
        // local records and passes the response on unchanged.
        Function transformer = value -> {
            updateLocalVoiceName(id, voiceName, value);
            return value;
        };
        subscribeChecked(observable, transformer, callback);
    }

    /**
     * 上传录音语音到服务器
     */
    public static void uploadRecordAudio(RecordAudioRequest request, ApiCallback callback) {
        RequestBody requestBodyInfo = RequestBody.create(AsrUtils.toMediaType("application/json"), toJson(request));
        // The map step sits before observeOn hands off to the main thread, so the local save does
        // not run on the main thread. That is why RecordUploadedTask is posted to the UI thread
        // explicitly, after the save.
        Function<HttpResultEntity<String>, Object> transformer = new Function<HttpResultEntity<String>, Object>() {
            @Override
            public Object apply(HttpResultEntity<String> value) throws Exception {
                // getResult() of the upload response is the server id, stored locally as both the
                // voice id and the record id.
                saveRecordLocally(request, value.getResult());
                ThreadUtils.runOnUiThread(new RecordUploadedTask(request));

                return value;
            }
        };
        subscribeChecked(api.uploadRecordAudio(requestBodyInfo), (Function) transformer, callback);
    }

    /**
     * Each of the first three steps sits in its own try block, so a failure is printed and the
     * next step still runs. The final name update is outside any try, so its exception reaches the
     * map step and the callback as an error.
     */
    public static void saveRecordLocally(RecordAudioRequest request, String result) {
        try {
            AudioRecordCache cache = RecordRepository.queryAudioRecordCache(request.getAppFileID());
            // When a cached recording exists for this app file, the cache takes the new name (if
            // any) and the server id. It is then saved as a convert record marked as no longer
            // having an audio cache.
            if (cache != null) {
                if (!TextUtils.isEmpty(request.getVoiceName())) {
                    cache.setVoiceName(request.getVoiceName());
                }
                cache.setVoiceId(result);
                ConvertRecordEntity convertRecordEntity = cache.createConvertRecordEntity();
                convertRecordEntity.setHaveAudioRecordCache(false);
                RecordRepository.saveConvertRecord(convertRecordEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A link from the server id to the app file id is written only when both are
            // non-empty.
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(request.getAppFileID())) {
                LinkNativeRecordEntity linkRecordEntity = new LinkNativeRecordEntity();
                linkRecordEntity.setId(result);
                linkRecordEntity.setAppFileID(request.getAppFileID());
                RecordRepository.saveLinkNativeRecord(linkRecordEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reuses the first record found for the server id, or starts a new one; setId then
            // gives it the same id either way.
            List<ConvertRecordEntity> listConvertRecordEntity = RecordRepository.queryConvertRecords(result, 1);
            ConvertRecordEntity convertRecordEntity = null;
            if (listConvertRecordEntity.isEmpty()) {
                convertRecordEntity = new ConvertRecordEntity();
            } else {
                convertRecordEntity = listConvertRecordEntity.get(0);
            }

            convertRecordEntity.setId(result);
            // Only fields the request actually carries overwrite the record: a non-null status; a
            // non-empty name, app file id or size; and a positive voice time. A zero or negative
            // time keeps the stored value.
            if (request.getVoiceStatus() != null) {
                convertRecordEntity.setVoiceStatus(request.getVoiceStatus());
            }
            convertRecordEntity.setUserId(AsrUtils.getCurrentUserToken());
            if (!TextUtils.isEmpty(request.getVoiceName())) {
                convertRecordEntity.setVoiceName(request.getVoiceName());
            }

            if (!TextUtils.isEmpty(request.getAppFileID())) {
                convertRecordEntity.setAppFileID(request.getAppFileID());
            }

            if (request.getVoiceTime() > 0) {
                convertRecordEntity.setVoiceTime(request.getVoiceTime());
            }
            if (!TextUtils.isEmpty(request.getFileSize())) {
                convertRecordEntity.setFileSize(request.getFileSize());
            }
            // createTime is stamped only when empty, so saving an existing record again keeps its
            // first creation time.
            if (TextUtils.isEmpty(convertRecordEntity.getCreateTime())) {
                convertRecordEntity.setCreateTime(DateFormats.formatDateTime(new Date()));
            }

            convertRecordEntity.setType(1);
            convertRecordEntity.setRecordType(2);
            RecordRepository.saveConvertRecord(convertRecordEntity);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This write uses request.getId() rather than the server id used in the steps above.
        if (!TextUtils.isEmpty(request.getVoiceName())) {
            RecordRepository.updateVoiceName(request.getVoiceName(), request.getId());
        }
    }

    public static void submitEvaluate(AppraiseRequest mAppraiseRequest, ApiCallback callback) {
        RequestBody requestBodyInfo = RequestBody.create(MediaType.parse("application/json"), toJson(mAppraiseRequest));
        subscribe(api.submitEvaluate(requestBodyInfo), callback);
    }

    public static void fetchDetail(String id, ApiCallback callback) {
        subscribe(api.fetchDetail(id), callback);
    }

    /**
     * The tag goes only to TaggedCallbackObserver; the request itself sends just currentPage and
     * pageSize.
     */
    public static void fetchVoiceWithTag(String currentPage, String tag, String pageSize, ApiCallback callback) {
        subscribeWithTag(tag, api.fetchVoices(currentPage, pageSize), callback);
    }

    public static void fetchAll(ResultCallback2 callback) {
        subscribe(api.fetchAll(), callback);
    }

    public static void fetchPartWithTag(String id, String tag, String pageSize, ApiCallback callback) {
        subscribeWithTag(tag, api.fetchPart(id, pageSize), callback);
    }

    public static void queryById(String id, ApiCallback callback) {
        subscribe(api.queryById(id), callback);
    }

    public static void queryWithTag(String id, String tag, String pageSize, Integer topId, ApiCallback callback) {
        subscribeWithTag(tag, api.queryVoicesWithTop(id, pageSize, topId), callback);
    }

    public static void queryByTwoIds(String id, String id2, ApiCallback callback) {
        subscribe(api.queryByIds(id, id2), callback);
    }

    public static void queryByTwoKeys(String id, String tag, String pageSize, ApiCallback callback) {
        subscribeWithTag(tag, api.queryByKeys(id, pageSize), callback);
    }

    public static void deleteById(String id, ApiCallback callback) {
        subscribe(api.deleteById(id), callback);
    }

    public static void removeRecord(String id, ApiCallback callback) {
        subscribe(api.removeRecord(id), callback);
    }

    /**
     * String.valueOf turns a null argument into the text "null". LinkedHashMap keeps convertIds
     * before listConvertIds in the JSON.
     */
    public static void deleteConverts(String recordList, String listStr, ApiCallback callback) {
        // 通过 Gson 生成请求体，避免 id 中的引号破坏 JSON
        Map<String, String> bodyMap = new LinkedHashMap<>();
        bodyMap.put("convertIds", String.valueOf(recordList));
        bodyMap.put("listConvertIds", String.valueOf(listStr));
        String bodyStr = toJson(bodyMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyStr);
        subscribe(api.deleteConverts(body), callback);
    }

    public static void createUploadTask(double width, long totalSize, int currentPage, int type, String userId, String appId, ApiCallback callback) {
        // All arguments are sent as strings, with a fixed "0" in the fifth position. A double
        // width such as 2 becomes "2.0".
        subscribe(api.createUploadTask(String.valueOf(width), String.valueOf(totalSize),
                String.valueOf(currentPage), String.valueOf(type),
                "0", String.valueOf(userId), String.valueOf(appId)), callback);

    }

    public static Call<ResponseBody> buildSignedCall(String sdkKey, String sdkToken, int currentPage, String userId) {
        // The signature is computed before smapUid is swapped for its encrypted form, so it covers
        // the plain userId while the body carries the encrypted one.
        Map<String, Object> params = buildBaseParams(sdkKey, currentPage, userId);
        String signature = signParams(params, sdkToken);

        final StringBuilder sbTep = new StringBuilder()
                .append("param:")
                .append(toJson(params))
                .append("<------>")
                .append(userId);
        params.put("smapUid", rsaEncrypt(userId, AppConfig2.rsaTransformation()));

        sbTep.append("param:")
                .append(toJson(params));

        RequestBody bd = RequestBody.create(MediaType.parse("application/json"), toJson(params));

        // Returns the Call unexecuted; the caller runs it and reads the raw ResponseBody.
        return api.postSignedForBody(signature, bd);
    }

    /**
     * Uses the same parameters, signing and encryption as buildSignedCall, but sends the request
     * through subscribe, so the result reaches callback on the main thread.
     */
    public static void postSignedRequest(String sdkKey, String sdkToken, int currentPage, String userId, ResultCallback2 callback) {
        Map<String, Object> params = buildBaseParams(sdkKey, currentPage, userId);
        String signature = signParams(params, sdkToken);

        final StringBuilder sbTep = new StringBuilder()
                .append("param:")
                .append(toJson(params))
                .append("<------>")
                .append(userId);
        params.put("smapUid", rsaEncrypt(userId, AppConfig2.rsaTransformation()));

        sbTep.append("param:")
                .append(toJson(params));

        RequestBody bd = RequestBody.create(MediaType.parse("application/json"), toJson(params));

        subscribe(api.postSigned(signature, bd), callback);
    }

    public static void reportData(DataReportRequest request, ApiCallback callback) {
        RequestBody requestBodyInfo = RequestBody.create(AsrUtils.toMediaType("application/json"), toJson(request));
        subscribe(api.reportData(requestBodyInfo), callback);
    }

    public static void reportPopupInfo(PopupInfoRequest info, ApiCallback callback) {
        RequestBody requestBodyInfo = RequestBody.create(AsrUtils.toMediaType("application/json"), toJson(info));
        subscribe(api.reportPopupInfo(requestBodyInfo), callback);
    }

    public static void saveQuickVoice(VoiceQuickEntity info, ApiCallback callback) {
        RequestBody requestBodyInfo = RequestBody.create(AsrUtils.toMediaType("application/json"), toJson(info));
        subscribe(api.saveQuickVoice(requestBodyInfo), callback);
    }

    public static void renameConvertRecords(final String voiceId, final String voiceName, ApiCallback callback) {

        Observable<HttpResultEntity<String>> observable = api.updateVoiceName(voiceId, voiceName);
        // Behaves like the lambda in renameVoice: on code "200" the local names are updated and
        // the response passes through.
        Function transformer = new Function() {
            @Override
            public Object apply(Object value) {
                updateLocalVoiceName(voiceId, voiceName, value);
                return value;
            }
        };
        subscribeChecked(observable, transformer, callback);
    }

    public static void reportHandleStatus(final String convertId, final String handleStatus) {
        // The body wraps a single entry in a list, historyList holding one object with userId,
        // createTime, handleStatus and convertId, where createTime is in epoch milliseconds.
        // HashMap leaves the key order inside each object unspecified.
        Map map = new HashMap();

        map.put("userId", AsrUtils.getUserId());
        map.put("createTime", System.currentTimeMillis());
        map.put("handleStatus", handleStatus);
        map.put("convertId", convertId);
        List list = new ArrayList();
        list.add(map);
        Map paramsMap = new HashMap();
        paramsMap.put("historyList", list);

        String postParams = toJson(paramsMap);
        RequestBody requestBody = RequestBody.create(AsrUtils.toMediaType("application/json"), postParams);
        subscribe(api.reportHandleStatus(requestBody), new ResultCallback2<>());
    }

    public static void submitAppraise(AppraiseRequest mAppraiseRequest, ApiCallback callback) {
        RequestBody requestBodyInfo = RequestBody.create(MediaType.parse("application/json"),
                toJson(mAppraiseRequest));
        subscribe(api.submitAppraise(requestBodyInfo), callback);
    }

    public static void saveEvaluate(SaveEvaluateRequest mAppraiseRequest, ApiCallback callback) {
        RequestBody requestBodyInfo = RequestBody.create(MediaType.parse("application/json"),
                toJson(mAppraiseRequest));
        subscribe(api.saveEvaluate(requestBodyInfo), callback);
    }

    public static String signParams(Map<String, Object> map, String pwd) {
        // Only these seven keys are signed, and only those present in map; any other key in map is
        // left out of the signature.
        final String[] keys = new String[]{"appid",
                "appType",
                "packageName",
                "packageSign",
                "smapUid",
                "sdkVersion",
                "userType"
        };
        Map<String, Object> singParams = new HashMap<>();
        for (String key : keys) {
            if (map.containsKey(key)) {
                singParams.put(key, map.get(key));
            }
        }
        String result = null;
        try {
            // The TreeMap passes the pairs to SignUtils.sign in ascending key order. Any
            // exception, including a null result reaching trim(), is printed and null is returned
            // as the signature.
            result = SignUtils.sign(new TreeMap<String, Object>(singParams), pwd);
            result = result.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Map<String, Object> buildBaseParams(String sdkKey, int currentPage, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", sdkKey);
        params.put("appType", 2);
        String packName;
        String packMD5;
        // The running app's package name and signing MD5 are used only when both
        // AsrConfig.packageName and AsrConfig.lastUserId are empty. Otherwise the configured pair
        // is used, with lastUserId sent as packageSign.
        if (AsrConfig.packageName.isEmpty() && AsrConfig.lastUserId.isEmpty()) {
            packName = AppContext.get().getPackageName();
            packMD5 = SignUtils.getSignatureMd5(AppContext.get());
        } else {
            packName = AsrConfig.packageName;
            packMD5 = AsrConfig.lastUserId;
        }
        params.put("packageName", packName);
        params.put("packageSign", packMD5);
        // The plain userId goes in here; callers replace it with the encrypted value only after
        // signing.
        params.put("smapUid", userId);
        params.put("sdkVersion", AppConfig2.sdkVersion);
        // userType carries the currentPage argument, while appType is always 2.
        params.put("userType", currentPage);

        return params;
    }

    public static String rsaEncrypt(String data, String transformation) {
        // A fixed Base64 constant is decoded into the key bytes. The UTF-8 bytes of data are
        // encrypted with them under the given transformation, and the cipher output is returned
        // Base64-encoded.
        byte[] keyBytes = Base64Codec.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCr2Oo+oerYdi/y5dQ84x+2/82cQsQeQ4oKJAdPaFJf6Txz2Z5XQ/HSrmOAn42399BdZbSbZnxSosK37w0dbC9ww57Nl9KTO3+dJ8uSMoCMEuk8niolnMQPiU9SGjq2GVZah6f3BGhBmlkAUVmOOU7ERDfnrvEUdtn4WbbuCMHF5wIDAQAB"
                .toCharArray());
        return String.valueOf(Base64Codec.encode(RsaCipher.encrypt(data.getBytes(StandardCharsets.UTF_8),
                keyBytes, transformation)));
    }

    /**
     * Returns value unchanged so it can serve directly as a map step. The two local stores are
     * updated in separate try blocks, so a failure on the convert records still lets the
     * ResultVoice update run.
     */
    public static Object updateLocalVoiceName(String voiceId, String voiceName, Object value) {
        try {

            // Every record returned for voiceId is renamed and saved one by one; an empty list
            // changes nothing.
            List<ConvertRecordEntity> listConvertRecordEntity = RecordRepository.queryConvertRecords(voiceId, 0);

            for (ConvertRecordEntity convertRecordEntity : listConvertRecordEntity) {
                convertRecordEntity.setVoiceName(voiceName);
                RecordRepository.saveConvertRecord(convertRecordEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            ResultVoice resultVoice = RecordRepository.queryResultVoice(voiceId);
            if (resultVoice != null) {
                resultVoice.setVoiceName(voiceName);

                RecordRepository.saveResultVoice(resultVoice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String toJson(Object obj) {
        // A null object gives an empty body string rather than the JSON text "null".
        if (obj == null) {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * 处理并发起请求，返回码为 "200" 时先经 handler 转换结果。
     *
     * @param src      请求数据源
     * @param handler  成功时的转换
     * @param callback 请求回调接口
     */
    public static void subscribeChecked(Observable src, final Function<HttpResultEntity, HttpResultEntity> handler, ApiCallback callback) {
        // Only the code "200" runs handler. Any other code, including null, since equals is called
        // on the literal, passes unchanged to callback. An exception from handler ends the stream
        // and reaches the observer as an error. Unlike subscribe, no unsubscribeOn is set here.
        src.map(new Function<HttpResultEntity, HttpResultEntity>() {
                    @Override
                    public HttpResultEntity apply(HttpResultEntity value) throws Exception {
                        if ("200".equals(value.getCode())) {
                            return handler.apply(value);
                        } else {
                            return value;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

    public static void subscribeWithTag(String tag, Observable src, ApiCallback callback) {
        // Uses the same threading as subscribe, but the observer is also built with tag.
        src.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaggedCallbackObserver(callback, tag));
    }

    public static void subscribe(Observable src, ApiCallback callback) {
        // The request is subscribed to and disposed of on io. Results and errors are delivered on
        // the main thread to a CallbackObserver wrapping callback.
        src.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<>(callback));
    }

}
