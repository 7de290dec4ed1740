/*
 * Declares the speech server's calls as Retrofit endpoints, each returning an RxJava Observable of
 * an HttpResultEntity that wraps the payload, except postSignedForBody, which returns a raw Call.
 * Paths are relative, so the base URL of the Retrofit instance decides the host. Requests carry
 * query strings, a typed or untyped body serialized by the configured converter, a prebuilt
 * RequestBody, or multipart parts for chunk upload. Several methods share one endpoint and differ
 * only in name or body type.
 */
package unnamed;

import com.evledex.asrsdk.bean.AlertConfig;
import com.evledex.asrsdk.bean.AstTranslateStatusListEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.UploadTaskInfo;
import com.evledex.asrsdk.bean.ast.ConvertMonitorRequest;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.HotWordResult;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import com.evledex.asrsdk.bean.ast.UpdateImportVoiceName;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The speech server's REST interface, relative to AppConfig2.baseUrl.
 */
public interface DispatchApi {

    // records

    @POST("cmmo-voice/voice/createRealtime")
    Observable<HttpResultEntity<String>> createRealtimeVoice(@Body RequestBody body);

    /**
     * Same endpoint as the RequestBody overload below; here the converter serializes the
     * RecordAudioRequest.
     */
    @POST("cmmo-voice/voice/create")
    Observable<HttpResultEntity<String>> createVoice(@Body RecordAudioRequest request);

    /**
     * The caller builds this body, so its content type and encoding are already fixed.
     */
    @POST("cmmo-voice/voice/create")
    Observable<HttpResultEntity<String>> createVoice(@Body RequestBody body);

    /**
     * The id goes into the query string; the reply payload is a plain string.
     */
    @GET("cmmo-voice/voice/deleteRealtime")
    Observable<HttpResultEntity<String>> deleteRealtimeVoice(@Query("id") String voiceId);

    @GET("cmmo-voice/voice/delete")
    Observable<HttpResultEntity<String>> deleteVoice(@Query("id") String voiceId);

    /**
     * Same endpoint as the typed overload below, for callers that build the body themselves.
     */
    @POST("cmmo-voice/voice/uploadRecordAudio")
    Observable<HttpResultEntity<String>> uploadRecordAudio(@Body RequestBody body);

    /**
     * Lets the converter serialize a RecordAudioRequest instead.
     */
    @POST("cmmo-voice/voice/uploadRecordAudio")
    Observable<HttpResultEntity<String>> uploadRecordAudio(@Body RecordAudioRequest request);

    @POST("cmmo-voice/voice/updateLiveVoice")
    Observable<HttpResultEntity<String>> updateLiveVoice(@Body RequestBody body);

    /**
     * Both values go into the query string, which Retrofit URL-encodes, so a name with spaces or
     * Chinese text arrives intact.
     */
    @GET("cmmo-voice/voice/updateVoiceName")
    Observable<HttpResultEntity<String>> updateVoiceName(@Query("id") String voiceId, @Query("voiceName") String voiceName);

    @POST("cmmo-voice/voice/updateImportVoiceName")
    Observable<HttpResultEntity<String>> updateImportVoiceName(@Body UpdateImportVoiceName body);

    /**
     * Paging values are sent as text; currentPage 1 and pageSize 20 become
     * currentPage=1&pageSize=20.
     */
    @GET("cmmo-voice/voice/list")
    Observable<HttpResultEntity<List<ConvertRecordEntity>>> fetchVoices(@Query("currentPage") String currentPage, @Query("pageSize") String pageSize);

    @GET("cmmo-voice/voice/listPart")
    Observable<HttpResultEntity<List<ConvertRecordEntity>>> fetchPart(@Query("id") String id, @Query("pageSize") String pageSize);

    /**
     * Retrofit omits a query parameter whose value is null, so a null topId sends only id and
     * pageSize.
     */
    @GET("cmmo-voice/voice/listTop")
    Observable<HttpResultEntity<List<ConvertRecordEntity>>> queryVoicesWithTop(@Query("id") String id, @Query("pageSize") String pageSize, @Query("topId") Integer topId);

