package com.evledex.asrsdk.ui;

import com.evledex.asrsdk.bean.ast.IconItem;

import unnamed.CircularSelectDialog;

public final class AstResultActivity2$ShowIconMenuClickListener$IconItemSelectListener implements CircularSelectDialog.OnItemSelectListener {
    public final AstResultActivity2$ShowIconMenuClickListener this$0;

    public AstResultActivity2$ShowIconMenuClickListener$IconItemSelectListener(AstResultActivity2$ShowIconMenuClickListener parent$ShowIconMenuClickListener) {
        super();
        this.this$0 = parent$ShowIconMenuClickListener;
    }

    @Override
    public final boolean onSelect(IconItem item) {
        this.this$0.activity.setDisplayMode(this.this$0.activity, item.getId());
        this.this$0.activity.applyDisplayMode(this.this$0.activity);
        return true;
    }
}
