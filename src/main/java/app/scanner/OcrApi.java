package app.scanner;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The server calls of recognition, conversion and translation (OCR, Word, Excel, HTML, AI gateway).
 * It inherits the general calls of ApiManager (sign-in, tasks and files, tags, reports), so both
 * names reach those. The calls here run on the caller's thread and return what they made; failures
 * are thrown as IOException.
 */
public class OcrApi extends ApiManager {

    /**
     * Calls the AI gateway: its headers carry the app key, the request parameters (Base64 JSON),
     * the time in seconds and an md5 checksum over the three.
     */
    public interface GatewayCall {
        retrofit2.Call<OcrResponse<String>> call(String appKey, String serverParam, String checkSum, String curTime, RequestBody body);
    }

    /**
     * The caller's callback of a request made in two steps (recognise, then convert to HTML):
     * DelegatingCallback2 and OcrCallback5 hand every outcome on to delegate.
     */
    public static class Wrapper {
        public final ResultCallback4 delegate;

        public Wrapper(ResultCallback4 delegate) {
            this.delegate = delegate;
        }
    }

    public static String gateway(GatewayCall gatewayCall, Map<String, Object> body) throws IOException {
        String curTime = String.valueOf(System.currentTimeMillis() / 1000);
        String param = Base64.encodeToString(toJson2(Collections.singletonMap("appid", AppUtils.getAppId())).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String checkSum = AppUtils.md5(AppUtils.getAppKey() + curTime + param);
        OcrResponse<String> answer = gatewayCall.call(AppUtils.getAppKey(), param, checkSum, curTime, jsonBody(body)).execute().body();
        if (answer == null || !"0".equals(answer.getCode())) {
            throw new IOException(answer == null ? "no answer" : answer.getMessage());
        }
        return answer.getData();
    }

    /**
     * The OCR of a page's enhanced image: {"pages":[{"lines":[{"words":[{"content":...}]}]}]}.
     */
    public static String recognizeImage(ScanImage image) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("image", Base64.encodeToString(Files.readAllBytes(new File(image.getEnhancePath()).toPath()), Base64.NO_WRAP));
        return gateway(getApi()::ocrRecognize, body);
    }

    /**
     * A Word record of an OCR answer (recognizeImage): its text as the record's HTML page, a
     * paragraph a line, and its count of characters as the word total.
     */
    public static ScanWordTask toWordRecord(String ocr) {
        String text = FileUtils.parseOcrLinesToText(ocr);
        StringBuilder page = new StringBuilder();
        for (String line : text.split("\n")) {
            page.append("<p>").append(TextUtils.htmlEncode(line)).append("</p>");
        }
        String id = String.valueOf(new SnowflakeIdWorker().nextId());
        File html = new File(AppConfig.wordDir + id + ".html");
        FileUtils.writeBytesToFile(page.toString().getBytes(StandardCharsets.UTF_8), html);
        ScanWordTask record = new ScanWordTask();
        record.setWordLocalId(id);
        record.setWordShowName(id);
        record.setHtmlFilePath(html.getAbsolutePath());
        record.setUserId(AppUtils.loadUserId());
        record.setTimestampLocal(System.currentTimeMillis());
        record.setWordTotal(text.length());
        record.setRequest(true);
        return record;
    }

    /**
     * Recognises a page and keeps its text record (type 0 text, 1 translation) for the selection
     * selId.
     */
    public static SelectionRecord saveTextRecord(ScanImage image, String selId, int type) throws IOException {
        String ocr = recognizeImage(image);
        String text = FileUtils.parseOcrLinesToText(ocr);
        SelectionRecord record = new SelectionRecord();
        record.setUserId(AppUtils.loadUserId());
        record.setTaskId(image.getTaskId());
        record.setSelImageId(selId);
        record.setTextFlytekContent(ocr);
        record.setTextLines(Arrays.asList(text.split("\n")));
        record.setWordTotal(text.length());
        record.setType(type);
        DataManager2.session.textRecordDao.insert(record);
        return record;
    }

