package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.LabelManagerActivity;

/**
 * Confirms deleting one tag of the tag manager: the presenter removes it on the server and
 * locally, then its row leaves the list.
 */
public class LabelDeleteListener implements View.OnClickListener {
    public final LabelManagerActivity activity;
    public final TagEntity tag;
    public final int position;

    public LabelDeleteListener(LabelManagerActivity activity, TagEntity tag, int position) {
        this.activity = activity;
        this.tag = tag;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((ScannerTagPresenter) activity.presenter).deleteTag(tag, new EmptyCallback<String>() {
            @Override
            public void onResult(String result) {
                activity.adapter.remove(position);
            }
        });
    }
}
