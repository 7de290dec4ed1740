/*
 * Deserialized recognition message: sentence bounds bg and ed, a msgtype, a role tag rl, and a
 * list of Ws each holding Cw candidate words. Both getTranslateContent overloads flatten the words
 * into full text, filtered text and per-word beans. One overload also splits the text into
 * AstSplitBean segments whenever a word's rl changes. Times are offset by correctionTime, and only
 * msgtype "sentence" counts as a final result.
 */
package com.evledex.asrsdk.bean;

import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.AstSplitBean;
import com.evledex.asrsdk.bean.ast.AstStrResult;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import java.util.ArrayList;
import java.util.List;

/**
 * 听见广播消息
 */
public class AstTingJianResult {
    /**
     * bg : 6600
     * ed : 7570
     * ls : false
     * pk_ls : false
     * rl : 取值仅在 vad=0 时有效
     * sn : 7
     * vad : {"ws":[{"bg":0,"ed":14}]}
     * ws : [{"bg":2972,"cw":[{"rl":"取值仅在applyTag=1时有效","sc":"10.56","w":"的"}]},{"bg":3336,"cw":[{"rl":"取值仅在applyTag=1时有效","sc":"10.82","w":"事情"}]},{"bg":3826,"cw":[{"rl":"0替换，1标点，2英文","sc":"14.14","w":"。","wb":0,"we":550,"wp":"p","wr":"3328"}]}]
     * msgtype : sentence
     * seg_id : 2
     */
    public Integer bg;
    public String msgtype;//结果类型
    public Integer ed;
    public Boolean ls;//是否是本次识别结果的最后一个
    public Boolean pk_ls;  //是否是本次识别结果最后一个sentence
    public String rl;//角色切换
    public Integer pa;//段落句子数量,服务端返回
    public Integer sn;  //一次识别过程中的第几句,服务端返回
    public Integer seg_id;  //应用信道+引擎+engine_id标识一次识别过程
    public Vad vad; //角色分离结果
    public List<Ws> ws;//句子分词结果

    /**
     * Starts at 0, so reported times equal the raw server values until a caller sets an offset.
     */
    public long correctionTime = 0;//音频校准时间，bg、ed需加该值

    /**
     * 开始时间
     */
    public int getBgTime() {
        if (bg != null) {
            return (int) (bg + correctionTime);
        }
        return 0;
    }

    /**
     * Constant "1", the same value isDefaultRl below treats as the default role.
     */
    public String getDefaultRl() {
        return "1";
    }

    /**
     * 结束时间
     */
    public int getEdTime() {
        if (ed != null) {
            return (int) (ed + correctionTime);
        }
        return 0;
    }

