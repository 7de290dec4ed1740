/*
 * Ignores its string input and saves a text record for the bound photo, using the photo's
 * selection id and 0; any exception is rethrown.
 */
package app.scanner;

import io.reactivex.functions.Function;

public class SelectionIdMapper implements Function {

    public final ScanImage bean;

    public SelectionIdMapper(SinglePreviewFragment fragment, ScanImage bean) {
        this.bean = bean;
    }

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
