package app.scanner;

import cn.evledex.cloudscanner.homepage.TaskManagerLabelActivity;

/**
 * A tag created from a task's tag screen is saved through the presenter and then offered in the
 * list of all tags.
 */
public class LabelDialogListener implements LabelEditDialog.OnLabelConfirmListener {
    public final TaskManagerLabelActivity activity;

    public LabelDialogListener(TaskManagerLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLabelConfirmed(final TagEntity tagEntity) {
        ((ScannerTagPresenter) activity.presenter).insertTag(tagEntity, new EmptyCallback<String>() {
            @Override
            public void onResult(String result) {
                activity.allLabels.add(tagEntity);
                activity.refreshAllLabels();
            }
        });
    }
}
