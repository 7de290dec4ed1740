/*
 * Carries the saved transcription words from the edit screen, wrapped as a list of
 * ResultDtoListBean.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.List;

/** 编辑页保存后的转写结果。 */
public final class EditResultEvent {
    public final List<ResultVoice.ResultDtoListBean> results;

    public EditResultEvent(List<ResultVoice.ResultDtoListBean> results) {
        this.results = results;
    }
}