    /**
     * Writes final-result text into the current segment's content and filterContent, and
     * partial-result text into its tempText. When a word's rl differs from the current segment's
     * rl, a new segment is created, added to addAstSPlitList and used from then on. The parameter
     * is only reassigned locally, so callers find the latest segment at the end of the list.
     * Example: a segment with rl "1" and words with rl "1", "1", "2" keeps the first two words and
     * adds one new segment for the third.
     */
    public AstStrResult getTranslateContent(AstSplitBean tempAstSplit, List<AstSplitBean> addAstSPlitList, boolean isGetAfterContent) {
        StringBuilder contentStr = new StringBuilder();
        StringBuilder filterContent = new StringBuilder();
        List<ResultVoice.ResultDtoListBean> wordKeyList = new ArrayList<>();
        boolean isFinalResult = isFinalResult();

        // Resets only the passed-in segment's tempText, so it holds just this message's partial
        // text and not earlier partial messages.
        tempAstSplit.setTempText(new StringBuilder());
        try {
            // A null ws or cw list throws here; the catch then returns empty or partial results.
            for (Ws rt : ws) {
                for (Cw cw : rt.cw) {
                    String w = cw.getW() == null ? "" : cw.getW();
                    // Words with null or empty w are skipped unless they are paragraph markers,
                    // which are kept so their line break still happens.
                    if (cw.isParagraph() || !TextUtils.isEmpty(w)) {
                        ResultVoice.ResultDtoListBean bean = new ResultVoice.ResultDtoListBean();
                        bean.setBg(getBgTime());//句子开始时间
                        bean.setEd(getEdTime());//句子结束时间
                        bean.setContent(w);
                        bean.setRl(cw.getRl());

                        bean.setWp(cw.getWp());
                        bean.setWb(cw.getWb());//开始时间
                        bean.setWe(cw.getWe());//结束时间
                        wordKeyList.add(bean);

                        // TextUtils.equals treats two nulls as equal, so words without rl stay in
                        // a segment whose rl is null.
                        if (!TextUtils.equals(tempAstSplit.getRl(), cw.rl)) {
                            tempAstSplit = new AstSplitBean();
                            addAstSPlitList.add(tempAstSplit);
                            tempAstSplit.setRl(cw.rl);
                        }

                        if (!"s".equals(cw.getWp())) {
                            filterContent.append(w);
                            if (isFinalResult) {
                                tempAstSplit.getFilterContent().append(w);
                            }
                        }
                        contentStr.append(w);
                        if (isFinalResult) {
                            tempAstSplit.getContent().append(w);
                        } else {
                            tempAstSplit.getTempText().append(w);
                        }
                        if ("g".equals(cw.getWp())) {
                            // The "g" word itself has already been appended, so the blank check
                            // looks at the text including it. With isGetAfterContent true, no
                            // newline is added while all text so far is blank.
                            if (!isGetAfterContent || !contentStr.toString().trim().isEmpty()) {
                                contentStr.append("\n");
                                filterContent.append("\n");
                                if (isFinalResult) {
                                    tempAstSplit.getFilterContent().append("\n");
                                    tempAstSplit.getContent().append("\n");
                                }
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

    /**
     * Same flattening as the overload above, with the same skip and newline rules, but without
     * role segments or any final-versus-partial split.
     */
    public AstStrResult getTranslateContent(boolean isGetAfterContent) {
        StringBuilder contentStr = new StringBuilder();
        StringBuilder filterContent = new StringBuilder();
        List<ResultVoice.ResultDtoListBean> wordKeyList = new ArrayList<>();
        try {
            for (Ws rt : ws) {
                for (Cw cw : rt.cw) {
                    String w = cw.getW() == null ? "" : cw.getW();
                    if (!cw.isParagraph() && TextUtils.isEmpty(w)) {
                        continue;
                    }
                    ResultVoice.ResultDtoListBean bean = new ResultVoice.ResultDtoListBean();
                    bean.setBg(getBgTime());//句子开始时间
                    bean.setEd(getEdTime());//句子结束时间
                    bean.setContent(w);
                    bean.setRl(cw.getRl());
                    bean.setWp(cw.getWp());
                    bean.setWb(cw.getWb());//开始时间
                    bean.setWe(cw.getWe());//结束时间
                    wordKeyList.add(bean);

                    if (!"s".equals(cw.getWp())) {
                        filterContent.append(w);
                    }
                    contentStr.append(w);

                    if ("g".equals(cw.getWp())) {
                        if (!isGetAfterContent || !contentStr.toString().trim().isEmpty()) {
                            contentStr.append("\n");
                            filterContent.append("\n");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AstStrResult(contentStr.toString(), filterContent.toString(), wordKeyList);
    }

    /**
     * Message-level default role: null, empty or "1".
     */
    public boolean isDefaultRl() {
        return TextUtils.isEmpty(rl) || "1".equals(rl);
    }

    /**
     * Only msgtype "sentence" is final; any other type, or null, is treated as a partial result.
     */
    public boolean isFinalResult() {
        return "sentence".equals(msgtype);
    }

    public static class Cw {

        /**
         * rl : 取值仅在applyTag=1时有效
         * sc : 10.56
         * w : 的
         */
        private String rl;//角色切换标记一句话会生成n个cw候选词 多次识别拼接为完整的句子时（msgtype：result），候选词中后返回的rl覆盖先返回的rl
        private String sc;//置信度
        private String w;//结果
        private String wp;//p表示“。？”类标点，c表示逗号等其他标点，g表示段落，s的内容不计入过滤后文本
        private Integer wb;//开始时间
        private String wc;//预留位
        private Integer we;//结束时间

        public String getRl() {
            return rl;
        }

        public String getSc() {
            return sc;
        }

        public String getW() {
            return w;
        }

        public Integer getWb() {
            return wb;
        }

        public String getWc() {
            return wc;
        }

        public Integer getWe() {
            return we;
        }

        public String getWp() {
            return wp;
        }

        /**
         * Word-level default check: null, empty or "0". The message-level isDefaultRl above uses
         * "1" instead.
         */
        public boolean isDefaultRl() {
            return TextUtils.isEmpty(rl) || "0".equals(rl);
        }

        /**
         * A "g" wp marks a paragraph break; both getTranslateContent overloads use this to keep
         * empty-text markers.
         */
        public boolean isParagraph() {
            return "g".equals(wp);
        }

        public void setRl(String rl) {
            this.rl = rl;
        }

        public void setSc(String sc) {
            this.sc = sc;
        }

        public void setW(String w) {
            this.w = w;
        }

        public void setWb(Integer wb) {
            this.wb = wb;
        }

        public void setWc(String wc) {
            this.wc = wc;
        }

        public void setWe(Integer we) {
            this.we = we;
        }

        public void setWp(String wp) {
            this.wp = wp;
        }
    }

    /**
     * Start or finish notice. The constructor sets only action, so param, lang and engine stay
     * null until assigned.
     */
    public static class StartParma {

        /**
         * action : started
         * param : {"lang":"cn_mandarin","engine":"speaker","translate":"none","applyTag":"1"}
         */
        public String action;//（started：识别开始时，finished：识别结束时）
        public String param;//"{\"lang\":\"cn_mandarin\",\"engine\":\"speaker\",\"translate\":\"none\",\"applyTag\":\"1\"}"
        public String lang;//语言
        public String engine;//引擎

        public StartParma(String action) {
            this.action = action;
        }
    }

    /**
     * Speaker-separation result as a list of bg and ed ranges; nothing in this class reads it.
     */
    public static class Vad {

        public List<VadWs> ws;

        public static class VadWs {

            /**
             * bg : 0
             * ed : 14
             */
            public Integer bg;
            public Integer ed;
        }
    }

    public static class Ws {

        /**
         * bg : 2972
         * cw : [{"rl":"取值仅在applyTag=1时有效","sc":"10.56","w":"的"}]
         */
        public Integer bg;//开始时间
        public List<Cw> cw;
    }
}
