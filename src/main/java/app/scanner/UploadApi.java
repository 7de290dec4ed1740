/*
 * Declares the back end's HTTP endpoints for Retrofit, which builds the implementation from the
 * annotations. Methods that return Call send nothing until execute or enqueue is called. Methods
 * that return Observable send the request on subscribe, which needs an RxJava call adapter on the
 * Retrofit instance. Most replies decode into ApiResponse with a typed payload; the Call forms of
 * authentication and the file download keep the raw ResponseBody. Paths without a leading slash
 * resolve under the base URL's path, paths with one resolve from the host root, and the full URLs
 * of the translation and OCR calls replace the base URL.
 */
package app.scanner;

import com.evledex.asrsdk.bean.AsrErrorInfo;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;


/**
 * Endpoint declarations for the scanning, tag, office-conversion, AI, authentication and sharing
 * services. Several paths are declared twice with different return wrappers (Observable and Call) so
 * callers can use either form. When one path changes, change its twin too.
 */
public interface UploadApi {

    /**
     * Both lookup values are sent as the query parameters code and key, and the payload decodes as
     * a String.
     */
    @GET(value = "cmmo-auth/sys/getValue")
    Observable<ApiResponse<String>> getSysValue(@Query("code") String code, @Query("key") String key);

    /**
     * The caller builds the RequestBody, so the caller also sets its media type; reportPopupRecord
     * further down posts to the same service and decodes an Integer.
     */
    @POST(value = "cmmo-appmanage/appPopup/getPopup")
    Observable<ApiResponse<PopupConfig>> getPopup(@Body RequestBody body);

    /**
     * 用户手机别名列表
     * @param key 查询key
     * @param corpId 企业id
     * @return 请求列表
     */
    @GET(value = "cmmo-org/addr/book/user/search")
    Observable<ApiResponse<List<ContactUser>>> searchAddressBook(@Query("key")String key,
                                                          @Query("corpId")String corpId);

    /**
     * Takes the same query as searchAddressBook, but its leading slash resolves the path from the
     * host root instead of under the base path.
     */
    @GET(value = "/cmmo-org/addr/book/user/searchCarryUserId")
    Observable<ApiResponse<List<ContactUser>>> searchAddressBookCarry(@Query("key")String key,
                                                          @Query("corpId")String corpId);

    // 获取最近联系人的接口信息
    @GET(value = "cmmo-scan/scan/mail/recentsList")
    Observable<ApiResponse<List<ContactUser>>> getRecentMails();

    /**
     * Declares no parameters, so each call sends the same request; the payload decodes into
     * TagListHolder, while getHomeTagList posts a body and decodes HomeTagList.
     */
    @GET(value = "cmmo-scan/scan/tags/getTagsByuserId")
    Observable<ApiResponse<TagListHolder>> getUserTags();

    // 获取登录账号信息
    @GET(value = "/cmmo-auth/user/getLoginUserInfo")
    Observable<ApiResponse<UserInfo>> getLoginUserInfo();

    // 更新排列的接口信息
    @GET(value = "cmmo-scan/scanTask/resort")
    Call<ApiResponse<Boolean>> resortScanTasks(@Query("id") String id, @Query("scanSort") String scanSort, @Query("frontUpdateTime")String frontUpdateTime);

    // 重命名
    @GET(value = "cmmo-scan/scanTask/rename")
    Call<ApiResponse<Boolean>> renameScanTaskRx(@Query("id") long id, @Query("name") String name, @Query("frontUpdateTime")String frontUpdateTime);

    /**
     * Same path and arguments as renameScanTaskRx; only the return wrapper differs.
     */
    @GET(value = "cmmo-scan/scanTask/rename")
    Observable<ApiResponse<Boolean>> renameScanTask(@Query("id") long id, @Query("name") String name, @Query("frontUpdateTime")String frontUpdateTime);

    /**
     * The Call form decodes a typed list of ScanFileInfo, while the Observable form on the same
     * path uses a raw ApiResponse with no payload type. Retrofit leaves out a null query value, so
     * a null scanId sends no scanId parameter.
     */
    @GET(value = "cmmo-scan/scanFile/getScanFilesByScanId")
    Call<ApiResponse<List<ScanFileInfo>>> getScanFilesRx(@Query("scanId")Long scanId);

    // 获取文件列表
    @GET(value = "cmmo-scan/scanFile/getScanFilesByScanId")
    Observable<ApiResponse> getScanFiles(@Query("scanId")Long scanId);

    // 分页查询云端任务（按更新时间与删除标记筛选）
    @POST("cmmo-scan/scanTask/page")
    Observable<ApiResponse<PageResult<ScanTask>>> getScanTaskPage(@Body PageQuery query);

