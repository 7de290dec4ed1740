/*
 * Declares the speech server's HTTP endpoints for Retrofit. Each method maps to one path and
 * returns an RxJava Observable that sends the request when subscribed. Most calls are wrapped in
 * HttpResultEntity. The export calls instead return a raw ResponseBody stream of the Word file,
 * and uploadFile takes a full URL on each call.
 */
package unnamed;

import com.evledex.asrsdk.bean.ContactUserEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ListResultEntity;
import com.evledex.asrsdk.bean.VoiceQuickEntity;
import com.evledex.asrsdk.bean.ast.AstAiOperationRequest;
import com.evledex.asrsdk.bean.ast.AstAvailableDurationVo;
import com.evledex.asrsdk.bean.ast.AstMainRecordInfo;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.UploadFileEntity;
import com.evledex.asrsdk.bean.ast.DispatchDetailBean;
import com.evledex.asrsdk.bean.ast.DispatchRequest;
import com.evledex.asrsdk.bean.ast.DispatchTaskRequest;
import com.evledex.asrsdk.bean.ast.UpdateDispatchDoneTimeRequest;
import com.evledex.asrsdk.bean.ast.EditorVerifyCodeEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.ShareWithEmail;
import com.evledex.asrsdk.bean.ast.UploadHotWordRequest;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 语音记录页面使用的服务端接口（记录列表、改名、删除、导出、分享、联系人），相对 AppConfig2.baseUrl。
 */
public interface ApiService {

    /**
     * Asks the shared HttpManager Retrofit for an implementation on every call; nothing is cached
     * in this interface.
     */
    static ApiService get() {
        return HttpManager.getInstance().retrofit.create(ApiService.class);
    }

    // 首页

    @GET("cmmo-voice/voice/recent")
    Observable<HttpResultEntity<AstMainRecordInfo>> getRecentRecords();

    /**
     * Same response type as getRecentRecords, but a different path.
     */
    @GET("cmmo-voice/voice/going")
    Observable<HttpResultEntity<AstMainRecordInfo>> getGoingRecords();

    // 录音

    @GET("cmmo-voice/voice/availableDuration")
    Observable<HttpResultEntity<AstAvailableDurationVo>> getAvailableDuration();

    // 全部记录：filter 0 全部，1 实时转写，2 录音转写，3 语音速记，4 第三方导入，5 精校任务

    @GET("cmmo-voice/voice/all")
    Observable<HttpResultEntity<List<ConvertRecordEntity>>> getAllRecords(@Query("filter") int filter);

