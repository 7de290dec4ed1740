/*
 * Applies a confirmed label edit. The presenter's updateTag is called, and in its callback the
 * name, font colour and tag colour are copied onto the shown tag before its row is redrawn.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.LabelManagerActivity;

public class TagUpdateObserver implements LabelEditDialog.OnLabelConfirmListener {
    public final LabelManagerActivity activity;
    public final TagEntity tag;
    public final int position;

    public TagUpdateObserver(LabelManagerActivity activity, TagEntity tag, int position) {
        this.activity = activity;
        this.tag = tag;
        this.position = position;
    }

    @Override
    public void onLabelConfirmed(TagEntity label) {
        ((ScannerTagPresenter) activity.presenter).updateTag(label, new EmptyCallback() {
            @Override
            public void onResult(Object o) {
                String tagId = (String) o;
                tag.setTagName(label.getTagName());
                tag.setFontColour(label.getFontColour());
                tag.setTagColour(label.getTagColour());
                // Redraws only the edited row, at the position captured when this listener was
                // created.
                activity.adapter.notifyItemChanged(position);
            }
        });
    }

}