    /**
     * The kept text record of the selection, recognised now if there is none.
     */
    public static SelectionRecord requestTextRecord(ScanImage image, String selId, int type) throws IOException {
        List<SelectionRecord> kept = DataManager2.getTextRecordsByImageAndType(selId, type);
        return kept != null && !kept.isEmpty() ? kept.get(0) : saveTextRecord(image, selId, type);
    }

    /**
     * Translates text: mode 1 into Chinese, otherwise into English.
     */
    public static String translateLongText(String text, int mode) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("text", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        body.put("to", mode == 1 ? "cn" : "en");
        return gateway(getApi()::itransTranslate, body);
    }

    public static MultipartBody.Part filePart(File file) {
        return MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }

    /**
     * Recognises a page into a Word document (and its PDF), kept as the page's Word record.
     */
    public static ScanWordTask recognizeTextAndSave(ScanImage image) throws IOException {
        ApiResponse<ConversionStats> answer = getApi().getWordsDataRx(ReportEvent.EVENT_CMMO_OPEN_SCAN, image.getTaskId(),
                Collections.singletonList(filePart(new File(image.getEnhancePath())))).execute().body();
        if (answer == null || !"200".equals(answer.getCode())) {
            throw new IOException(answer == null ? "no answer" : answer.getMessage());
        }
        return ScanRecordHelper.exportWordRecord(image, answer.getResult());
    }

    public static ScanWordTask recognizeDocumentToWord(ScanImage image) throws IOException {
        return recognizeTextAndSave(image);
    }

    /**
     * Adds the HTML form of a Word record (for the editor) and stores the record.
     */
    public static ScanWordTask formatWordDocument(ScanWordTask word) throws IOException {
        ApiResponse<ExportFormats> answer = getApi().wordToHtml(ReportEvent.EVENT_CMMO_OPEN_SCAN, word.getTaskId(),
                Collections.singletonList(filePart(new File(word.getWordLocalPath())))).blockingFirst();
        if (!"200".equals(answer.getCode()) || TextUtils.isEmpty(answer.getResult().getHtml())) {
            throw new IOException(answer.getMessage());
        }
        File html = new File(word.getWordLocalPath().replaceAll("\\.docx$", "") + ".html");
        FileUtils.writeBytesToFile(Base64.decode(answer.getResult().getHtml(), Base64.NO_WRAP), html);
        word.setHtmlFilePath(html.getAbsolutePath());
        DataManager2.saveWordRecord(word);
        return word;
    }

    /**
     * Recognises a page's table into an Excel workbook (and its PDF), kept as the page's Excel
     * record.
     */
    public static ExcelRecordEntity recognizeTableToExcel(ScanImage image) throws IOException {
        ApiResponse<ConversionStats> answer = getApi().getExcelData(ReportEvent.EVENT_CMMO_OPEN_SCAN, image.getTaskId(),
                Collections.singletonList(filePart(new File(image.getEnhancePath())))).execute().body();
        if (answer == null || !"200".equals(answer.getCode())) {
            throw new IOException(answer == null ? "no answer" : answer.getMessage());
        }
        String id = String.valueOf(new SnowflakeIdWorker().nextId());
        String dir = AppConfig.taskRoot + image.getTaskId() + File.separator;
        File xlsx = new File(dir + id + ".xlsx");
        File pdf = new File(dir + id + ".pdf");
        FileUtils.writeBytesToFile(Base64.decode(answer.getResult().getExcel(), Base64.NO_WRAP), xlsx);
        FileUtils.writeBytesToFile(Base64.decode(answer.getResult().getPdf(), Base64.NO_WRAP), pdf);
        ExcelRecordEntity record = new ExcelRecordEntity();
        record.setExcelLocalId(id);
        record.setExcelShowName(id);
        record.setExcelLocalPath(xlsx.getAbsolutePath());
        record.setPdfLocalPath(pdf.getAbsolutePath());
        record.setUserId(AppUtils.loadUserId());
        record.setTaskId(image.getTaskId());
        record.setSelImageId(TextUtils.isEmpty(image.getLocalId()) ? String.valueOf(image.getPicId()) : image.getLocalId());
        record.setTimestampLocal(System.currentTimeMillis());
        record.setWordSize(xlsx.length());
        record.setWordTotal(answer.getResult().getWordsNumber());
        record.setWordSaveTime(answer.getResult().getEconomizeMinute());
        record.setRequest(true);
        DataManager2.saveExcelRecord(record);
        return record;
    }