    /**
     * Paged variant: pageNum and pageSize go as query parameters alongside type.
     */
    @GET("cmmo-voice/voice/records")
    Observable<HttpResultEntity<ListResultEntity<ConvertRecordEntity>>> getRecordList(@Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 记录操作

    @POST("cmmo-voice/voice/editTogether")
    Observable<HttpResultEntity<EditorVerifyCodeEntity>> editTogether(@Body DispatchTaskRequest request);

    /**
     * The three delete calls differ only in path (quick, import, voice), so a caller must pick the
     * one that matches the record's kind; each sends the id as a query parameter.
     */
    @GET("cmmo-voice/quick/remove")
    Observable<HttpResultEntity<Object>> deleteVoice(@Query("id") String id);

    @GET("cmmo-voice/import/remove")
    Observable<HttpResultEntity<Object>> deleteRecord(@Query("id") String id);

    @GET("cmmo-voice/voice/remove")
    Observable<HttpResultEntity<Object>> deleteVoiceRecord(@Query("id") String id);

    /**
     * Takes a ready-made RequestBody, so the caller chooses the content type and encodes the id
     * and the new name itself.
     */
    @POST("cmmo-voice/quick/rename")
    Observable<HttpResultEntity<Object>> updateVoiceName(@Body RequestBody body);

    /**
     * Renames through GET query parameters, not a body; AiContentEditPresenter.rename calls it
     * with the record's source id.
     */
    @GET("cmmo-voice/voice/rename")
    Observable<HttpResultEntity<Object>> renameRecord(@Query("id") String id, @Query("voiceName") String voiceName);

    // 结果与导出

    @GET("cmmo-voice/quick/result")
    Observable<HttpResultEntity<VoiceQuickEntity>> getPhoneticShorthandResultById(@Query("id") String id);

    /**
     * type is sent as an int here, while getImportResult sends type as a String.
     */
    @GET("cmmo-voice/voice/result")
    Observable<HttpResultEntity<ResultVoice>> requestTranslateResultV3(@Query("id") String id, @Query("type") int type);

    @GET("cmmo-voice/import/result")
    Observable<HttpResultEntity<ResultVoice>> getImportResult(@Query("id") String id, @Query("type") String type);

    @Streaming
    @GET("cmmo-voice/export/word")
    Observable<ResponseBody> exportWord(@Query("id") String id, @Query("filter") String filter);

    /**
     * Like exportWord, plus a type query parameter.
     */
    @Streaming
    @GET("cmmo-voice/export/pointWord")
    Observable<ResponseBody> exportPointWord(@Query("id") String id, @Query("filter") String filter, @Query("type") int type);

    @Streaming
    @GET("cmmo-voice/export/originalWord")
    Observable<ResponseBody> exportOriginalWord(@Query("id") String id, @Query("filter") String filter);

    @Streaming
    @GET("cmmo-voice/export/importWord")
    Observable<ResponseBody> exportImportWord(@Query("id") String id, @Query("filter") String filter);

    /**
     * Sends a cloud flag in place of filter.
     */
    @Streaming
    @GET("cmmo-voice/export/shorthandWord")
    Observable<ResponseBody> exportShorthandWord(@Query("id") String id, @Query("cloud") String cloud);

    /**
     * The only export sent as a POST with a JSON body rather than query parameters.
     */
    @Streaming
    @POST("cmmo-voice/export/aiWord")
    Observable<ResponseBody> exportAiWord(@Body AstAiOperationRequest request);

    // 热词

    @GET("cmmo-voice/hotword/all")
    Observable<HttpResultEntity<List<String>>> queryAllHotWord();

    @POST("cmmo-voice/hotword/upload")
    Observable<HttpResultEntity<Object>> uploadHotWords(@Body UploadHotWordRequest request);

    // 邮件与联系人

    @POST("cmmo-voice/share/email")
    Observable<HttpResultEntity<List<ShareWithEmail.SharewithDto>>> shareWithEmail(@Body ShareWithEmail request);

    /**
     * Same request and reply types as shareWithEmail, but at the AI share path.
     */
    @POST("cmmo-voice/share/aiEmail")
    Observable<HttpResultEntity<List<ShareWithEmail.SharewithDto>>> shareAiResultByEmail(@Body ShareWithEmail request);

    /**
     * AiContentEditPresenter.save calls this with the segment's source id, index, type, lines and
     * tag.
     */
    @POST("cmmo-voice/ai/updateContent")
    Observable<HttpResultEntity<String>> updateAiContent(@Body com.evledex.asrsdk.bean.ast.AstAiEditRequest body);

    // 众包精校

    @GET("cmmo-voice/combination/delete")
    Observable<HttpResultEntity<String>> deleteCombination(@Query("id") String id);

    @Multipart
    @POST
    Observable<HttpResultEntity<UploadFileEntity>> uploadFile(@Url String url, @Part MultipartBody.Part file);

    @POST("cmmo-voice/dispatch/create")
    Observable<HttpResultEntity<String>> createDispatch(@Body DispatchRequest request);

    @POST("cmmo-voice/dispatch/remind")
    Observable<HttpResultEntity<String>> remindDispatch(@Body DispatchTaskRequest request);

    @POST("cmmo-voice/dispatch/doneTime")
    Observable<HttpResultEntity<String>> updateDispatchDoneTime(@Body UpdateDispatchDoneTimeRequest request);

    @POST("cmmo-voice/dispatch/revoke")
    Observable<HttpResultEntity<String>> revokeDispatch(@Body DispatchTaskRequest request);

    @POST("cmmo-voice/dispatch/detail")
    Observable<HttpResultEntity<DispatchDetailBean>> getDispatchDetail(@Body DispatchTaskRequest request);

    /**
     * Dispatch-service contacts; the next two calls read the cmmo-org address book instead.
     */
    @GET("cmmo-voice/dispatch/recentContacts")
    Observable<HttpResultEntity<List<ContactUserEntity>>> getRecentDispatchContacts();

    @GET("cmmo-org/addr/book/user/recent")
    Observable<HttpResultEntity<List<ContactUserEntity>>> getContactUsers();

    /**
     * deptId narrows the keyword search to a department.
     */
    @GET("cmmo-org/addr/book/user/search")
    Observable<HttpResultEntity<List<ContactUserEntity>>> searchContacts(@Query("key") String key, @Query("deptId") String deptId);
}
