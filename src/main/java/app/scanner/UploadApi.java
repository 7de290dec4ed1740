package app.scanner;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import unnamed.as2;
import unnamed.cs2;
import unnamed.jq2;
import unnamed.jr2;
import unnamed.or2;
import unnamed.rr2;
import unnamed.tp2;
import unnamed.tr2;
import unnamed.ur2;
import unnamed.x62;
import unnamed.xr2;
import unnamed.zr2;

/**
 * Endpoint declarations for the scanning, tag, office-conversion, AI, authentication and sharing
 * services. Several paths are declared twice with different return wrappers (x62 and tp2) so
 * callers can use either form. When one path changes, change its twin too.
 */
public interface UploadApi {

    /**
     * Both arguments are bound under the names "code" and "key", which match the Java parameter
     * names.
     */
    @or2(value = "cmmo-auth/sys/getValue")
    x62<ApiResponse<String>> getSysValue(@cs2("code") String code, @cs2("key") String key);

    /**
     * The caller builds the whole popup request body. This interface adds nothing to it.
     */
    @xr2(value = "cmmo-appmanage/appPopup/getPopup")
    x62<ApiResponse<PopupConfig>> getPopup(@jr2 RequestBody body);

    /**
     * 用户手机别名列表
     * @param key 查询key
     * @param corpId 企业id
     * @return 请求列表
     */
    @or2(value = "cmmo-org/addr/book/user/search")
    x62<ApiResponse<List<ContactUser>>> searchAddressBook(@cs2("key")String key,
                                                          @cs2("corpId")String corpId);

    /**
     * Differs from searchAddressBook only in path. Both take key and corpId and return
     * List<ContactUser>, so callers can switch between them without changing how results are read.
     */
    @or2(value = "/cmmo-org/addr/book/user/searchCarryUserId")
    x62<ApiResponse<List<ContactUser>>> searchAddressBookCarry(@cs2("key")String key,
                                                          @cs2("corpId")String corpId);

    // 获取最近联系人的接口信息
    @or2(value = "cmmo-scan/scan/mail/recentsList")
    x62<ApiResponse<List<ContactUser>>> getRecentMails();

    /**
     * Takes no arguments, so the user is not passed explicitly even though the path names a user
     * id.
     */
    @or2(value = "cmmo-scan/scan/tags/getTagsByuserId")
    x62<ApiResponse<TagListHolder>> getUserTags();

    // 获取登录账号信息
    @or2(value = "/cmmo-auth/user/getLoginUserInfo")
    x62<ApiResponse<UserInfo>> getLoginUserInfo();

    // 更新排列的接口信息
    @or2(value = "cmmo-scan/scanTask/resort")
    tp2<ApiResponse<Boolean>> resortScanTasks(@cs2("id") String id, @cs2("scanSort") String scanSort, @cs2("frontUpdateTime")String name);

    // 重命名
    @or2(value = "cmmo-scan/scanTask/rename")
    tp2<ApiResponse<Boolean>> renameScanTaskRx(@cs2("id") long id, @cs2("name") String name, @cs2("frontUpdateTime")String name1);

    /**
     * Same path and arguments as renameScanTaskRx; only the return wrapper differs. The third
     * argument is bound as "frontUpdateTime" whatever its Java name (name1 here, name in
     * resortScanTasks).
     */
    @or2(value = "cmmo-scan/scanTask/rename")
    x62<ApiResponse<Boolean>> renameScanTask(@cs2("id") long id, @cs2("name") String name, @cs2("frontUpdateTime")String name1);

    /**
     * Typed twin of getScanFiles on the same path and scanId. This form declares
     * List<ScanFileInfo>, while getScanFiles uses a raw ApiResponse and leaves the payload type to
     * the caller.
     */
    @or2(value = "cmmo-scan/scanFile/getScanFilesByScanId")
    tp2<ApiResponse<List<ScanFileInfo>>> getScanFilesRx(@cs2("scanId")Long scanId);

    // 获取文件列表
    @or2(value = "cmmo-scan/scanFile/getScanFilesByScanId")
    x62<ApiResponse> getScanFiles(@cs2("scanId")Long scanId);

    // 保存扫描的接口信息
    @xr2(value = "cmmo-scan/scanTask/save")
    tp2<ApiResponse<Long>> saveScanTask(@jr2 RequestBody body);

    // 保存文件的接口信息
    @xr2(value = "cmmo-scan/scanFile/batchSave")
    tp2<ApiResponse> saveScanFiles(@jr2 RequestBody body);

    // 删除接口信息
    @xr2(value = "cmmo-scan/scanTask/batchDel")
    tp2<ApiResponse<Boolean>> deleteScanTasks(@jr2 RequestBody body);

