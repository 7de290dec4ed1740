// Stand-in for NewbieGuide's com.app.hubert.guide.model.HighLight (JitPack only): a view the guide
// leaves visible through its background, in a shape.
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    public enum Shape {
        CIRCLE, RECTANGLE
    }

    public final View view;
    public final Shape shape;

    public HighLight(View view, Shape shape) {
        this.view = view;
        this.shape = shape;
    }
}