    @GET("cmmo-voice/voice/listByKey")
    Observable<HttpResultEntity<List<ConvertRecordEntity>>> queryByKeys(@Query("key") String key, @Query("pageSize") String pageSize);

    /**
     * ids is a single string; putting several ids into it is up to the caller.
     */
    @GET("cmmo-voice/voice/queryById")
    Observable<HttpResultEntity<List<ConvertRecordEntity>>> queryById(@Query("ids") String ids);

    /**
     * Calls the quick-note delete endpoint, not the voice one.
     */
    @GET("cmmo-voice/quick/delete")
    Observable<HttpResultEntity<String>> deleteById(@Query("id") String id);

    /**
     * Issues a GET on the file task query endpoint with the task id and yields that task's
     * UploadTaskInfo.
     */
    @GET("cmmo-voice/file/queryTask")
    Observable<HttpResultEntity<UploadTaskInfo>> removeRecord(@Query("id") String taskId);

    /**
     * Posts to the conversion status query endpoint and returns a status list entity.
     */
    @POST("cmmo-voice/voice-convert/queryStatus")
    Observable<HttpResultEntity<AstTranslateStatusListEntity>> deleteConverts(@Body RequestBody body);

    /**
     * Returns the saved quick note as a VoiceQuickEntity.
     */
    @POST("cmmo-voice/quick/save")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.VoiceQuickEntity>> saveQuickVoice(@Body RequestBody body);

    // chunks

    @Multipart
    @POST("cmmo-voice/file/uploadChunk")
    Observable<HttpResultEntity<UploadTaskInfo>> uploadChunk(@Header("accessToken") String accessToken, @Part List<MultipartBody.Part> parts);

    // conversion status

    @POST("cmmo-voice/voice-convert/updateLiveStatus")
    Observable<HttpResultEntity<String>> updateLiveStatus(@Body RequestBody body);

    /**
     * Starts live conversion; the body's fields are set by the caller.
     */
    @POST("cmmo-voice/voice-convert/startLiveConvert")
    Observable<HttpResultEntity<String>> startLiveConvert(@Body RequestBody body);

    /**
     * Same status family as the live status update above, for non-live voices.
     */
    @POST("cmmo-voice/voice-convert/updateVoiceStatus")
    Observable<HttpResultEntity<String>> updateVoiceStatus(@Body RequestBody body);

    // config values and hot words

    @GET("cmmo-voice/config/value")
    Observable<HttpResultEntity<String>> queryByIds(@Query("type") String type, @Query("key") String key);

    /**
     * Same endpoint and parameters as queryByIds above and getConfigValue below; the value comes
     * back as raw text.
     */
    @GET("cmmo-voice/config/value")
    Observable<HttpResultEntity<String>> query(@Query("type") String type, @Query("key") String key);

    /**
     * Third name for the config value lookup, again returning raw text for the caller to parse.
     */
    @GET("cmmo-voice/config/value")
    Observable<HttpResultEntity<String>> getConfigValue(@Query("type") String type, @Query("key") String key);

    /**
     * fetchDetail and getHotWord both GET the hot word endpoint by type and return a
     * HotWordResult.
     */
    @GET("cmmo-voice/hotword/get")
    Observable<HttpResultEntity<HotWordResult>> fetchDetail(@Query("type") String type);

    @GET("cmmo-voice/hotword/get")
    Observable<HttpResultEntity<HotWordResult>> getHotWord(@Query("type") String type);

    // transcription time left

    @GET("cmmo-voice/duration/available")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ast.AstAvailableDurationVo>> getAvailableDuration(@Query("type") String type);

    // alert config

    @GET("cmmo-voice/alert/shown")
    Observable<HttpResultEntity<Boolean>> fetchAll();

    /**
     * Looks up one alert configuration by its configId.
     */
    @GET("cmmo-voice/alert/get")
    Observable<HttpResultEntity<AlertConfig>> getAlertConfig(@Query("configId") String configId);

    /**
     * Create and update both return the AlertConfig the server holds afterwards.
     */
    @POST("cmmo-voice/alert/create")
    Observable<HttpResultEntity<AlertConfig>> createAlertConfig(@Body RequestBody body);