    /**
     * Separate from deleteScanTasks (batchDel). Both take a caller-built body and return Boolean,
     * so check which path a caller actually needs before swapping them.
     */
    @xr2(value = "cmmo-scan/scanTask/batchDestroy")
    tp2<ApiResponse<Boolean>> destroyScanTasks(@jr2 RequestBody body);

    // 删除文件
    @xr2(value = "cmmo-scan/scanFile/batchDel")
    tp2<ApiResponse<Boolean>> deleteScanFiles(@jr2 RequestBody body);

    // 上传图片
    @ur2
    @xr2(value = "cmmo-scan/scanFile/uploadImage")
    tp2<ApiResponse<FileEntry>> uploadScanImage(
            @cs2("fileId")long fileId,
            @zr2 MultipartBody.Part part);

    // 替换图片
    @ur2
    @xr2(value = "cmmo-scan/scanFile/replaceImage")
    tp2<ApiResponse<FileEntry>> replaceScanImage(
            @zr2("scanfile")RequestBody scanfile,
            @zr2  MultipartBody.Part part);
/*****************************************扫描翻译的接口*************************/

    // 上传翻译记录
    @xr2(value = "/cmmo-analysis/userTranslate/update")
    x62<ApiResponse<String>> updateTranslate(@jr2 RequestBody body);

/*****************************************扫描翻译的接口*************************/


    /**************************评价的相关接口**************************************/
    // 是否需要弹出评价
    @xr2(value = "cmmo-scan/scanEvaluate/isEvaluate")
    x62<ApiResponse<EvaluateBean>> checkEvaluated(
            @jr2 RequestBody body);

    // 保存评价
    @xr2(value = "cmmo-scan/scanEvaluate/saveEvaluate")
    x62<ApiResponse<String>> saveEvaluate(@jr2 RequestBody body);

    // 上报评价弹窗记录
    @xr2(value = "cmmo-scan/scanEvaluate/reportEvaluatePopupRecord")
    x62<ApiResponse<EvaluateInfo>> reportEvaluatePopup(@jr2 RequestBody body);
    /**************************评价的相关接口**************************************/

    /**************************事件的相关接口**************************************/
    // 事件上报的接口
    @xr2(value = "cmmo-appmanage/appmanage/event/reporting")
    x62<ApiResponse<String>> reportEvent(@jr2 RequestBody body);
    /**************************事件的相关接口**************************************/

    @xr2(value = "cmmo-appmanage/appPopup/reportPopupRecord")
    x62<ApiResponse<Integer>> reportPopupRecord(@jr2 RequestBody body);


//  认证接口
    @xr2("cmmo-sdk/sdk/authentication")
    x62<ApiResponse<LoginInfo>> authenticate(@rr2("signature")String signature,@jr2 RequestBody body);
//  认证接口
    @xr2("cmmo-sdk/sdk/authentication")
    tp2<ResponseBody> authenticateRx(@rr2("signature")String signature, @jr2 RequestBody body);

    /**
     * Returns the raw ResponseBody and leaves parsing to the caller. The value is bound to
     * "signature" even though the Java parameter is called authorization.
     */
    @xr2("cmmo-sdk/sdk/newAuthenticationV2")
    tp2<ResponseBody> requestAuthV2(@rr2("signature") String authorization, @jr2 RequestBody body);
    /**
     * Parsed twin of requestAuthV2 on the same path. It yields LoginInfo directly.
     */
    @xr2("cmmo-sdk/sdk/newAuthenticationV2")
    x62<ApiResponse<LoginInfo>> authenticateV2Sdk(@rr2("signature") String authorization, @jr2 RequestBody body);
//    文件下载的接口
@tr2("Content-Type: application/x-www-form-urlencoded")
@xr2("cmmo-scan/scanFile/download")
x62<jq2<ResponseBody>> downloadScanFile(@cs2("fileId") String fileId);


//    文件转换接口
    @ur2
    @xr2("/cmmo-office/html/toTxt")
    x62<ApiResponse<ExportFormats>> htmlToTxt(@cs2("eventName")ReportEvent eventName, @cs2("busId")String busId, @zr2 List<MultipartBody.Part> parts);

    //    文件转换接口
    @ur2
    @xr2("/cmmo-office/html/toPdf")
    x62<ApiResponse<ExportFormats>> htmlToPdf(@cs2("eventName")ReportEvent eventName, @cs2("busId")String busId, @zr2 List<MultipartBody.Part> parts);

