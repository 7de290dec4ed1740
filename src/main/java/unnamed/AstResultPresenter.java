package unnamed;

import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音转写结果页的 Presenter；也负责把实时识别返回的句子拆成逐词的转写结果。
 */
public class AstResultPresenter {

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
