/*
 * Mutable request settings for text correction: an endpoint, app identifiers, Chinese and English
 * prompts and reply prefixes, and a retry count, all with defaults.
 */
package com.evledex.asrsdk.bean

data class AstAiTextCorrectionBean(
    var AnswPrefix_Chn: String = "", // 大模型回复的前缀，指定模型回复文本的前缀词
    var AnswPrefix_Eng: String = "", // 大模型回复的前缀，指定模型回复文本的前缀词
    var AppId: String = "",
    var AppKey: String = "",
    var AppName: String = "",
    var Prompt_Chn: String = "", // 中文提示词
    var Prompt_Eng: String = "", // 英文提示词
    var TDev: Int = 0,
    var Url: String = "", // 请求地址
    var Uuid: String = "",
    var Retry_Cnt: Int = 0 // 重试次数
)
