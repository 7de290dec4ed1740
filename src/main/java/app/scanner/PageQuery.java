/*
 * Holds a paged query: the page number and page size kept as strings, plus an UpdateFilter of
 * criteria. All are set and read through plain accessors with no checks, so unset fields stay
 * null.
 */
package app.scanner;

/**
 * 分页查询参数
 */
public class PageQuery {

    /**
     * Numbers are stored as text, so callers must format them, and no range check happens here.
     */
    private String pageNum;
    private String pageSize;
    private UpdateFilter param;

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public UpdateFilter getParam() {
        return param;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setParam(UpdateFilter param) {
        this.param = param;
    }

    /**
     * Filter criteria for the query: an update-time range given as begin and end strings, a
     * deletion flag and a type, none of them parsed or validated.
     */
    public static class UpdateFilter {
        private String beginUpdateTime;
        private String delFlag;
        private String endUpdateTime;
        private String name;
        private String type;

        public String getBeginUpdateTime() {
            return this.beginUpdateTime;
        }
        public String getDelFlag() {
            return this.delFlag;
        }
        public String getEndUpdateTime() {
            return this.endUpdateTime;
        }
        public String getType() {
            return this.type;
        }
        public void setBeginUpdateTime(String value) {
            this.beginUpdateTime = value;
        }
        public void setDelFlag(String value) {
            this.delFlag = value;
        }
        public void setEndUpdateTime(String value) {
            this.endUpdateTime = value;
        }
        public void setType(String value) {
            this.type = value;
        }
    }
}
