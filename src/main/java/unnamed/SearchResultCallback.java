/*
 * Applies the outcome of one contact search from ContactSelectView's search box to that view's
 * search list, footer and search load state. It keeps the keyword it was created for and acts only
 * while that keyword still equals the view's searchKeyword, so an older, slower search cannot
 * overwrite a newer one. Its subscription goes into the view's disposables, so release cancels it.
 */
package unnamed;

import app.scanner.ErrorCallback;

import io.reactivex.disposables.Disposable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evledex.asrsdk.R;

import java.util.List;
import java.util.Objects;

public final class SearchResultCallback implements ApiCallback {
    public final ContactSelectView selectView;
    public final String keyword;

    public SearchResultCallback(ContactSelectView selectView, String keyword) {
        this.selectView = selectView;
        this.keyword = keyword;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        ContactSelectView.addDisposable(selectView, d);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess(Object value) {
        List result = (List) value;
        // Results for a keyword that has since been replaced are discarded silently, leaving the
        // newer search's state on screen.
        if (Objects.equals(selectView.searchKeyword, this.keyword)) {
            // An empty result shows a not-found message in blue and reveals the footer; a
            // non-empty one hides the footer.
            if (result.isEmpty()) {
                selectView.matchedCountText.setText("找不到该用户，请检查您输入的名字是否有误");
                selectView.matchedCountText.setTextColor(ContextCompat.getColor(selectView.rootView.getContext(), R.color.color_blue_7FFF));
                selectView.footerView.setVisibility(View.VISIBLE);
            } else {
                selectView.footerView.setVisibility(View.GONE);
            }
            // The list is set even when empty, and showSuccess then replaces the loading view
            // started when the search was submitted.
            selectView.searchAdapter.setNewData(result);
            selectView.searchService.showSuccess();
        }
    }

    @Override
    public void onError(String message) {
        // Errors are shown only while the keyword still equals searchKeyword.
        if (Objects.equals(selectView.searchKeyword, this.keyword)) {
            ToastUtil.show(message);
            selectView.searchService.showCallback(ErrorCallback.class);
        }
    }
}
