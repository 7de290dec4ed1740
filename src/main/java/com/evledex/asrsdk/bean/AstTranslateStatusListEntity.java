/*
 * Holder for two lists of ConvertRecordEntity, both starting empty, so the getters return non-null
 * unless a setter stored null. The setters keep the given list itself, so later changes by the
 * caller show through.
 */
package com.evledex.asrsdk.bean;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class AstTranslateStatusListEntity {
    private List<ConvertRecordEntity> convertList = new ArrayList();
    private List<ConvertRecordEntity> liveConvertList = new ArrayList();

    public List<ConvertRecordEntity> getConvertList() {
        return convertList;
    }

    public List<ConvertRecordEntity> getLiveConvertList() {
        return liveConvertList;
    }

    public void setConvertList(List<ConvertRecordEntity> convertList) {
        this.convertList = convertList;
    }

    public void setLiveConvertList(List<ConvertRecordEntity> liveConvertList) {
        this.liveConvertList = liveConvertList;
    }
}
