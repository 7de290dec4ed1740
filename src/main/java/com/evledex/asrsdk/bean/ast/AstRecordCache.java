package com.evledex.asrsdk.bean.ast;

/**
 * 录音时存在本地偏好里的内容预览和时长（毫秒），用来补全列表中还没有同步的记录。
 */
public class AstRecordCache {
    public String content;
    public long voiceTime;
}
