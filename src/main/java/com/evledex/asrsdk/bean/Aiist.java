/*
 * Holds one broadcast recognition message: language, sid, error code and message, an end flag, and
 * a nested AstResult tree. The getters flatten that tree, going rt to ws to cw, into text or word
 * lists. They differ in how they mark paragraph breaks and whether they drop "s" words. Every
 * flattening method catches its own exceptions and returns whatever it had built before the
 * failure. A null result or list therefore gives an empty or partial string rather than a crash.
 */
package com.evledex.asrsdk.bean;

import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.AstStrResult;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.ArrayList;
import java.util.List;

/**
 * AI听见广播消息
 */
public class Aiist {
    private String lang;
    private String sid;
    private int errorCode;
    private String errorMsg;
    /**
     * Starts false; only setEndFlag changes it.
     */
    private boolean endFlag = false;//是否是最后一个结果（本次录音会话结束）
    private AstResult result;

    public String getContentStr(boolean ignoreParagraph) {
        StringBuffer contentStr = new StringBuffer();
        try {
            for (AstResult.CnBean.StBean.RtBean rt : result.getCn().getSt().getRt()) {
                for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                    for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                        contentStr.append(cw.getW());
                        if("g".equals(cw.getWp()) && !ignoreParagraph){
                            contentStr.append("\n　　");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentStr.toString();
    }

    /**
     * Same walk as getContentStr, but a paragraph break is a bare newline with no indent.
     */
    public String getContentStrWithoutSpace(boolean ignoreParagraph) {
        StringBuffer contentStr = new StringBuffer();
        try {
            for (AstResult.CnBean.StBean.RtBean rt : result.getCn().getSt().getRt()) {
                for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                    for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                        contentStr.append(cw.getW());
                        if("g".equals(cw.getWp()) && !ignoreParagraph){
                            contentStr.append("\n");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentStr.toString();
    }

    /**
     * When isGetAftercus is true, the w of every cw with wp "s" is left out. The paragraph newline
     * check still runs for every cw, whether or not its w was kept.
     */
    public String getContentStrWithoutSpace(boolean ignoreParagraph, boolean isGetAftercus) {
        StringBuilder contentStr = new StringBuilder();
        try {
            for (AstResult.CnBean.StBean.RtBean rt : result.getCn().getSt().getRt()) {
                for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                    for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                        String w = cw.getW();
                        if (!isGetAftercus || !"s".equals(cw.getWp())) {
                            contentStr.append(w);
                        }
                        if ("g".equals(cw.getWp()) && !ignoreParagraph) {
                            contentStr.append("\n");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentStr.toString();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getLang() {
        return lang;
    }

    public AstResult getResult() {
        return result;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Builds three outputs in one pass: the full text, a filtered text without "s" words, and one
     * bean per cw. Each bean gets the sentence bg and ed parsed from st's time strings, plus the
     * word's wp and its ws wb and we. A non-numeric time string throws before the bean is added,
     * so the loop stops with partial results.
     */
    public AstStrResult getTranslateContent(boolean isGetAfterContent) {
        StringBuilder contentStr = new StringBuilder();
        StringBuilder filterContent = new StringBuilder();
        List<ResultVoice.ResultDtoListBean> wordKeyList = new ArrayList<>();
        try {
            for (AstResult.CnBean.StBean.RtBean rt : result.getCn().getSt().getRt()) {
                for (AstResult.CnBean.StBean.RtBean.WsBean ws : rt.getWs()) {
                    for (AstResult.CnBean.StBean.RtBean.WsBean.CwBean cw : ws.getCw()) {
                        String w = cw.getW();
                        ResultVoice.ResultDtoListBean bean = new ResultVoice.ResultDtoListBean();

                        bean.setBg(Integer.parseInt(result.getCn().getSt().getBgTime()));
                        bean.setEd(Integer.parseInt(result.getCn().getSt().getEdTime()));
                        bean.setContent(w);
                        bean.setWp(cw.getWp());
                        bean.setWb(ws.getWb());
                        bean.setWe(ws.getWe());
                        wordKeyList.add(bean);

                        if (!"s".equals(cw.getWp())) {
                            filterContent.append(w);
                        }
                        contentStr.append(w);
                        if ("g".equals(cw.getWp())) {
                            // With isGetAfterContent true, a paragraph marker adds no newline
                            // while the text so far is blank after trim, so the output never
                            // starts with empty lines.
                            if (!isGetAfterContent || !contentStr.toString().trim().isEmpty()) {
                                contentStr.append("\n");
                                filterContent.append("\n");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AstStrResult(contentStr.toString(), filterContent.toString(), wordKeyList);
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    /**
     * Defaults to true and becomes false only when st's type equals "1". If the result chain has
     * any null link, the exception is caught and the value stays true.
     */
    public boolean isFinalResult() {
        boolean isFinalResult = true;
        try {
            isFinalResult = !"1".equals(getResult().getCn().getSt().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFinalResult;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setResult(AstResult result) {
        this.result = result;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
