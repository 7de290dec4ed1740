/*
 * Pairs a result id with a list of result word beans, both set once in the constructor.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.List;

public final class EditorUpdateEntity {
    private final String resultId;

    private final List<ResultVoice.ResultDtoListBean> isTypeNResultLiveDto;

    public EditorUpdateEntity(List<ResultVoice.ResultDtoListBean> isTypeNResultLiveDto, String resultId) {
        this.isTypeNResultLiveDto = isTypeNResultLiveDto;
        this.resultId = resultId;
    }

    public final String getResultId() {
        return this.resultId;
    }

    /**
     * Named like a boolean check but returns the stored list reference itself, so changes made
     * through it show up in this entity.
     */
    public final List<ResultVoice.ResultDtoListBean> isTypeNResultLiveDto() {
        return this.isTypeNResultLiveDto;
    }
}