    @POST("cmmo-voice/alert/update")
    Observable<HttpResultEntity<AlertConfig>> updateAlertConfig(@Body RequestBody body);

    // reports

    @POST("cmmo-voice/report/convertMonitor")
    Observable<HttpResultEntity<String>> reportConvertMonitor(@Body ConvertMonitorRequest request);

    /**
     * The report calls below post caller-built bodies; only popupInfo returns a typed payload.
     */
    @POST("cmmo-voice/report/data")
    Observable<HttpResultEntity<String>> reportData(@Body RequestBody body);

    @POST("cmmo-voice/report/popupRecord")
    Observable<HttpResultEntity<String>> reportPopupRecord(@Body RequestBody body);

    /**
     * Returns a PopupInfoEntity instead of a plain string.
     */
    @POST("cmmo-voice/report/popupInfo")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ast.PopupInfoEntity>> reportPopupInfo(@Body RequestBody body);

    @POST("cmmo-voice/report/handleStatus")
    Observable<HttpResultEntity<String>> reportHandleStatus(@Body RequestBody body);

    /**
     * Every value, including sizes and page, is sent as query text; nulls are left out of the URL.
     */
    @GET("cmmo-voice/file/createTask")
    Observable<HttpResultEntity<UploadTaskInfo>> createUploadTask(@Query("width") String width, @Query("totalSize") String totalSize,
                                                          @Query("currentPage") String currentPage, @Query("type") String type,
                                                          @Query("status") String status, @Query("userId") String userId,
                                                          @Query("appId") String appId);

    // evaluation

    @POST("cmmo-voice/evaluate/submit")
    Observable<HttpResultEntity<String>> submitEvaluate(@Body RequestBody body);

    /**
     * Posts to the is-evaluate endpoint and returns an IfCanAppraiseResult.
     */
    @POST("cmmo-voice/evaluate/isEvaluate")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ast.IfCanAppraiseResult>> submitAppraise(@Body RequestBody body);

    @POST("cmmo-voice/evaluate/save")
    Observable<HttpResultEntity<String>> saveEvaluate(@Body RequestBody body);

    // signed sdk calls

    @POST("cmmo-saas-sdk/sdk/authentication")
    Observable<HttpResultEntity<Object>> postSigned(@Header("sign") String signature, @Body RequestBody body);

    /**
     * Same endpoint and sign header as postSigned, but returns a Call, so the caller executes it
     * and reads the raw response body itself.
     */
    @POST("cmmo-saas-sdk/sdk/authentication")
    Call<ResponseBody> postSignedForBody(@Header("sign") String signature, @Body RequestBody body);

    // record lists, details and edits (the screens)

    @GET("cmmo-voice/voice/recent")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ast.AstMainRecordInfo>> getRecentRecords();

    /**
     * Same result type as getRecentRecords, for records still in progress.
     */
    @GET("cmmo-voice/voice/going")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ast.AstMainRecordInfo>> getGoingRecords();

