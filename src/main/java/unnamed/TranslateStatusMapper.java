/*
 * Turns one AI status reply into the next voice to show while polling. For each status entry of
 * the current record, it copies remainder and percent into the matching summary template and into
 * the text-sort entry of currentVoice. It also copies the convert status while the server still
 * reports the job running or the view does not show it running. When a job ends while the view
 * still shows it running, it reports a custom event and returns a fresh detail request, so the
 * poll emits the server's full voice.
 */
package unnamed;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import android.text.TextUtils;

import com.evledex.asrsdk.bean.AstAiTranslateStatusEntity;
import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.ast.AstAiTranslateResultEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;

public final class TranslateStatusMapper implements Function {
    private final TranslateStatusRequestMapper requestMapper;

    public TranslateStatusMapper(TranslateStatusRequestMapper requestMapper) {
        this.requestMapper = requestMapper;
    }

    @Override
    public Object apply(Object o) {
        HttpResultEntity<AstAiTranslateResultEntity> result = (HttpResultEntity<AstAiTranslateResultEntity>) o;
        if (TextUtils.equals(result.getCode(), "200")) {
            for (AstAiTranslateStatusEntity statusEntry : result.getResult().getDetails()) {
                if (!TextUtils.equals(statusEntry.getSourceId(), this.requestMapper.presenter.convertRecord.getId())) {
                    continue;
                }
                if (statusEntry.isAiNote()) {
                    for (ResultVoice.AiTranslateResultEntity summaryEntry : requestMapper.presenter.currentVoice.getSmartSummaryVo().getSmartSummaryDetails()) {
                        // Summary entries are matched to the status entry by template code against
                        // summary type.
                        if (summaryEntry.getTemplateCode().equals(statusEntry.getSummaryType())) {
                            summaryEntry.setRemainder(statusEntry.getRemainder());
                            summaryEntry.setPercent(statusEntry.getPercent());

                            if (statusEntry.isRunning() || !requestMapper.presenter.view.isAiNoteRunning()) {
                                summaryEntry.setStatus(statusEntry.getConvertStatus());
                            } else {
                                AsrUtils.reportCustomEvent(statusEntry.isSuccess() ? "CMMO_VT_SUM1_OK" : "CMMO_VT_SUM1_FAIL");
                                // Returns at the first finished job, so entries after it are not
                                // read on this tick.
                                return ApiClient.getApi().getVoiceDetail(requestMapper.presenter.recordId, "1");
                            }
                        }
                    }
                }
                if (statusEntry.isAiOrder()) {
                    requestMapper.presenter.currentVoice.getTextSortVo().setRemainder(statusEntry.getRemainder());
                    requestMapper.presenter.currentVoice.getTextSortVo().setPercent(statusEntry.getPercent());
                    if (statusEntry.isRunning() || !requestMapper.presenter.view.isAiOrderRunning()) {
                        requestMapper.presenter.currentVoice.getTextSortVo().setStatus(statusEntry.getConvertStatus());
                    } else {
                        AsrUtils.reportCustomEvent(statusEntry.isSuccess() ? "CMMO_VT_TXT_CQT_OK" : "CMMO_VT_TXT_CQT_FAIL");
                        return ApiClient.getApi().getVoiceDetail(requestMapper.presenter.recordId, "1");
                    }
                }
            }
        }
        // Reached when nothing finished or the status reply was not 200; the reply is made locally
        // with code 200, so the poll keeps running and the views redraw with the new progress.
        HttpResultEntity<ResultVoice> done = new HttpResultEntity();
        done.setCode("200");
        done.setResult(requestMapper.presenter.currentVoice);
        return Observable.just(done);
    }
}
