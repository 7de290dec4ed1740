/*
 * Reduces a server reply to a status string, "2" for code 200 and "1" for anything else, the value
 * SaveResultConsumer reads as success or failure.
 */
package unnamed;

import io.reactivex.functions.Function;

import com.evledex.asrsdk.bean.HttpResultEntity;

public final class ResultCodeMapper implements Function {
    private final AudioImportPresenter presenter;

    public ResultCodeMapper(AudioImportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object o) {
        String code = ((HttpResultEntity) o).getCode();
        boolean success = "200".equals(code);
        return success ? "2" : "1";
    }
}
