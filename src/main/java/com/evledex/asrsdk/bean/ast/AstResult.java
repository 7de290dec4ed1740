package com.evledex.asrsdk.bean.ast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A realtime recognition result: cn.st holds the sentence's times, its type ("0" final, "1"
 * partial) and rt, the words grouped by ws with their candidates cw.
 */
public class AstResult {
    private CnBean cn;

    public CnBean getCn() {
        return cn;
    }

    public void setCn(CnBean cn) {
        this.cn = cn;
    }

    public static class CnBean {
        private StBean st;

        public StBean getSt() {
            return st;
        }

        public void setSt(StBean st) {
            this.st = st;
        }

        public static class StBean {
            @SerializedName("bg")
            private String bgTime;
            @SerializedName("ed")
            private String edTime;
            private String type;
            private List<RtBean> rt;
            /** Audio time before this connection, added to bg and ed (the engine sets it). */
            public long correctionTime = 0;

            public String getBgTime() {
                return corrected(bgTime);
            }

            public String getEdTime() {
                return corrected(edTime);
            }

            private String corrected(String time) {
                return correctionTime == 0 || time == null ? time : String.valueOf(Long.parseLong(time) + correctionTime);
            }

            public String getType() {
                return type;
            }

            public List<RtBean> getRt() {
                return rt;
            }

            public static class RtBean {
                private List<WsBean> ws;

                public List<WsBean> getWs() {
                    return ws;
                }

                public static class WsBean {
                    private int wb;
                    private int we;
                    private List<CwBean> cw;

                    public int getWb() {
                        return wb;
                    }

                    public int getWe() {
                        return we;
                    }

                    public List<CwBean> getCw() {
                        return cw;
                    }

                    public static class CwBean {
                        private String w;
                        private String wp;

                        public String getW() {
                            return w;
                        }

                        public String getWp() {
                            return wp;
                        }
                    }
                }
            }
        }
    }
}
