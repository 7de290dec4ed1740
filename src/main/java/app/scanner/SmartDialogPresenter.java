/*
 * Runs one question-and-answer conversation about a text. bindData finds or creates the stored
 * dialog for the user, image and input type, fixes the content file and shows the stored rows; it
 * starts the first analysis only when there are no rows and a content file exists. setChecked then
 * sends each question with that file and stores the answer row. The editable flag, set through
 * applyLoading, blocks new questions while a request runs. release deletes the dialog, so
 * setChecked does nothing until the next bindData.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.db.AIAnalyseSmartDialogContentEntityDao;
import cn.evledex.cloudscanner.db.AIAnalyseSmartDialogEntityDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 智能对话: one stored dialog (OcrTask) per user, image and input type, its rows (QuestionRecord)
 * in the smart-dialog content table. Row types: 0 answer, 1 question, 3 loading, 4 suggested
 * questions. The text the dialog is about goes to the server as a file with every request.
 */
public class SmartDialogPresenter extends ScanItemPresenter {
    public OcrTask dialog;
    /** True while a request runs; the screen takes no input then. */
    public boolean editable;
    public String contentPath;

    public SmartDialogPresenter(AiAnalyseView view) {
        super(view);
    }

    /**
     * Sets the flag even when the view is gone, so a finished request still unblocks input. With a
     * view, the loading row is added or removed and the input state is refreshed from the flag.
     */
    public static void applyLoading(SmartDialogPresenter presenter, boolean loading) {
        presenter.editable = loading;
        if (presenter.view == null) {
            return;
        }
        if (loading) {
            presenter.view.addLoadingItem();
        } else {
            presenter.view.removeLoadingItem();
        }
        presenter.view.updateInputState();
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Shows the stored rows of the dialog; a new dialog first asks the server for questions
     * about the text.
     */
    @Override
    public void bindData(String frontTaskId, String selImageId, Integer ocrType, RecordType inType, String input) {
        String userId = AppUtils.loadUserId();
        // Looks up the dialog by user, image id as text and the input type's ordinal; the first
        // match is taken.
        List<OcrTask> found = DataManager2.session.aiAnalyseSmartDialogDao.queryBuilder()
                .where(AIAnalyseSmartDialogEntityDao.Properties.UserId.eq(userId),
                        AIAnalyseSmartDialogEntityDao.Properties.SelImageId.eq(String.valueOf(selImageId)),
                        AIAnalyseSmartDialogEntityDao.Properties.InType.eq(inType.ordinal()))
                .list();
        if (found.isEmpty()) {
            dialog = new OcrTask();
            dialog.setFrontTaskId(frontTaskId);
            dialog.setSelImageId(String.valueOf(selImageId));
            dialog.setOcrType(ocrType);
            dialog.setInType(inType.ordinal());
            dialog.setUserId(userId);
            // Inserted at once so it has a row id before any content row refers to it through
            // DialogId.
            DataManager2.session.aiAnalyseSmartDialogDao.insert(dialog);
        } else {
            dialog = found.get(0);
        }
        // Worked out again on every bind; with input text, each call writes a new temp file.
        contentPath = contentFile(selImageId, ocrType, input);
        List<QuestionRecord> rows = DataManager2.session.aiAnalyseSmartDialogContentDao.queryBuilder()
                .where(AIAnalyseSmartDialogContentEntityDao.Properties.DialogId.eq(dialog.getId()))
                .orderAsc(AIAnalyseSmartDialogContentEntityDao.Properties.Id)
                .list();
        view.showItems(rows);
        // An existing conversation is only shown; a new one asks the server for questions about
        // the file, with the loading row on.
        if (rows.isEmpty() && contentPath != null) {
            applyLoading(this, true);
            new AnalyseFileLambda(this, new AnalyseResultObserver(this)).invoke(contentPath);
        }
    }

    /**
     * The file the server reads: the given text, or the Word file of the image's recognition.
     */
    public final String contentFile(String selImageId, Integer ocrType, String input) {
        if (input == null) {
            // A null ocrType counts as 1. The first Word record's local path is used, and the
            // result is null when there is no record.
            List<ScanWordTask> words = DataManager2.getWordRecordsBySelImage(selImageId, ocrType == null ? 1 : ocrType);
            return words == null || words.isEmpty() ? null : words.get(0).getWordLocalPath();
        }
        // The name is the current time in milliseconds plus .txt, under the temp directory.
        File file = new File(AppConfig.tempDir + System.currentTimeMillis() + ".txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(input.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write gives null, so bindData starts no analysis and setChecked returns
            // early.
            return null;
        }
        return file.getAbsolutePath();
    }

    public void saveEntity(QuestionRecord record) {
        record.setDialogId(dialog.getId());
        // Locale.CHINA keeps the digits and format fixed whatever the device language.
        record.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        DataManager2.session.aiAnalyseSmartDialogContentDao.insertOrReplace(record);
    }

    /**
     * Asks the question about the text; isTextRecord adds the question as a row first.
     */
    @Override
    public void setChecked(String input, final String question, boolean isTextRecord) {
        // Ignored while a request runs, before bindData, after release, or when no content file
        // exists.
        if (editable || dialog == null || TextUtils.isEmpty(contentPath)) {
            return;
        }
        if (isTextRecord) {
            QuestionRecord asked = new QuestionRecord();
            asked.setType(1);
            asked.setContent(question);
            saveEntity(asked);
            view.addItem(asked);
        }
        applyLoading(this, true);
        File file = new File(contentPath);
        // The content file goes up as the form field file, under its own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        ApiManager.subscribe(ApiManager.getApi().fetchAiAnswer(question, dialog.getFrontTaskId(), 1, part), new EmptyCallback<AIAnswerEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracked so release can clear the request.
                addDisposable(d);
            }

            @Override
            public void onResult(AIAnswerEntity entity) {
                // Loading is turned off before the answer row is added, so the loading row goes
                // first. The answer is stored as type 0 and keeps its question.
                applyLoading(SmartDialogPresenter.this, false);
                QuestionRecord answer = new QuestionRecord();
                answer.setType(0);
                answer.setQuestion(question);
                answer.setContent(entity.getAnswer());
                saveEntity(answer);
                if (view != null) {
                    view.addItem(answer);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure no answer is stored; the question row, if one was saved, stays.
                applyLoading(SmartDialogPresenter.this, false);
                ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ai_analyse_request_fail));
            }
        });
    }

    /**
     * Forgets the dialog and its rows, so the next bind starts a new one.
     */
    @Override
    public void release() {
        if (disposable != null) {
            disposable.clear();
        }
        // Reset so the next conversation is not blocked by a request that was cleared part-way.
        editable = false;
        if (dialog != null) {
            DataManager2.deleteSmartDialog(dialog);
            dialog = null;
        }
    }
}
