package unnamed;

import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.AstResultBean;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.ui.AstResultActivity2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Action;

/**
 * 录音转写结果页的 Presenter：与导入音频详情页读取、拆段、编辑、AI 规整与纪要的方式相同，
 * 另有按记录 id 的同步、驳回与重新生成；也负责把实时识别返回的句子拆成逐词的转写结果。
 */
public class AstResultPresenter extends AudioImportPresenter {
    public ConvertRecordEntity recordEntity;
    public ResultVoice resultVoice;
    public String id;
    /** Set when a smart correction has finished; the transcript loaded next shows what it changed. */
    public boolean correctionFinished;

    public AstResultPresenter(AstResultActivity2 activity) {
        super(activity);
    }

    /** The record the screen shows; its server id and file id key every request. */
    public void setRecord(ConvertRecordEntity record) {
        recordEntity = record;
        convertRecord = record;
        id = record.getId();
        recordId = record.getId();
        appFileId = record.getAppFileID();
    }

    @Override
    public void parseSections(ResultVoice voice) {
        resultVoice = voice;
        super.parseSections(voice);
        if (correctionFinished) {
            correctionFinished = false;
            new CorrectionResultDialog(view, voice).show();
        }
    }

    /** Loads the transcript again from the server (or the local copy when offline). */
    public void syncTranscript() {
        loadVoiceDetail();
    }

    /** Shows the record's state again (after a correction finished (checkStatus 1) or was restored). */
    public void refreshView() {
        correctionFinished = recordEntity.getCheckStatus() == 1;
        view.updateOperationViews();
    }

    public void applyEditedWords(List<ResultVoice.ResultDtoListBean> list) {
        saveResultList(list);
    }

    public void refreshAstResult(AstResultBean bean) {
        applySectionResult(bean);
    }

    /** Rejects (2) or accepts (1) the whole dispatched record. */
    public void rejectSection(String rejectNum, Presenter.ResultCallback<Object> callback) {
        rejectSection(null, rejectNum, callback);
    }

    /** Tidies the text again with the AI, then runs the action. */
    public void translateText(Action done) {
        startTextSort(() -> run(done));
    }

    /** Makes the minutes with the chosen template, then runs the action. */
    public void summarize(int templateCode, Action done) {
        startSummary(templateCode, () -> run(done));
    }

    /** Rebuilds the sections with or without the speakers' names. */
    public void loadSections(boolean speaker, List sections) {
        if (resultVoice != null) {
            parseSections(resultVoice);
        }
    }

    private static void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            ToastUtil.show(String.valueOf(e.getMessage()));
        }
    }

    /**
     * 只取最终结果（type 为 "0"）的句子。每个词的起止时间是句首时间加上词的帧偏移（每帧 10 毫秒）。
     */
    public static List<ResultVoice.ResultDtoListBean> convertToResultList(List<AstResult> results) {
        List<ResultVoice.ResultDtoListBean> list = new ArrayList<>();
        if (results == null) {
            return list;
        }
        for (AstResult result : results) {
            if (result == null || result.getCn() == null || result.getCn().getSt() == null) {
                continue;
            }
            AstResult.CnBean.StBean st = result.getCn().getSt();
            if (!"0".equals(st.getType()) || st.getRt() == null) {
                continue;
            }
            long begin = st.getBgTime() == null ? 0L : Long.parseLong(st.getBgTime());
            for (AstResult.CnBean.StBean.RtBean rt : st.getRt()) {
                if (rt.getWs() == null) {
                    continue;
                }
                for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                    if (ws.getCw() == null) {
                        continue;
                    }
                    for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                        ResultVoice.ResultDtoListBean word = new ResultVoice.ResultDtoListBean();
                        word.setContent(cw.getW());
                        word.setWp(cw.getWp());
                        word.setWb(ws.getWb());
                        word.setWe(ws.getWe());
                        word.setBg((int) (begin + ws.getWb() * 10L));
                        word.setEd((int) (begin + ws.getWe() * 10L));
                        list.add(word);
                    }
                }
            }
        }
        return list;
    }
}
