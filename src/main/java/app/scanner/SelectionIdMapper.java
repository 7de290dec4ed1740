package app.scanner;

import unnamed.a82;

public class SelectionIdMapper implements a82 {

    public final PhotoBean bean;

    public SelectionIdMapper(SinglePreviewFragment fragment, PhotoBean bean) {
        this.bean = bean;
    }

    /**
     * The input is cast to String but not used; the result depends only on the bean's selection
     * id.
     */
    @Override
    public Object apply(Object t) throws Exception {
        String s = (String) t;
        String selId = bean.getSelId();
        try {
            return OcrApi.saveTextRecord(bean, selId, 0);
        } catch (Exception e) {
            throw e;
        }
    }
}
