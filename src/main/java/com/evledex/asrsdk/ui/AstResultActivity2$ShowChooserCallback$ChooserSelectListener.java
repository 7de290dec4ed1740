package com.evledex.asrsdk.ui;

import unnamed.OnNoteClickListener;

public final class AstResultActivity2$ShowChooserCallback$ChooserSelectListener implements OnNoteClickListener {
    public final AstResultActivity2$ShowChooserCallback parent;

    public AstResultActivity2$ShowChooserCallback$ChooserSelectListener(AstResultActivity2$ShowChooserCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onNoteClick(int index) {
        this.parent.activity.getChooserPresenter(this.parent.activity).summarize(index, new AstResultActivity2$ShowChooserCallback$ChooserSelectListener$ChooserSelectDoneCallback(this, index));
    }
}