    //    文件转换接口
    @ur2
    @xr2("/cmmo-office/html/toWord")
    x62<ApiResponse<ExportFormats>> htmlToWord(@cs2("eventName")ReportEvent eventName, @cs2("busId")String busId, @zr2 List<MultipartBody.Part> parts);


    //    文件转换接口
    @ur2
    @xr2("/cmmo-office/word/toHtml")
    x62<ApiResponse<ExportFormats>> wordToHtml(@cs2("eventName")ReportEvent eventName, @cs2("busId")String busId, @zr2 List<MultipartBody.Part> parts);

    //    文件转换接口
    @ur2
    @xr2("cmmo-office/excel/mergeExcel")
    x62<ApiResponse<ConversionResult>> mergeExcel(@cs2("download")boolean download, @cs2("eventName")ReportEvent eventName, @cs2("busId")String busId, @zr2 List<MultipartBody.Part> parts);

    // 文件转换接口
    @ur2
    @xr2("cmmo-office/pdf/excelToPdf")
    x62<ApiResponse<JsonObject>> excelToPdf(@zr2 List<MultipartBody.Part> parts);

    // 文件转换接口
    @ur2
    @xr2("cmmo-office/text/excelToText")
    x62<ApiResponse<ExportFormats>> excelToText(@zr2 List<MultipartBody.Part> file);

    // 文件转换接口
    @xr2("cmmo-office/text/textToWord")
    x62<ApiResponse<DocxInfo>> textToWord(@jr2 RequestBody file);

    //    文件转换 Word合并接口
    @ur2
    @xr2("cmmo-office/word/mergeWord")
    x62<ApiResponse<DocxReport>> mergeWordFiles(@cs2("mergeType")int mergeType,@cs2("download")boolean download, @cs2("eventName") ReportEvent eventName,
                                                @cs2("busId") String busId, @zr2 List<MultipartBody.Part> parts);


    /**
     * getExcelData has only a tp2 form, while getWordsData below has both forms.
     */
    @ur2
    @xr2("cmmo-office/excel/getExcelData")
    tp2<ApiResponse<ConversionStats>> getExcelData(@cs2("eventName") ReportEvent eventName, @cs2("busId") String busId, @zr2 List<MultipartBody.Part> parts);

    /**
     * eventName and busId travel as separate named values alongside the file parts. Each part list
     * must be built by the caller.
     */
    @ur2
    @xr2("cmmo-office/word/getWordsData")
    x62<ApiResponse<ConversionStats>> getWordsData(@cs2("eventName") ReportEvent eventName, @cs2("busId") String busId,@zr2 List<MultipartBody.Part> parts);
    /**
     * Same path and arguments as getWordsData; only the return wrapper differs.
     */
    @ur2
    @xr2("cmmo-office/word/getWordsData")
    tp2<ApiResponse<ConversionStats>> getWordsDataRx(@cs2("eventName") ReportEvent eventName, @cs2("busId") String busId,@zr2 List<MultipartBody.Part> parts);
    // 文件转换式 json 转word和pdf
    @xr2("cmmo-office/json/jsonToWordAndPdf")
    x62<ApiResponse<ConversionStats>> jsonToWordAndPdf(@jr2 HashMap<String, String> map);
    // 文件转换式 json 转word和pdf
    @xr2("cmmo-office/json/jsonToWordAndPdf")
    tp2<ApiResponse<ConversionStats>> jsonToWordAndPdfRx(@jr2 HashMap<String, String> map);

    /**
     * Like the other tag calls, this takes a prebuilt body whose content is entirely up to the
     * caller.
     */
    @xr2("cmmo-scan/scan/tags/addTag")
    x62<ApiResponse<String>> addTag(@jr2 RequestBody body);

    @xr2("cmmo-scan/scan/tags/updateTag")
    x62<ApiResponse<String>> updateTag(@jr2 RequestBody body);

    /**
     * Among the tag calls, only updateTaskTag uses the tp2 wrapper.
     */
    @xr2("cmmo-scan/scan/tags/updateTaskTag")
    tp2<ApiResponse<String>> updateTaskTag(@jr2 RequestBody body);

    @xr2("cmmo-scan/scan/tags/sortTags")
    x62<ApiResponse<String>> sortTags(@jr2 RequestBody body);

    @xr2("cmmo-scan/scan/tags/deleteTags")
    x62<ApiResponse<String>> deleteTags(@jr2 RequestBody body);

    /**
     * Takes a request body, unlike getUserTags, which takes no arguments.
     */
    @xr2("cmmo-scan/scan/tags/homePageList")
    x62<ApiResponse<HomeTagList>> getHomeTagList(@jr2 RequestBody body);

