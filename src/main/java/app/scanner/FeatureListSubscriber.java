package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudScannerFeatureListActivity;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Observer that shows a loading dialog while the work runs and opens the sort screen when it
 * completes.
 */
public final class FeatureListSubscriber implements Observer {
        public final CloudScannerFeatureListActivity activity;
        public final ScanTask2 presenter;

        public FeatureListSubscriber(CloudScannerFeatureListActivity activity, ScanTask2 presenter) {
            this.activity = activity;
            this.presenter = presenter;
        }

        @Override
        public void onComplete() {
            // The dialog is hidden before the sort screen starts.
            this.activity.loadingDialog.hide();
            ScannerSortOperationActivity.start(this.activity.context, this.presenter);
        }

        @Override
        public void onError(Throwable e) {
            Intrinsics.f(e, "e");
        }

        /**
         * Emitted values must be Booleans; the value itself is ignored.
         */
        @Override
        public void onNext(Object t) {
            ((Boolean) t).booleanValue();
        }

        @Override
        public void onSubscribe(Disposable d) {
            Intrinsics.f(d, "d");
            CloudScannerFeatureListActivity activity = this.activity;
            // The dialog is shown on subscribe and hidden in onComplete.
            activity.loadingDialog.show(activity.getString(R.string.cls_processing));
        }
    }