    // 保存扫描的接口信息
    @POST(value = "cmmo-scan/scanTask/save")
    Call<ApiResponse<Long>> saveScanTask(@Body RequestBody body);

    // 保存文件的接口信息
    @POST(value = "cmmo-scan/scanFile/batchSave")
    Call<ApiResponse> saveScanFiles(@Body RequestBody body);

    // 删除接口信息
    @POST(value = "cmmo-scan/scanTask/batchDel")
    Call<ApiResponse<Boolean>> deleteScanTasks(@Body RequestBody body);

    /**
     * Posts to batchDestroy, while deleteScanTasks above posts to batchDel; each takes a
     * caller-built body and decodes a Boolean.
     */
    @POST(value = "cmmo-scan/scanTask/batchDestroy")
    Call<ApiResponse<Boolean>> destroyScanTasks(@Body RequestBody body);

    // 删除文件
    @POST(value = "cmmo-scan/scanFile/batchDel")
    Call<ApiResponse<Boolean>> deleteScanFiles(@Body RequestBody body);

    // 上传图片
    @Multipart
    @POST(value = "cmmo-scan/scanFile/uploadImage")
    Call<ApiResponse<FileEntry>> uploadScanImage(
            @Query("fileId")long fileId,
            @Part MultipartBody.Part part);

    // 替换图片
    @Multipart
    @POST(value = "cmmo-scan/scanFile/replaceImage")
    Call<ApiResponse<FileEntry>> replaceScanImage(
            @Part("scanfile")RequestBody scanfile,
            @Part  MultipartBody.Part part);
/*****************************************扫描翻译的接口*************************/

    // 上传翻译记录
    @POST(value = "/cmmo-analysis/userTranslate/update")
    Observable<ApiResponse<String>> updateTranslate(@Body RequestBody body);

/*****************************************扫描翻译的接口*************************/


    /**************************评价的相关接口**************************************/
    // 是否需要弹出评价
    @POST(value = "cmmo-scan/scanEvaluate/isEvaluate")
    Observable<ApiResponse<EvaluateBean>> checkEvaluated(
            @Body RequestBody body);

    // 保存评价
    @POST(value = "cmmo-scan/scanEvaluate/saveEvaluate")
    Observable<ApiResponse<String>> saveEvaluate(@Body RequestBody body);

    // 上报评价弹窗记录
    @POST(value = "cmmo-scan/scanEvaluate/reportEvaluatePopupRecord")
    Observable<ApiResponse<EvaluateInfo>> reportEvaluatePopup(@Body RequestBody body);
    /**************************评价的相关接口**************************************/

    /**************************事件的相关接口**************************************/
    // 事件上报的接口
    @POST(value = "cmmo-appmanage/appmanage/event/reporting")
    Observable<ApiResponse<String>> reportEvent(@Body RequestBody body);
    /**************************事件的相关接口**************************************/

    @POST(value = "cmmo-appmanage/appPopup/reportPopupRecord")
    Observable<ApiResponse<Integer>> reportPopupRecord(@Body RequestBody body);


//  认证接口
    @POST("cmmo-sdk/sdk/authentication")
    Observable<ApiResponse<LoginInfo>> authenticate(@Header("signature")String signature,@Body RequestBody body);
//  认证接口
    @POST("cmmo-sdk/sdk/authentication")
    Call<ResponseBody> authenticateRx(@Header("signature")String signature, @Body RequestBody body);

    /**
     * Returns the raw ResponseBody, so the caller parses the reply and must close the body. A null
     * signature is left out of the request headers.
     */
    @POST("cmmo-sdk/sdk/newAuthenticationV2")
    Call<ResponseBody> requestAuthV2(@Header("signature") String authorization, @Body RequestBody body);
    /**
     * Posts to the same path as requestAuthV2 with the same header and body, but decodes the reply
     * into ApiResponse of LoginInfo.
     */
    @POST("cmmo-sdk/sdk/newAuthenticationV2")
    Observable<ApiResponse<LoginInfo>> authenticateV2Sdk(@Header("signature") String authorization, @Body RequestBody body);
//    文件下载的接口
@Headers("Content-Type: application/x-www-form-urlencoded")
@POST("cmmo-scan/scanFile/download")
Observable<Response<ResponseBody>> downloadScanFile(@Query("fileId") String fileId);


//    文件转换接口
    @Multipart
    @POST("/cmmo-office/html/toTxt")
    Observable<ApiResponse<ExportFormats>> htmlToTxt(@Query("eventName")ReportEvent eventName, @Query("busId")String busId, @Part List<MultipartBody.Part> parts);

    //    文件转换接口
    @Multipart
    @POST("/cmmo-office/html/toPdf")
    Observable<ApiResponse<ExportFormats>> htmlToPdf(@Query("eventName")ReportEvent eventName, @Query("busId")String busId, @Part List<MultipartBody.Part> parts);