    // itrans 翻译
    @xr2("https://ai-gateway.example:9002/aiability/v1/itrans")
    tp2<OcrResponse<String>> itransTranslate(@rr2("appKey") String appKey, @rr2("X-Server-Param") String serverParam,
                                             @rr2("X-CheckSum") String token, @rr2("X-CurTime") String times, @jr2 RequestBody body);

//    ocr的接口
    @xr2("https://ai-gateway.example:9002/aiability/v1/ocr")
    tp2<OcrResponse<String>> ocrRecognize(@rr2("appKey") String appKey, @rr2("X-Server-Param") String serverParam,
                                                 @rr2("X-CheckSum") String token, @rr2("X-CurTime") String times, @jr2 RequestBody body);
    // -------------------  ocr的接口
    @xr2("https://ai-gateway.example:9002/api/v1/ocrfc-zhbg")
    tp2<OcrResponse<String>> ocrRecognizeZh(
            @rr2("appKey") String appKey, @rr2("X-Server-Param") String serverParam,
            @rr2("X-CheckSum") String token, @rr2("X-CurTime") String times, @jr2 RequestBody body);

//     /cc/cmzhcc/inter/getToken
    // -----------获取token
    @or2("/cc/cmzhcc/inter/getToken")
    x62<ApiResponse<String>> getToken(@cs2("appid")String appid, @cs2("timestamp")String timestamp, @cs2("sign")String sign, @cs2("presenterEmployeeNumber")String number);


//    提交查重任务的接口
    @ur2
    @xr2("/cc/cmzhcc/inter/submitCheckRepeatTask")
    x62<ApiResponse<String[]>> submitRepeatCheckTask(
            @rr2("appid")String appid,
            @rr2("token")String token,
            @rr2("timestamp")String timestamp,
            @rr2("sign")String sign,
            @as2 Map<String, RequestBody> reportName,
            @zr2 List<MultipartBody.Part> file);


    /**
     * 扫描任务上报接口信息
     */
    @xr2("/cmmo-analysis/userScan/update")
    tp2<ApiResponse> updateUserScan(@jr2 ScanDataBundle body);

    /**
     * 存储异常日志上报接口
     */
    @xr2("cmmo-appmanage/appmanage/storageExceLogInfo")
    tp2<Object> reportStorageLog(@jr2 StorageLogEntity body);


    /*****************************查重模块************************************/
    // 查重上报
    @xr2("/cmmo-analysis/userDuplicateCheck/update")
    x62<ApiResponse> updateDuplicateCheck(@jr2 FrontTaskInfo body);


    /*************************************AI相关接口************************************/
    @ur2
    @xr2("/cmmo-scan/aiAnalysis/aiAnalysis")
    x62<ApiResponse<AiAnalyseResultEntity>> runAiAnalysis(@cs2("aiAnalysisType")String aiAnalysisType, @cs2("frontTaskId")String frontTaskId, @cs2("source")int source, @zr2 MultipartBody.Part parts);

    /**
     * Takes a typed entity rather than a prebuilt RequestBody, so that entity's fields define what
     * is sent.
     */
    @xr2("/cmmo-scan/aiAnalysis/aiAnalysisComment")
    x62<ApiResponse<Boolean>> submitAiComment(@jr2 AiAnalyseAppraiseRequestEntity body);

    /**
     * Takes a caller-built RequestBody even though it only returns a list of comment types.
     */
    @xr2("/cmmo-scan/aiAnalysis/getAiAnalysisCommentTypeList")
    x62<ApiResponse<List<AiAnalyseAppraiseTagEntity>>> getAiCommentTypes(@jr2 RequestBody body);

    // AI解读问题提问接口
    @ur2
    @xr2("/cmmo-scan/aiAnalysis/aiProblem")
    x62<ApiResponse<AiAnswerProblemEntity>> fetchAiProblem(@cs2("frontTaskId")String frontTaskId, @cs2("source")int source, @zr2 MultipartBody.Part parts);

    // AI解读问题回答接口
    @ur2
    @xr2("/cmmo-scan/aiAnalysis/aiAnswer")
    x62<ApiResponse<AiAnswerEntity>> fetchAiAnswer(@cs2("problem")String problem, @cs2("frontTaskId")String frontTaskId, @cs2("source")int source, @zr2 MultipartBody.Part parts);
/*************************************AI相关接口************************************/

    /***************************************图片分享*************************************/
    @ur2
    @xr2("cmmo-scan/scan/message/emailSharing")
    x62<ApiResponse<List<ShareWithEmail2.ShareRecipient>>> shareEmail(@zr2("emailShareDto") RequestBody emailShareDto,  @zr2 MultipartBody.Part parts);

}
