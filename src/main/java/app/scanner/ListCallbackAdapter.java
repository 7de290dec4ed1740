package app.scanner;

import java.util.List;

/**
 * Forwards the first list of a PairResultCallback to a ResultCallback.
 */
public class ListCallbackAdapter implements PdfExporter.PairResultCallback {
      public final PdfExporter.ResultCallback presenter;

        public ListCallbackAdapter(PdfExporter.ResultCallback presenter) {
            this.presenter = presenter;
        }

        /**
         * pureNames is dropped. Only fullPaths reaches onResult.
         */
        @Override
        public void onPairReady(List<String> fullPaths, List<String> pureNames) {
            presenter.onResult(fullPaths);
        }
}