    //    文件转换接口
    @Multipart
    @POST("/cmmo-office/html/toWord")
    Observable<ApiResponse<ExportFormats>> htmlToWord(@Query("eventName")ReportEvent eventName, @Query("busId")String busId, @Part List<MultipartBody.Part> parts);


    //    文件转换接口
    @Multipart
    @POST("/cmmo-office/word/toHtml")
    Observable<ApiResponse<ExportFormats>> wordToHtml(@Query("eventName")ReportEvent eventName, @Query("busId")String busId, @Part List<MultipartBody.Part> parts);

    //    文件转换接口
    @Multipart
    @POST("cmmo-office/excel/mergeExcel")
    Observable<ApiResponse<ConversionResult>> mergeExcel(@Query("download")boolean download, @Query("eventName")ReportEvent eventName, @Query("busId")String busId, @Part List<MultipartBody.Part> parts);

    // 文件转换接口
    @Multipart
    @POST("cmmo-office/pdf/excelToPdf")
    Observable<ApiResponse<JsonObject>> excelToPdf(@Part List<MultipartBody.Part> parts);

    // 文件转换接口
    @Multipart
    @POST("cmmo-office/text/excelToText")
    Observable<ApiResponse<ExportFormats>> excelToText(@Part List<MultipartBody.Part> file);

    // 文件转换接口
    @POST("cmmo-office/text/textToWord")
    Observable<ApiResponse<DocxInfo>> textToWord(@Body RequestBody file);

    //    文件转换 Word合并接口
    @Multipart
    @POST("cmmo-office/word/mergeWord")
    Observable<ApiResponse<DocxReport>> mergeWordFiles(@Query("mergeType")int mergeType,@Query("download")boolean download, @Query("eventName") ReportEvent eventName,
                                                @Query("busId") String busId, @Part List<MultipartBody.Part> parts);


    /**
     * getExcelData has only a Call form, while getWordsData below has both forms.
     */
    @Multipart
    @POST("cmmo-office/excel/getExcelData")
    Call<ApiResponse<ConversionStats>> getExcelData(@Query("eventName") ReportEvent eventName, @Query("busId") String busId, @Part List<MultipartBody.Part> parts);

    /**
     * A multipart upload of the caller's parts. The ReportEvent query value is turned into text by
     * Retrofit's string converter, which by default calls toString.
     */
    @Multipart
    @POST("cmmo-office/word/getWordsData")
    Observable<ApiResponse<ConversionStats>> getWordsData(@Query("eventName") ReportEvent eventName, @Query("busId") String busId,@Part List<MultipartBody.Part> parts);
    /**
     * Call form of getWordsData: same path, parameters and payload type, sent only on execute or
     * enqueue.
     */
    @Multipart
    @POST("cmmo-office/word/getWordsData")
    Call<ApiResponse<ConversionStats>> getWordsDataRx(@Query("eventName") ReportEvent eventName, @Query("busId") String busId,@Part List<MultipartBody.Part> parts);
    // 文件转换式 json 转word和pdf
    @POST("cmmo-office/json/jsonToWordAndPdf")
    Observable<ApiResponse<ConversionStats>> jsonToWordAndPdf(@Body HashMap<String, String> map);
    // 文件转换式 json 转word和pdf
    @POST("cmmo-office/json/jsonToWordAndPdf")
    Call<ApiResponse<ConversionStats>> jsonToWordAndPdfRx(@Body HashMap<String, String> map);

    /**
     * Posts a caller-built body and decodes a String payload, as updateTag, sortTags and
     * deleteTags do.
     */
    @POST("cmmo-scan/scan/tags/addTag")
    Observable<ApiResponse<String>> addTag(@Body RequestBody body);

    /**
     * Same pattern as addTag on the updateTag path; the caller builds the body, including its
     * media type.
     */
    @POST("cmmo-scan/scan/tags/updateTag")
    Observable<ApiResponse<String>> updateTag(@Body RequestBody body);

    /**
     * Among the tag calls, only updateTaskTag uses the Call wrapper.
     */
    @POST("cmmo-scan/scan/tags/updateTaskTag")
    Call<ApiResponse<String>> updateTaskTag(@Body RequestBody body);

    /**
     * Posts the caller's body to sortTags and decodes a String payload.
     */
    @POST("cmmo-scan/scan/tags/sortTags")
    Observable<ApiResponse<String>> sortTags(@Body RequestBody body);

    /**
     * Posts the caller's body to deleteTags; nothing in this interface checks the body's shape.
     */
    @POST("cmmo-scan/scan/tags/deleteTags")
    Observable<ApiResponse<String>> deleteTags(@Body RequestBody body);

