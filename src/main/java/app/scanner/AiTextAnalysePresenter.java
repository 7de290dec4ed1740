/*
 * Writes the typed text to a UTF-8 temporary file and sends it for the chosen AI analysis with no
 * task id. The answer is turned into a customized-text record and handed to the view; a write or
 * request failure hides nothing more than a toast.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.reactivex.disposables.Disposable;

/**
 * Presenter of the typed-text AI screen (AIAnalyseEnterTextActivity): the text goes to the AI
 * analysis as a file, and the result record comes back to the screen.
 */
public class AiTextAnalysePresenter extends ScanPresenterBase {

    public AiTextAnalysePresenter(ExportCallback3 view) {
        super(view);
    }

    @Override
    public void bind(final AiFunction aiAnalyseType, String text) {
        File file = new File(AppConfig.tempDir + System.currentTimeMillis() + ".txt");
        // The temporary folder may not exist yet; without it the stream below would throw and the
        // text would never be sent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The upload is skipped entirely when the file cannot be written.
            ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_file_create_fail));
            return;
        }
        // No task id is passed, because typed text belongs to no scan task.
        OcrApi.uploadFileByType(aiAnalyseType, file.getAbsolutePath(), null, new EmptyCallback<AIAnalyseResultEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                view.onFinish();
            }

            @Override
            public void onResult(AIAnalyseResultEntity result) {
                view.hideLoading();
                // The record is looked up or created with no task id, under CUSTOMIZE_TEXT.
                view.onResult(aiAnalyseType, ScanRecordHelper.findOrCreateRecord(null, aiAnalyseType, RecordType.CUSTOMIZE_TEXT, result));
            }

            @Override
            public void onFail(String msg) {
                view.hideLoading();
                ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ai_analyse_request_fail));
            }
        });
    }
}