    /**
     * Sends a text file for an AI analysis of the given kind; the answer goes to the callback.
     */
    public static void uploadFileByType(AiFunction type, String path, String frontTaskId, ResultCallback4 callback) {
        subscribe(getApi().runAiAnalysis(type.name(), frontTaskId, 0, filePart(new File(path))), callback);
    }

    /**
     * Makes the HTML of a Word record that has none yet (formatWordDocument) and hands the record on.
     */
    public static void convertHtmlAndSave(final ScanWordTask word, ResultCallback4 callback) {
        deliver(io.reactivex.Observable.fromCallable(() -> formatWordDocument(word)), null, callback);
    }

    /**
     * The edited HTML of a Word record as a Word file (ExportFormats.word), a PDF (pdf) or text (txt).
     */
    public static void convertToHtmlFormat(ScanWordTask word, ResultCallback4 callback) {
        subscribe(getApi().htmlToWord(ReportEvent.EVENT_CMMO_OPEN_SCAN, word.getTaskId(), Collections.singletonList(filePart(new File(word.getHtmlFilePath())))), callback);
    }

    public static void requestHtmlConversion(ScanWordTask word, ResultCallback4 callback) {
        subscribe(getApi().htmlToPdf(ReportEvent.EVENT_CMMO_OPEN_SCAN, word.getTaskId(), Collections.singletonList(filePart(new File(word.getHtmlFilePath())))), callback);
    }

    public static void convertToHtml(ScanWordTask word, ResultCallback4 callback) {
        subscribe(getApi().htmlToTxt(ReportEvent.EVENT_CMMO_OPEN_SCAN, word.getTaskId(), Collections.singletonList(filePart(new File(word.getHtmlFilePath())))), callback);
    }

    /**
     * Recognises a page off the main thread into its Word record with HTML: the layout pass
     * (front) or the plain pass (back).
     */
    public static void recognizeDocumentWithCallback(ScanImage image, ResultCallback4 callback) {
        deliver(io.reactivex.Observable.fromCallable(() -> formatWordDocument(recognizeDocumentToWord(image))), null, callback);
    }

    public static void recognizeDocumentRx(ScanImage image, ResultCallback4 callback) {
        deliver(io.reactivex.Observable.fromCallable(() -> formatWordDocument(recognizeTextAndSave(image))), null, callback);
    }

    /**
     * Recognises a page's table off the main thread into its Excel record.
     */
    public static void recognizeTableAsync(ScanImage image, ResultCallback4 callback) {
        deliver(io.reactivex.Observable.fromCallable(() -> recognizeTableToExcel(image)), null, callback);
    }

    /**
     * Makes the PDF of an Excel record that has none yet from its workbook and keeps it with the
     * record. The url is not used: the record's own workbook is sent.
     */
    public static void downloadResultFile(String url, final ExcelRecordEntity record, ResultCallback4 callback) {
        deliver(getApi().excelToPdf(Collections.singletonList(filePart(new File(record.getExcelLocalPath())))).map(answer -> {
            if (!"200".equals(answer.getCode())) {
                throw new IOException(answer.getMessage());
            }
            File pdf = new File(record.getExcelLocalPath().replaceAll("\\.xlsx$", "") + ".pdf");
            FileUtils.writeBytesToFile(Base64.decode(answer.getResult().get("pdf").getAsString(), Base64.NO_WRAP), pdf);
            record.setPdfLocalPath(pdf.getAbsolutePath());
            DataManager2.saveExcelRecord(record);
            return record;
        }), null, callback);
    }

    /**
     * A Word file made from text (DocxInfo.docx).
     */
    public static void exportText(String text, String download, ResultCallback4 callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("text", text);
        body.put("download", download);
        subscribe(getApi().textToWord(jsonBody(body)), callback);
    }

    /**
     * The questions the AI service asks about a text or Word file, for the smart dialog.
     */
    public static void submitContentDownload(String filePath, String frontTaskId, ResultCallback4 callback) {
        subscribe(getApi().fetchAiProblem(frontTaskId, 0, filePart(new File(filePath))), callback);
    }

