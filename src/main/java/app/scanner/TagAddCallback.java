/*
 * When the label dialog confirms a label, asks the activity's presenter to insert it. Once the
 * insert reports back, the label is added locally, the labels are redrawn and the dialog reference
 * is cleared.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.TaskCreateLabelActivity;

public class TagAddCallback implements LabelEditDialog.OnLabelConfirmListener {
    public final TaskCreateLabelActivity activity;

    public TagAddCallback(TaskCreateLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLabelConfirmed(TagEntity label) {
        ((ScannerTagPresenter)this.activity.presenter).insertTag(label, new EmptyCallback() {
            @Override
            public void onResult(Object value) {
                String result = (String)value;
                // Local lists change only inside the result callback, so nothing is added if it
                // never runs.
                TagAddCallback.this.activity.allLabels.add(label);
                TagAddCallback.this.activity.tagIds.add(Long.valueOf(label.getTagId()));
                TagAddCallback.this.activity.renderLabels();
                TagAddCallback.this.activity.labelDialog = null;
            }
        });
    }
}
