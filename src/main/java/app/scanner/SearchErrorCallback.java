package app.scanner;

/**
 * A failed address-book search shows as a search without server results for that keyword.
 */
public final class SearchErrorCallback implements BasePresenter.ErrorCallback {
    public final SortPresenter target;
    public final String keyword;

    public SearchErrorCallback(SortPresenter sortPresenter, String keyword) {
        this.target = sortPresenter;
        this.keyword = keyword;
    }

    @Override
    public void onError(String errorMsg) {
        ((ExportCallback) target.view).onResult(null, keyword);
    }
}
