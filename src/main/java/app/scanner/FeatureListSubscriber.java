/*
 * Tracks a processing job started from the feature list screen and brackets it with the activity's
 * loading dialog. Only successful completion moves on, opening the sort screen with the EditParams
 * given at construction. An error just closes the dialog, and emitted values are unboxed but
 * otherwise ignored.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudScannerFeatureListActivity;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;

public final class FeatureListSubscriber implements Observer {
        public final CloudScannerFeatureListActivity activity;
        public final EditParams presenter;

        public FeatureListSubscriber(CloudScannerFeatureListActivity activity, EditParams presenter) {
            this.activity = activity;
            this.presenter = presenter;
        }

        @Override
        public void onComplete() {
            this.activity.loadingDialog.dismiss();
            // Starts ScannerSortOperationActivity from the activity's context field, passing the
            // presenter held since construction.
            ScannerSortOperationActivity.start(this.activity.context, this.presenter);
        }

        @Override
        public void onError(Throwable e) {
            // The Kotlin parameter check throws if the stream passes a null throwable.
            Intrinsics.checkNotNullParameter(e, "e");
            this.activity.loadingDialog.dismiss();
        }

        /**
         * Each item must be a non-null Boolean: another type fails the cast, and null fails the
         * unboxing.
         */
        @Override
        public void onNext(Object t) {
            ((Boolean) t).booleanValue();
        }

        @Override
        public void onSubscribe(Disposable d) {
            Intrinsics.checkNotNullParameter(d, "d");
            CloudScannerFeatureListActivity activity = this.activity;
            // The dialog is shown on subscribe and hidden in onComplete or onError.
            activity.loadingDialog.show(activity.getString(R.string.cls_processing));
        }
    }
