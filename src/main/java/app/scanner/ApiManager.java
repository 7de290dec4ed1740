package app.scanner;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import unnamed.ApiCallback;

/**
 * The scanner server's calls as the screens and engines make them: sign-in, usage reports, tags,
 * task files, evaluation and popups. Each asynchronous call runs on an io thread and reports to its
 * callback on the main thread; an answer whose code is not "200" goes to onFail.
 */
public class ApiManager {
    /**
     * The server interface. CloudScannerInit's UAT overload replaces it by reflection.
     */
    public static UploadApi a = ApiClientFactory.getInstance().restClient.create(UploadApi.class);
    public static final Gson gson = new Gson();
    public static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return ApiClientFactory.getInstance().restClient;
    }

    public static UploadApi getApi() {
        return a;
    }

    public static UploadApi getApiService() {
        return a;
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static String toJson2(Object o) {
        return gson.toJson(o);
    }

    public static RequestBody jsonBody(Object o) {
        return RequestBody.create(MediaType.parse("application/json"), o instanceof String ? (String) o : toJson2(o));
    }

    /**
     * Subscribes an answer of the server: its result goes to onResult when the code is "200".
     */
    public static <T> void subscribe(Observable<ApiResponse<T>> observable, ResultCallback4 callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestObserver<>(callback));
    }

    /**
     * Subscribes a value already taken out of the answer: it goes to onResult as it is.
     */
    public static <T> void deliver(Observable<T> observable, Scheduler scheduler, final ResultCallback4 callback) {
        observable.subscribeOn(scheduler == null ? Schedulers.io() : scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        callback.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T t) {
                        callback.onResult(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callback.onFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    /*************************************** 鉴权 ***************************************/

    /**
     * The sign-in body: the app, its package, the user and the SDK version.
     */
    public static String signInBody(String appId, int userType, String sMapUid) {
        Map<String, Object> params = new TreeMap<>();
        params.put("appId", appId);
        params.put("packageName", FileUtils.getAppContext().getPackageName());
        params.put("sMapUid", sMapUid);
        params.put("sdkVersion", "cloud_scanner_Android_3.1.9.1");
        params.put("tenantCode", AppUtils.tenantCode);
        params.put("userType", userType);
        return toJson2(params);
    }

    /**
     * The signature header: md5 of the body followed by the app key.
     */
    public static String sign(String body, String appKey) {
        return AppUtils.md5(body + appKey);
    }

    /**
     * Signs in (the encrypted-uid form, newAuthenticationV2) and hands the login to the callback.
     */
    public static void postSignedJson(String appId, String appKey, int userType, String sMapUid, TypedHolder<LoginInfo> callback) {
        String body = signInBody(appId, userType, sMapUid);
        signIn(getApi().authenticateV2Sdk(sign(body, appKey), jsonBody(body)), callback);
    }

    /**
     * Signs in with the plain form (authentication).
     */
    public static void postSignedWithCallback(String appId, String appKey, int userType, String sMapUid, TypedHolder<LoginInfo> callback) {
        String body = signInBody(appId, userType, sMapUid);
        signIn(getApi().authenticate(sign(body, appKey), jsonBody(body)), callback);
    }

    public static void signIn(Observable<ApiResponse<LoginInfo>> observable, final TypedHolder<LoginInfo> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<LoginInfo>((ApiCallback) callback));
    }

    /**
     * The sign-in as a call to run on the current thread (ticket refresh).
     */
    public static Call<ResponseBody> buildSignedRequest(String appId, String appKey, int userType, String sMapUid) {
        String body = signInBody(appId, userType, sMapUid);
        return getApi().requestAuthV2(sign(body, appKey), jsonBody(body));
    }

    public static Call<ResponseBody> buildSignedBody(String appId, String appKey, int userType, String sMapUid) {
        String body = signInBody(appId, userType, sMapUid);
        return getApi().authenticateRx(sign(body, appKey), jsonBody(body));
    }

    /*************************************** 上报 ***************************************/

    public static void submitTask(ReportTask task, ResultCallback4 callback) {
        subscribe(getApi().reportEvent(jsonBody(task)), callback);
    }

    public static void reportWordCount(String frontTaskId, int wordCount) {
        Map<String, Object> body = new HashMap<>();
        body.put("frontTaskId", frontTaskId);
        body.put("wordCount", wordCount);
        subscribe(getApi().updateTranslate(jsonBody(body)), new EmptyCallback<String>());
    }

    /*************************************** 弹窗 ***************************************/

    public static void submitRecord(AppPopupConfig request, ResultCallback4 callback) {
        subscribe(getApi().getPopup(jsonBody(request)), callback);
    }

    public static void reportEvent(AppPopupConfig request, ResultCallback4 callback) {
        subscribe(getApi().reportPopupRecord(jsonBody(request)), callback);
    }

    public static void submitFeedback(AppPopupConfig request, ResultCallback4 callback) {
        subscribe(getApi().reportPopupRecord(jsonBody(request)), callback);
    }

    /*************************************** 评价 ***************************************/

    public static void fetchByType(int type, ResultCallback4 callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        subscribe(getApi().checkEvaluated(jsonBody(body)), callback);
    }

    public static void getEvaluateInfo(String taskId, int type, ResultCallback4 callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        body.put("type", type);
        subscribe(getApi().reportEvaluatePopup(jsonBody(body)), callback);
    }

    public static void submitEvaluate(long evaluateId, int level, String taskId, ResultCallback4 callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("evaluateId", evaluateId);
        body.put("level", level);
        body.put("taskId", taskId);
        subscribe(getApi().saveEvaluate(jsonBody(body)), callback);
    }

    /**
     * The feedback tags of an AI analysis: type 0 for dislike options, 1 for like options.
     */
    public static void loadReviewOptions(int type, ResultCallback4 callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        subscribe(getApi().getAiCommentTypes(jsonBody(body)), callback);
    }

    /**
     * Sends the feedback on an AI analysis (backId is the server's analysis id): type 1 like, 0 dislike.
     */
    public static void submitAiRecord(String taskId, String backId, List<String> tagIds, int type, String summary, ResultCallback4 callback) {
        long analysisId = backId == null ? 0 : Long.parseLong(backId);
        subscribe(getApi().submitAiComment(new AiAnalyseAppraiseRequestEntity(taskId, analysisId, new java.util.ArrayList<>(tagIds), type, summary, 0)), callback);
    }

    /*************************************** 查重 ***************************************/

    /**
     * Sends a plagiarism-check record's PDF to the check service: a token for the app, then the
     * file under the record's name. The first task id comes back as a SUCCESS result; an answer
     * refused for the user's rights gives NO_PERMISSION.
     */
    public static void submitPdfSign(final DocumentRecord record, ResultCallback4 callback) {
        final String appId = AppUtils.getAppId();
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String sign = AppUtils.md5(appId + timestamp);
        final java.io.File pdf = new java.io.File(record.getPdfPath());
        deliver(getApi().getToken(appId, timestamp, sign, record.getEmpId()).flatMap(token -> {
            if (!"200".equals(token.getCode())) {
                throw new java.io.IOException(token.getMessage());
            }
            Map<String, RequestBody> names = new HashMap<>();
            names.put("reportName", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(record.getPdfName())));
            List<okhttp3.MultipartBody.Part> files = java.util.Collections.singletonList(okhttp3.MultipartBody.Part.createFormData("file", pdf.getName(),
                    RequestBody.create(MediaType.parse("application/pdf"), pdf)));
            return getApi().submitRepeatCheckTask(appId, token.getResult(), timestamp, sign, names, files);
        }).map(answer -> {
            if ("200".equals(answer.getCode()) && answer.getResult() != null && answer.getResult().length > 0) {
                return new PartyPlagiarismCheckResult(answer.getResult()[0], PartyCheckResultDialog.ResultState.SUCCESS);
            }
            if ("403".equals(answer.getCode())) {
                return new PartyPlagiarismCheckResult(null, PartyCheckResultDialog.ResultState.NO_PERMISSION);
            }
            throw new java.io.IOException(answer.getMessage());
        }), null, callback);
    }

    /**
     * Reports how a plagiarism-check submission ended; nothing waits for the answer.
     */
    public static void reportSignState(PartyCheckResultDialog.ResultState state, DocumentRecord record) {
        FrontTaskInfo info = new FrontTaskInfo();
        info.setFrontTaskId(record.getFontTaskId());
        info.setState(state.name());
        info.setTargetUserId(record.getTargetUserId());
        info.setType(String.valueOf(record.getType()));
        getApi().updateDuplicateCheck(info).subscribeOn(Schedulers.io()).onErrorReturnItem(new ApiResponse()).subscribe();
    }

    /*************************************** 标签 ***************************************/

    public static Observable<ApiResponse<String>> createTag(TagEntity tag) {
        return getApi().addTag(jsonBody(tag));
    }

    public static void createTagMapped(TagEntity tag, Function<ApiResponse, ApiResponse> mapper, ResultCallback4 callback) {
        subscribeMapped(getApi().addTag(jsonBody(tag)), mapper, callback);
    }

    public static void updateTagMapped(TagEntity tag, Function<ApiResponse, ApiResponse> mapper, ResultCallback4 callback) {
        subscribeMapped(getApi().updateTag(jsonBody(tag)), mapper, callback);
    }

    public static void deleteTagsMapped(Long[] tagIds, Function<ApiResponse, ApiResponse> mapper, ResultCallback4 callback) {
        UpdateParam param = new UpdateParam();
        param.setParam(tagIds);
        subscribeMapped(getApi().deleteTags(jsonBody(param)), mapper, callback);
    }

    public static void sortTagsMapped(Long[] tagIds, Function<ApiResponse, ApiResponse> mapper, ResultCallback4 callback) {
        UpdateParam param = new UpdateParam();
        param.setParam(tagIds);
        subscribeMapped(getApi().sortTags(jsonBody(param)), mapper, callback);
    }

    /**
     * The user's tags, passed through mapper (which stores them) before the callback.
     */
    public static void requestMapped(Function<ApiResponse, ApiResponse> mapper, ResultCallback4 callback) {
        subscribeMapped(getApi().getUserTags(), mapper, callback);
    }

    public static <T> void subscribeMapped(Observable<ApiResponse<T>> observable, Function<ApiResponse, ApiResponse> mapper, ResultCallback4 callback) {
        subscribe(observable.map(response -> (ApiResponse<T>) mapper.apply(response)), callback);
    }

    /**
     * Sets the tags of a cloud task.
     */
    public static Call<ApiResponse<String>> updateTagIds(String taskId, List<Long> tagIds) {
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        body.put("tagIds", tagIds);
        return getApi().updateTaskTag(jsonBody(body));
    }

    /*************************************** 文件 ***************************************/

    /**
     * One page of the user's cloud tasks, passed through mapper (which merges them into the local
     * list) before the callback. The callback gets the page: from a mapper that hands the answer
     * back, the answer's page (an empty one when it has none).
     */
    public static void submitPageQuery(PageQuery query, Function<ApiResponse, ?> mapper, ResultCallback4 callback) {
        deliver(getApi().getScanTaskPage(query).map(response -> {
            Object mapped = mapper.apply(response);
            if (mapped instanceof ApiResponse) {
                mapped = ((ApiResponse) mapped).getResult();
            }
            return mapped != null ? mapped : new PageResult<ScanTask>();
        }), null, callback);
    }

    public static Call<ApiResponse<List<ScanFileInfo>>> fetchTagsById(Long taskId) {
        return getApi().getScanFilesRx(taskId);
    }

    public static UploadApi getService() {
        return a;
    }

    public Observable<ApiResponse<Boolean>> renameTask(long id, String name, String frontUpdateTime) {
        return getApi().renameScanTask(id, name, frontUpdateTime);
    }

    /**
     * The files of a cloud task, turned into a list by transformer.
     */
    public static void fetchByIdMapped(long taskId, Function<ApiResponse, List> transformer, ResultCallback4 callback) {
        deliver(getApi().getScanFiles(taskId).map(transformer), null, callback);
    }

    /**
     * Downloads one file; transformer saves it and returns the page it belongs to.
     */
    public static void requestByKey(Scheduler scheduler, String fileId, Function<Response<ResponseBody>, ScanImage> transformer, ResultCallback4 callback) {
        deliver(getApi().downloadScanFile(fileId).map(transformer), scheduler, callback);
    }
}
