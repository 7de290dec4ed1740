package app.scanner;

import java.io.Serializable;

/**
 * AI功能类型枚举
 */
public enum AiFunction implements Serializable {
    /**
     * Java serializes enum constants by name, so renaming a constant breaks values already
     * serialized.
     */
    ESSAY_REVIEWS,        // 作文点评
    CHECK_DOCUMENT,       // 检查文档
    TAKE_NOTE,            // 记笔记
    ESSAY_COMMENTS,       // 作文批注
    ESSAY_IMPROVE,        // 作文改进
    SUMMARY_GENERATE,     // 生成摘要
    CN_EN_TRANSLATE,      // 中英文翻译器
    REFINEMENT,           // 润色
    SMART_DIALOG,         // 智能对话
    TEXT_EXPAND,          // 文本扩写
    TEXT_SIMPLIFICATION,  // 删减文本
    TO_ENGLISH,           // 翻译为英语
    TO_JAPANESE,          // 翻译为日语
    TO_FRENCH,            // 翻译为法语
    TO_RUSSIAN,           // 翻译为俄语
    TO_KOREAN,            // 翻译为韩语
    TO_CHINESE,           // 翻译为中文
}
