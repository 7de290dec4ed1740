package com.evledex.asrsdk.ui;

import java.util.List;

import unnamed.NoteTemplateDialog;
import unnamed.Presenter;

public final class AstResultActivity2$ShowChooserCallback implements Presenter.ResultCallback {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ShowChooserCallback(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        List options = (List) result;
        NoteTemplateDialog noteTemplateDialog = new NoteTemplateDialog(activity,
                options, new AstResultActivity2$ShowChooserCallback$ChooserSelectListener(this));
        noteTemplateDialog.show();
    }
}