    /**
     * Unlike getUserTags, this posts a body and decodes HomeTagList.
     */
    @POST("cmmo-scan/scan/tags/homePageList")
    Observable<ApiResponse<HomeTagList>> getHomeTagList(@Body RequestBody body);

    // itrans 翻译
    @POST("https://ai-gateway.example:9002/aiability/v1/itrans")
    Call<OcrResponse<String>> itransTranslate(@Header("appKey") String appKey, @Header("X-Server-Param") String serverParam,
                                             @Header("X-CheckSum") String checkSum, @Header("X-CurTime") String curTime, @Body RequestBody body);

//    ocr的接口
    @POST("https://ai-gateway.example:9002/aiability/v1/ocr")
    Call<OcrResponse<String>> ocrRecognize(@Header("appKey") String appKey, @Header("X-Server-Param") String serverParam,
                                                 @Header("X-CheckSum") String checkSum, @Header("X-CurTime") String curTime, @Body RequestBody body);
    // -------------------  ocr的接口
    @POST("https://ai-gateway.example:9002/api/v1/ocrfc-zhbg")
    Call<OcrResponse<String>> ocrRecognizeZh(
            @Header("appKey") String appKey, @Header("X-Server-Param") String serverParam,
            @Header("X-CheckSum") String checkSum, @Header("X-CurTime") String curTime, @Body RequestBody body);

//     /cc/cmzhcc/inter/getToken
    // -----------获取token
    @GET("/cc/cmzhcc/inter/getToken")
    Observable<ApiResponse<String>> getToken(@Query("appid")String appid, @Query("timestamp")String timestamp, @Query("sign")String sign, @Query("presenterEmployeeNumber")String number);


//    提交查重任务的接口
    @Multipart
    @POST("/cc/cmzhcc/inter/submitCheckRepeatTask")
    Observable<ApiResponse<String[]>> submitRepeatCheckTask(
            @Header("appid")String appid,
            @Header("token")String token,
            @Header("timestamp")String timestamp,
            @Header("sign")String sign,
            @PartMap Map<String, RequestBody> reportName,
            @Part List<MultipartBody.Part> file);


    /**
     * 扫描任务上报接口信息
     */
    @POST("/cmmo-analysis/userScan/update")
    Call<ApiResponse> updateUserScan(@Body ScanDataBundle body);

    /**
     * 存储异常日志上报接口
     */
    @POST("cmmo-appmanage/appmanage/storageExceLogInfo")
    Call<Object> reportStorageLog(@Body AsrErrorInfo body);


    /*****************************查重模块************************************/
    // 查重上报
    @POST("/cmmo-analysis/userDuplicateCheck/update")
    Observable<ApiResponse> updateDuplicateCheck(@Body FrontTaskInfo body);


    /*************************************AI相关接口************************************/
    @Multipart
    @POST("/cmmo-scan/aiAnalysis/aiAnalysis")
    Observable<ApiResponse<AIAnalyseResultEntity>> runAiAnalysis(@Query("aiAnalysisType")String aiAnalysisType, @Query("frontTaskId")String frontTaskId, @Query("source")int source, @Part MultipartBody.Part parts);

    /**
     * Takes a typed object instead of a RequestBody, so the configured converter serializes it
     * into the request body.
     */
    @POST("/cmmo-scan/aiAnalysis/aiAnalysisComment")
    Observable<ApiResponse<Boolean>> submitAiComment(@Body AiAnalyseAppraiseRequestEntity body);

    /**
     * Posts a caller-built body and decodes a list of AiAnalyseAppraiseTagEntity; the leading
     * slash resolves the path from the host root.
     */
    @POST("/cmmo-scan/aiAnalysis/getAiAnalysisCommentTypeList")
    Observable<ApiResponse<List<AiAnalyseAppraiseTagEntity>>> getAiCommentTypes(@Body RequestBody body);

    // AI解读问题提问接口
    @Multipart
    @POST("/cmmo-scan/aiAnalysis/aiProblem")
    Observable<ApiResponse<AIAnswerProblemEntity>> fetchAiProblem(@Query("frontTaskId")String frontTaskId, @Query("source")int source, @Part MultipartBody.Part parts);

    // AI解读问题回答接口
    @Multipart
    @POST("/cmmo-scan/aiAnalysis/aiAnswer")
    Observable<ApiResponse<AIAnswerEntity>> fetchAiAnswer(@Query("problem")String problem, @Query("frontTaskId")String frontTaskId, @Query("source")int source, @Part MultipartBody.Part parts);
/*************************************AI相关接口************************************/

    /***************************************图片分享*************************************/
    @Multipart
    @POST("cmmo-scan/scan/message/emailSharing")
    Observable<ApiResponse<List<ShareRequest.ShareRecipient>>> shareEmail(@Part("emailShareDto") RequestBody emailShareDto,  @Part MultipartBody.Part parts);

}