    /**
     * Merges the Word records of several pages into one, kept under the selection selImageId.
     */
    public static void mergeWordResults(List<ScanWordTask> words, String selImageId, ResultCallback4 callback) {
        List<MultipartBody.Part> parts = new java.util.ArrayList<>();
        for (ScanWordTask word : words) {
            parts.add(filePart(new File(word.getWordLocalPath())));
        }
        String taskId = words.isEmpty() ? null : words.get(0).getTaskId();
        deliver(getApi().mergeWordFiles(0, true, ReportEvent.EVENT_CMMO_OPEN_SCAN, taskId, parts).map(answer -> {
            if (!"200".equals(answer.getCode())) {
                throw new IOException(answer.getMessage());
            }
            String id = String.valueOf(new SnowflakeIdWorker().nextId());
            File docx = new File(AppConfig.taskRoot + taskId + File.separator + id + ".docx");
            FileUtils.writeBytesToFile(Base64.decode(answer.getResult().getDocx(), Base64.NO_WRAP), docx);
            ScanWordTask merged = new ScanWordTask();
            merged.setWordLocalId(id);
            merged.setWordShowName(id);
            merged.setWordLocalPath(docx.getAbsolutePath());
            merged.setWordSize(docx.length());
            merged.setUserId(AppUtils.loadUserId());
            merged.setTaskId(taskId);
            merged.setSelImageId(selImageId);
            merged.setTimestampLocal(System.currentTimeMillis());
            merged.setOcrType(1);
            merged.setRequest(true);
            merged.setWordTotal(answer.getResult().getWordsNumber());
            merged.setWordSaveTime(answer.getResult().getEconomizeMinute());
            DataManager2.saveWordRecord(merged);
            return merged;
        }), null, callback);
    }

    /**
     * Merges the Excel records of several pages into one, kept under the selection selImageId.
     */
    public static void mergeExcelResults(List<ExcelRecordEntity> records, String selImageId, ResultCallback4 callback) {
        List<MultipartBody.Part> parts = new java.util.ArrayList<>();
        for (ExcelRecordEntity record : records) {
            parts.add(filePart(new File(record.getExcelLocalPath())));
        }
        String taskId = records.isEmpty() ? null : records.get(0).getTaskId();
        deliver(getApi().mergeExcel(true, ReportEvent.EVENT_CMMO_OPEN_SCAN, taskId, parts).map(answer -> {
            if (!"200".equals(answer.getCode())) {
                throw new IOException(answer.getMessage());
            }
            String id = String.valueOf(new SnowflakeIdWorker().nextId());
            File xlsx = new File(AppConfig.taskRoot + taskId + File.separator + id + ".xlsx");
            FileUtils.writeBytesToFile(Base64.decode(answer.getResult().getExcel(), Base64.NO_WRAP), xlsx);
            ExcelRecordEntity merged = new ExcelRecordEntity();
            merged.setExcelLocalId(id);
            merged.setExcelShowName(id);
            merged.setExcelLocalPath(xlsx.getAbsolutePath());
            merged.setUserId(AppUtils.loadUserId());
            merged.setTaskId(taskId);
            merged.setSelImageId(selImageId);
            merged.setTimestampLocal(System.currentTimeMillis());
            merged.setWordSize(xlsx.length());
            merged.setWordTotal(answer.getResult().getWordsNumber());
            merged.setWordSaveTime(answer.getResult().getEconomizeMinute());
            merged.setRequest(true);
            DataManager2.saveExcelRecord(merged);
            return merged;
        }), null, callback);
    }

    /**
     * The text of an Excel file.
     */
    public static void uploadFileForOcr(File file, ResultCallback4 callback) {
        subscribe(getApi().excelToText(Collections.singletonList(filePart(file))), callback);
    }

    /**
     * The PDF of an Excel file, as ExportFormats.pdf.
     */
    public static void uploadFileForBatch(File file, ResultCallback4 callback) {
        subscribe(getApi().excelToPdf(Collections.singletonList(filePart(file)))
                .map(answer -> gson.<ApiResponse<ExportFormats>>fromJson(gson.toJson(answer), new com.google.gson.reflect.TypeToken<ApiResponse<ExportFormats>>() {
                }.getType())), callback);
    }
}
