package com.evledex.asrsdk.ui;

import unnamed.Action;

public final class AstResultActivity2$ShowChooserCallback$ChooserSelectListener$ChooserSelectDoneCallback implements Action {
    public final AstResultActivity2$ShowChooserCallback$ChooserSelectListener this$0;
    public final int index;

    public AstResultActivity2$ShowChooserCallback$ChooserSelectListener$ChooserSelectDoneCallback(AstResultActivity2$ShowChooserCallback$ChooserSelectListener parent, int index) {
        this.this$0 = parent;
        this.index = index;
    }

    @Override
    public final void run() {
        AstResultActivity2 activity = this.this$0.parent.activity;
        // The selected count is copied from the options adapter's current count.
        activity.setSelectedCount(activity, activity.getOptionsAdapter(activity).getCount());
        this.this$0.parent.activity.getNoteAdapter(this.this$0.parent.activity).refreshItem(this.index);
        // Translation status is polled only after the count and row are updated.
        this.this$0.parent.activity.getTranslatePresenter(this.this$0.parent.activity).pollTranslateStatus();
    }
}