    /**
     * The int arguments are written into the query as decimal text; the payload stays untyped as
     * Object for the caller to map.
     */
    @GET("cmmo-voice/voice/page")
    Observable<HttpResultEntity<Object>> getRecordList(@Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The AI version is sent under the query name aIVersion.
     */
    @GET("cmmo-voice/voice/detail")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ast.ResultVoice>> getVoiceDetail(@Query("id") String id, @Query("aIVersion") String aiVersion);

    /**
     * The edit endpoints from here to updateEditedVoice take caller-built bodies; all but
     * updateEditedVoice return an untyped payload.
     */
    @POST("cmmo-voice/voice/updateAudioVoice")
    Observable<HttpResultEntity<Object>> updateAudioVoice(@Body RequestBody body);

    @POST("cmmo-voice/voice/updateRecord")
    Observable<HttpResultEntity<Object>> updateRecord(@Body RequestBody body);

    @POST("cmmo-voice/voice/editorUpdateRecord")
    Observable<HttpResultEntity<Object>> editorUpdateRecord(@Body RequestBody body);

    @POST("cmmo-voice/voice/ownerEditRecord")
    Observable<HttpResultEntity<Object>> ownerEditRecord(@Body RequestBody body);

    @POST("cmmo-voice/voice/editSections")
    Observable<HttpResultEntity<Object>> editSections(@Body RequestBody body);

    @POST("cmmo-voice/voice/saveEditedVoice")
    Observable<HttpResultEntity<Object>> saveEditedVoice(@Body RequestBody body);

    @POST("cmmo-voice/voice/updateEditedVoice")
    Observable<HttpResultEntity<String>> updateEditedVoice(@Body RequestBody body);

    /**
     * Posts to the conversion restore endpoint and returns the restored record entity.
     */
    @POST("cmmo-voice/voice-convert/restore")
    Observable<HttpResultEntity<ConvertRecordEntity>> sendRequest(@Body RequestBody body);

    // AI tidy and minutes, translations

    @POST("cmmo-voice/ai/summary")
    Observable<HttpResultEntity<Object>> startSummary(@Body Object request);

    /**
     * Bodies here are plain objects, serialized by the converter as they are.
     */
    @POST("cmmo-voice/ai/textSort")
    Observable<HttpResultEntity<Object>> startTextSort(@Body Object request);

    /**
     * Returns the list of AI translation results, typed as ResultVoice.AiTranslateResultEntity.
     */
    @GET("cmmo-voice/ai/translateList")
    Observable<HttpResultEntity<List<com.evledex.asrsdk.bean.ast.ResultVoice.AiTranslateResultEntity>>> getAiTranslateList();

    /**
     * Returns translation progress as an AstAiTranslateResultEntity.
     */
    @POST("cmmo-voice/ai/translateStatus")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ast.AstAiTranslateResultEntity>> getTranslateStatus(@Body Object request);

    @POST("cmmo-voice/ai/export")
    Observable<HttpResultEntity<Object>> exportAiFile(@Body Object request);

    // hot words

    @GET("cmmo-voice/hotword/all")
    Observable<HttpResultEntity<List<String>>> queryAllHotWord();

    /**
     * Uploads hot words from a caller-shaped object; queryAllHotWord returns them as plain
     * strings.
     */
    @POST("cmmo-voice/hotword/upload")
    Observable<HttpResultEntity<Object>> uploadHotWords(@Body Object request);

    // contacts, combinations, dispatch, mail

    @GET("cmmo-voice/contacts/search")
    Observable<HttpResultEntity<List<com.evledex.asrsdk.bean.ContactUserEntity>>> searchContacts(@Query("key") String key, @Query("deptId") String deptId);

    /**
     * Returns contacts as ContactUserEntity items with no query parameters.
     */
    @GET("cmmo-voice/contacts/recent")
    Observable<HttpResultEntity<List<com.evledex.asrsdk.bean.ContactUserEntity>>> getContacts();

    /**
     * Same endpoint as getDeptContacts, sent without deptId.
     */
    @GET("cmmo-voice/contacts/dept")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ContactDeptListAndUserListEntity>> getDefaultDeptContacts();

    /**
     * Returns both the sub-departments and the users of deptId.
     */
    @GET("cmmo-voice/contacts/dept")
    Observable<HttpResultEntity<com.evledex.asrsdk.bean.ContactDeptListAndUserListEntity>> getDeptContacts(@Query("deptId") String deptId);

    @GET("cmmo-voice/combination/list")
    Observable<HttpResultEntity<List<com.evledex.asrsdk.bean.CombinationBean>>> getCombinations();

    /**
     * The reply payload is a string.
     */
    @POST("cmmo-voice/combination/save")
    Observable<HttpResultEntity<String>> saveCombination(@Body Object combination);

    @POST("cmmo-voice/dispatch/reject")
    Observable<HttpResultEntity<Object>> dispatchReject(@Body Object request);

    /**
     * The info object is sent as the JSON body.
     */
    @POST("cmmo-voice/mail/share")
    Observable<HttpResultEntity<Object>> shareWithEmail(@Body Object info);
}
