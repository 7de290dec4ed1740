// Stand-in for NewbieGuide's com.app.hubert.guide.core.Controller (JitPack only): shows the guide
// pages one after another over the activity's content, once per label unless alwaysShow; a tap
// moves on when the page is cancelable everywhere.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {
    private final Builder builder;
    private final SharedPreferences prefs;
    private FrameLayout current;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
        prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public int show() {
        if (current != null) return 0;
        int count = prefs.getInt(builder.label, 0);
        if (!builder.alwaysShow && count >= 1) return -1;
        prefs.edit().putInt(builder.label, count + 1).apply();
        index = 0;
        showPage();
        if (builder.listener != null) builder.listener.onShowed(this);
        return 1;
    }

    public void remove() {
        if (current == null) return;
        ((ViewGroup) current.getParent()).removeView(current);
        current = null;
        if (builder.listener != null) builder.listener.onRemoved(this);
    }

    private void showPage() {
        final ViewGroup content = builder.activity.findViewById(android.R.id.content);
        final GuidePage page = builder.pages.get(index);
        FrameLayout layout = new GuideLayout(builder.activity, page);
        if (page.layoutResId != 0) LayoutInflater.from(builder.activity).inflate(page.layoutResId, layout, true);
        if (page.everywhereCancelable) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }
        if (current != null) content.removeView(current);
        current = layout;
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void next() {
        if (++index < builder.pages.size()) showPage();
        else remove();
    }

    /** Draws the page's background with the highlighted views cut out of it. */
    static final class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(page.backgroundColor);
            int[] self = new int[2];
            int[] at = new int[2];
            getLocationInWindow(self);
            for (HighLight h : page.highLights) {
                h.view.getLocationInWindow(at);
                RectF r = new RectF(at[0] - self[0], at[1] - self[1],
                        at[0] - self[0] + h.view.getWidth(), at[1] - self[1] + h.view.getHeight());
                if (h.shape == HighLight.Shape.CIRCLE) {
                    canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
                } else {
                    canvas.drawRect(r, clear);
                }
            }
        }
    }
}
