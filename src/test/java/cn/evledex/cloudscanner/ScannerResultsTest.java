package cn.evledex.cloudscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.scanner.AIAnalyseTypeDialog;
import app.scanner.AppConfig;
import app.scanner.AppUtils;
import app.scanner.DataManager2;
import app.scanner.EditParams;
import app.scanner.ExcelRecordEntity;
import app.scanner.FileUtils;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanWordTask;
import app.scanner.ScannerSdkHelper;

import cn.evledex.cloudscanner.homepage.ExcelPreviewActivity;
import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerIdentityActivity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerTranslateActivity;
import cn.evledex.cloudscanner.homepage.TaskCreateLabelActivity;
import cn.evledex.cloudscanner.homepage.TextPreviewActivity;
import cn.evledex.cloudscanner.homepage.WordPreviewActivity;
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseActivity;
import cn.evledex.cloudscanner.homepage.ai_analyse.AIAnalyseEnterTextActivity;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView.OperationType;
import cn.evledex.cloudscanner.standin.OfficeAiHandlers;
import cn.evledex.cloudscanner.standin.ScannerServer;

import com.intsig.scanner.ScannerSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

/** The scanner's result screens, reached from a stored task's preview behind the licence check, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerResultsTest extends ScannerStandIn {

    @Before
    public void emptyDatabase() {
        deleteRows();
    }

    @After
    public void resetEngine() {
        ScannerSdkHelper.sdkInstance = null;
        ScannerSdkHelper.initCode = -1;
    }

    /** The preview of a stored task of the type and export type and one drawn page: two lines of ink on white. */
    private ScannerPreviewActivity openTask(int type, int expType) {
        Bitmap page = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(page);
        canvas.drawRect(20, 40, 380, 60, new Paint());
        canvas.drawRect(20, 100, 200, 120, new Paint());
        File file = new File(AppConfig.scanDir + "T1/enhance/p1.jpg");
        FileUtils.saveBitmapAsJpeg(page, file.getAbsolutePath(), 90);
        ScanFileRecord task = new ScanFileRecord();
        task.setUser(AppUtils.loadUserId());
        task.setLocal_id("T1");
        task.setName("会议纪要");
        task.setType(type);
        task.setExpType(expType);
        task.setDate("2026-12-16 09:00:00");
        task.setEditAble(true);
        DataManager2.session.scannerResultDao.insert(task);
        ScanImage image = new ScanImage();
        image.setUser(AppUtils.loadUserId());
        image.setTaskId("T1");
        image.setLocalId("T1-1");
        image.setEnhancePath(file.getAbsolutePath());
        DataManager2.saveBitmap(image);
        return Robolectric.buildActivity(ScannerPreviewActivity.class, new Intent().putExtra("entity", task)).setup().get();
    }

    /** Taps an operation: its button when the bar shows it, else its entry of the More sheet. */
    private static void tap(OperationBarView bar, OperationType type) {
        List<OperationBarView.OperationItem> items = bar.getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type && (items.size() <= 5 || i < 4)) {
                bar.getChildAt(i).performClick();
            } else if (items.get(i).type == type) {
                bar.listener.onItemClick(null, items.get(i));
            }
        }
    }

    /** Waits for the screen that the activity starts and opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        ScannerStandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private String recognised() {
        return String.join("\n", server.officeAi.recognised);
    }

    private TextPreviewActivity recogniseText() throws InterruptedException {
        ScannerPreviewActivity preview = openTask(1, 0);
        tap(preview.operationBar, OperationType.OCR);
        return next(preview, TextPreviewActivity.class);
    }

    /** The preview's OCR sends the page to the gateway; the text screen shows what came back, counted. */
    @Test
    public void pagesAreRecognisedAndTheTextShown() throws Exception {
        TextPreviewActivity text = recogniseText();
        assertTrue(server.officeAi.received.get(1).startsWith("/aiability/v1/ocr"));
        assertTrue(recognised().matches("第1行：宽\\d+像素\n第2行：宽\\d+像素"));
        assertEquals(recognised(), text.editText.getText().toString());
        assertEquals("共" + recognised().replaceAll("\\s", "").length() + "个字符", text.countView.getText().toString());
    }

    /** OCR with the screen made again (a turn of the phone) between two edits: the text screen opened later shows the last edit. */
    @Test
    public void editAfterTheScreenIsMadeAgainIsKept() throws Exception {
        ScannerPreviewActivity preview = openTask(1, 0);
        tap(preview.operationBar, OperationType.OCR);
        ScannerStandIn.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent open = shadowOf(preview).getNextStartedActivity();
        ActivityController<TextPreviewActivity> screen = Robolectric.buildActivity(TextPreviewActivity.class, open).setup();
        screen.get().editText.setText("第一稿");
        screen.recreate();
        screen.get().editText.setText("第二稿");
        assertEquals("第二稿", Robolectric.buildActivity(TextPreviewActivity.class, open).setup().get().editText.getText().toString());
    }

    /** The preview's Word converts the page; the Word file opens with the page's lines, and the screen shows it. */
    @Test
    public void pagesBecomeAWordDocument() throws Exception {
        ScannerPreviewActivity preview = openTask(1, 0);
        tap(preview.operationBar, OperationType.WORD);
        WordPreviewActivity word = next(preview, WordPreviewActivity.class);
        ScanWordTask record = (ScanWordTask) word.getIntent().getSerializableExtra("data");
        byte[] docx = Files.readAllBytes(new File(record.getWordLocalPath()).toPath());
        assertEquals(List.of(recognised().split("\n")), OfficeAiHandlers.docxLines(docx));
        assertEquals(View.GONE, word.ocrFailLayout.getVisibility());
        assertEquals("file:///android_asset/word_edit_line_break", shadowOf(word.webView).getLastLoadedUrl());
    }

    /** A Word document whose text holds a backtick, a "${" and a backslash goes into the editor page's script as a string that gives the same text back. */
    @Test
    public void wordTextWithScriptCharactersReachesTheEditorUnchanged() throws Exception {
        ScannerPreviewActivity preview = openTask(1, 0);
        tap(preview.operationBar, OperationType.WORD);
        WordPreviewActivity word = next(preview, WordPreviewActivity.class);
        String html = "<p>单价`元` ${总价} C:\\new</p>";
        Files.write(new File(word.convertState.getCurrentEntity().getHtmlFilePath()).toPath(), html.getBytes("UTF-8"));
        word.webViewClient.onPageFinished(word.webView, "file:///android_asset/word_edit_line_break");
        String url = shadowOf(word.webView).getLastLoadedUrl();
        String literal = url.substring(url.indexOf('`') + 1, url.lastIndexOf('`'));
        assertFalse(literal.replaceAll("\\\\.", "").matches("(?s).*(`|\\$\\{).*"));
        assertEquals(html, literal.replaceAll("\\\\(.)", "$1"));
    }

    /** On a Word-type task (type 6, export 2) the preview's "格式" item recognises the page as a table; the workbook holds its rows and its PDF is shown. */
    @Test
    public void tableBecomesAWorkbookShownAsPdf() throws Exception {
        ScannerPreviewActivity preview = openTask(6, 2);
        tap(preview.operationBar, OperationType.FORMAT);
        ExcelPreviewActivity excel = next(preview, ExcelPreviewActivity.class);
        ExcelRecordEntity record = (ExcelRecordEntity) excel.getIntent().getSerializableExtra("data");
        byte[] xlsx = Files.readAllBytes(new File(record.getExcelLocalPath()).toPath());
        assertEquals(List.of(recognised().split("\n")), OfficeAiHandlers.xlsxLines(xlsx));
        assertTrue(new String(Files.readAllBytes(new File(record.getPdfLocalPath()).toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(1, excel.pdfView.getPageCount());
        // Drawn, its Helvetica rows need pdfbox-android's font files, packaged from the AAR's assets.
        Bitmap shown = Bitmap.createBitmap(600, 850, Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.WHITE);
        excel.pdfView.layout(0, 0, 600, 850);
        excel.pdfView.draw(new Canvas(shown));
        int ink = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 300; x++) {
                ink += luma(shown, x, y) < 128 ? 1 : 0;
            }
        }
        assertTrue(ink > 100);
    }

    /** Translate on the text screen sends the text to the gateway and shows both texts; the word count is reported. */
    @Test
    public void recognisedTextIsTranslated() throws Exception {
        TextPreviewActivity text = recogniseText();
        tap(text.operationBar, OperationType.TRANSLATE);
        ScannerTranslateActivity translate = next(text, ScannerTranslateActivity.class);
        assertEquals(recognised(), translate.orinText.getText().toString().trim());
        assertEquals(OfficeAiHandlers.translate(recognised(), true), translate.translateText.getText().toString().trim());
        assertNotEquals(recognised(), translate.translateText.getText().toString().trim());
        assertTrue(server.officeAi.translateReports.get(0).contains("\"frontTaskId\":\"T1\""));
    }

    /** The Word screen's translate with the server out of reach, the page's text kept from a first translate: the loading closes and the failure is told. */
    @Test
    public void failedTranslationOfAWordDocumentEndsTheLoading() throws Exception {
        ScannerPreviewActivity preview = openTask(1, 0);
        tap(preview.operationBar, OperationType.WORD);
        WordPreviewActivity word = next(preview, WordPreviewActivity.class);
        ScanWordTask record = (ScanWordTask) word.getIntent().getSerializableExtra("data");
        // the editor hands back its HTML, as the page's script encodes it
        String editor = "\"" + URLEncoder.encode(new String(Files.readAllBytes(new File(record.getHtmlFilePath()).toPath()), "UTF-8"), "UTF-8") + "\"";
        tap(word.operationBar, OperationType.TRANSLATE);
        shadowOf(word.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(editor);
        next(word, ScannerTranslateActivity.class);
        server.stop();
        tap(word.operationBar, OperationType.TRANSLATE);
        shadowOf(word.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(editor);
        assertTrue(word.loadingDialog.dialog.isShowing());
        ScannerStandIn.waitFor(() -> !word.loadingDialog.dialog.isShowing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(word.getString(R.string.cls_xunfei_translate_request_fail), toast.getText().toString());
        server = ScannerServer.start(word.getString(R.string.setting_scanner_server));
    }

    /** Taps the analysis type at the position of the type sheet's list (3 summary, 10 to English). */
    private static void pickType(AIAnalyseTypeDialog dialog, int position) throws InterruptedException {
        RecyclerView types = dialog.findViewById(R.id.rvFeatureList);
        ScannerStandIn.waitFor(() -> types.findViewHolderForAdapterPosition(position) != null);
        types.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** AI on the text screen, type "summary": the analysis screen shows the answer computed from the text and offers questions. */
    @Test
    public void recognisedTextIsAnalysedByAi() throws Exception {
        TextPreviewActivity text = recogniseText();
        tap(text.operationBar, OperationType.AI_ANALYSE);
        pickType(text.aiTypeDialog, 3);
        AIAnalyseActivity ai = next(text, AIAnalyseActivity.class);
        TextView answer = ai.findViewById(R.id.edit_text);
        ScannerStandIn.waitFor(() -> answer.getText().length() > 0);
        assertEquals(OfficeAiHandlers.analyse("SUMMARY_GENERATE", recognised()), answer.getText().toString());
        ScannerStandIn.waitFor(() -> ai.findViewById(R.id.tv_question_content) != null);
        assertTrue(((TextView) ai.findViewById(R.id.tv_question_content)).getText().toString().contains("第1行"));
    }

    /** AI analysis of typed text (the camera's AI tab): the first analysis of a typed text, kept under no task, is shown. */
    @Test
    public void typedTextIsAnalysedByAi() throws Exception {
        Intent intent = new Intent().putExtra("inType", AIAnalyseEnterTextActivity.InType.SCANNER_DOCUMENT);
        AIAnalyseEnterTextActivity enter = Robolectric.buildActivity(AIAnalyseEnterTextActivity.class, intent).setup().get();
        enter.getEditText().setText("你好世界。我们扫描文档。");
        enter.findViewById(R.id.tv_select_type).performClick();
        pickType(enter.selectTypeDialog, 10);
        AIAnalyseActivity ai = next(enter, AIAnalyseActivity.class);
        TextView answer = ai.findViewById(R.id.edit_text);
        ScannerStandIn.waitFor(() -> answer.getText().length() > 0);
        assertEquals(OfficeAiHandlers.analyse("TO_ENGLISH", "你好世界。我们扫描文档。"), answer.getText().toString());
    }

    /**
     * A card side as the camera hands it over: a light card on a dark table, the front with a dark
     * block in its middle, the back with a dark frame around a light middle.
     */
    private static byte[] cardPhoto(boolean front) {
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 30, 30));
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(225, 230, 240));
        canvas.drawRect(100, 100, 700, 500, paint);
        paint.setColor(Color.rgb(40, 40, 60));
        canvas.drawRect(160, 140, 640, 460, paint);
        paint.setColor(Color.rgb(225, 230, 240));
        if (front) {
            canvas.drawRect(160, 140, 340, 460, paint);
            canvas.drawRect(460, 140, 640, 460, paint);
        } else {
            canvas.drawRect(220, 180, 580, 420, paint);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    private static int luma(Bitmap sheet, int x, int y) {
        int c = sheet.getPixel(x, y);
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
    }

    /**
     * The ID-card camera takes front and back, each card cut out of the table at its own size
     * (600x400 of the 800x600 photo), the label step names the task, and the card preview puts
     * both sides on one A4 sheet.
     */
    @Test
    public void cardSidesArePutOnOneA4Sheet() throws Exception {
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerSdkHelper.initCode = 0;
        EditParams params = new EditParams(1, EditParams.DealType.NEW_TASK);
        params.setTaskType(2);
        Intent intent = new Intent().putExtra("zoom", 1).putExtra("entity", params);
        ScannerIdentityActivity camera = Robolectric.buildActivity(ScannerIdentityActivity.class, intent).setup().get();
        camera.onPictureTaken(cardPhoto(true));
        ScannerStandIn.waitFor(() -> camera.capturedImages.size() == 1);
        BitmapFactory.Options front = new BitmapFactory.Options();
        front.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(camera.capturedImages.get(0).getTrimPath(), front);
        assertEquals(600, Math.max(front.outWidth, front.outHeight), 8);
        assertEquals(400, Math.min(front.outWidth, front.outHeight), 8);
        assertEquals(camera.getString(R.string.cls_identity_back_tip), camera.tipView.getText().toString());
        camera.onPictureTaken(cardPhoto(false));
        TaskCreateLabelActivity label = next(camera, TaskCreateLabelActivity.class);
        label.findViewById(R.id.tv_finish_create_task).performClick();
        IdentityPreviewActivity card = next(label, IdentityPreviewActivity.class);
        ScannerStandIn.waitFor(() -> card.taskId != null && DataManager2.getTypeSevenBitmapByTaskId(card.taskId) != null);

        // At density 1 the sheet is 837x1182 with 340x215 cards at (248,313) and (248,653).
        Bitmap sheet = BitmapFactory.decodeFile(card.task.getImageUrl());
        assertEquals(837, sheet.getWidth());
        assertEquals(1182, sheet.getHeight());
        assertTrue(luma(sheet, 100, 100) > 240);
        assertTrue(luma(sheet, 418, 313 + 107) < 80);
        assertTrue(luma(sheet, 418, 653 + 107) > 180);
        assertTrue(luma(sheet, 418, 653 + 30) < 80);
    }
}
