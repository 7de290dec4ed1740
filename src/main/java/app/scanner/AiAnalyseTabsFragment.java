/*
 * Shows three mode tabs for AI analysis and reports the chosen mode to a ModeListener. Child views
 * are looked up lazily from rootView, which onCreateView inflates, so onCreateView must run before
 * any getter. onViewCreated then wires the tab clicks and applies the starting mode. Each tab
 * click marks one tab selected and the other two unselected, redraws the split lines through
 * updateSplitViews, shows or hides the frame layout and calls the listener. Picks from the
 * embedded AIAnalyseTypeSelectView go straight to the same listener.
 */
package app.scanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;


public final class AiAnalyseTabsFragment extends Fragment {

    /**
     * Inflated view that every lazy lookup reads; it stays null until onCreateView runs.
     */
    public View rootView;
    /**
     * Receives every mode change. It must be set before onViewCreated to hear the starting
     * selection; while it is null, events are dropped.
     */
    public ModeListener modeListener;
    // 页面打开时默认选中的模式
    public AiFunction selectedMode;

    /**
     * Kotlin lazy computes the value once and keeps it, null included. Reading this before
     * rootView is set would keep returning null even after inflation, and the other lookups below
     * follow the same rule.
     */
    public final Lazy mode1TextLazy = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            View view = rootView;
            return view != null ? (TextView) view.findViewById(R.id.tvMode1) : null;
        }
    });

    public final TextView getMode1Text() {
        return (TextView) mode1TextLazy.getValue();
    }

    public final Lazy mode2TextLazy = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            View view = rootView;
            return view != null ? (TextView) view.findViewById(R.id.tvMode2) : null;
        }
    });

    public final TextView getMode2Text() {
        return (TextView) mode2TextLazy.getValue();
    }

    public final Lazy mode3TextLazy = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public TextView invoke() {
            View view = rootView;
            return view != null ? (TextView) view.findViewById(R.id.tvMode3) : null;
        }
    });

    public final TextView getMode3Text() {
        return (TextView) mode3TextLazy.getValue();
    }

    /**
     * Holds the area that only the first tab shows; the second and third tabs set it to GONE,
     * which also frees its layout space.
     */
    public final Lazy frameLayoutLazy = LazyKt.lazy(new Function0<FrameLayout>() {
        @Override
        public FrameLayout invoke() {
            View view = rootView;
            return view != null ? (FrameLayout) view.findViewById(R.id.frameLayout) : null;
        }
    });

    private final FrameLayout getFrameLayout() {
        return (FrameLayout) this.frameLayoutLazy.getValue();
    }

    /**
     * Read in onCreateView right after rootView is assigned, so its lookup sees the inflated
     * layout.
     */
    public final Lazy aiSelectViewLazy = LazyKt.lazy(new Function0<AIAnalyseTypeSelectView>() {
        @Override
        public AIAnalyseTypeSelectView invoke() {
            View view = rootView;
            return view != null ? (AIAnalyseTypeSelectView) view.findViewById(R.id.ai_select_view) : null;
        }
    });

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before the starting mode is applied below, because the default
        // path calls performClick on the second tab and depends on its handler.
        TextView modeText1 = getMode1Text();
        if (modeText1 != null) {
            // First tab: reports a null mode with needInputText false, and it is the only tab that
            // makes the frame layout visible.
            modeText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    TextView mode1Text = AiAnalyseTabsFragment.this.getMode1Text();
                    if (mode1Text != null) {
                        mode1Text.setSelected(true);
                    }
                    TextView mode2Text = AiAnalyseTabsFragment.this.getMode2Text();
                    if (mode2Text != null) {
                        mode2Text.setSelected(false);
                    }
                    TextView mode3Text = AiAnalyseTabsFragment.this.getMode3Text();
                    if (mode3Text != null) {
                        mode3Text.setSelected(false);
                    }
                    // Called after the selected flags change, since updateSplitViews reads them.
                    AiAnalyseTabsFragment.this.updateSplitViews();
                    FrameLayout frameLayout = AiAnalyseTabsFragment.this.getFrameLayout();
                    if (frameLayout != null) {
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                    ModeListener modeListener = AiAnalyseTabsFragment.this.modeListener;
                    if (modeListener != null) {
                        modeListener.onAiAnalyseTypeChange(null, false);
                    }
                }
            });
        }
        TextView modeText2 = getMode2Text();
        if (modeText2 != null) {
            // Second tab: reports SMART_DIALOG with needInputText false.
            modeText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    TextView mode1Text = AiAnalyseTabsFragment.this.getMode1Text();
                    if (mode1Text != null) {
                        mode1Text.setSelected(false);
                    }
                    TextView mode2Text = AiAnalyseTabsFragment.this.getMode2Text();
                    if (mode2Text != null) {
                        mode2Text.setSelected(true);
                    }
                    TextView mode3Text = AiAnalyseTabsFragment.this.getMode3Text();
                    if (mode3Text != null) {
                        mode3Text.setSelected(false);
                    }
                    AiAnalyseTabsFragment.this.updateSplitViews();
                    FrameLayout frameLayout = AiAnalyseTabsFragment.this.getFrameLayout();
                    if (frameLayout != null) {
                        frameLayout.setVisibility(View.GONE);
                    }
                    ModeListener modeListener = AiAnalyseTabsFragment.this.modeListener;
                    if (modeListener != null) {
                        modeListener.onAiAnalyseTypeChange(AiFunction.SMART_DIALOG, false);
                    }
                }
            });
        }
        TextView modeText3 = getMode3Text();
        if (modeText3 != null) {
            // Third tab: also reports SMART_DIALOG, but with needInputText true, so that flag is
            // the only thing separating it from the second tab for the listener.
            modeText3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    TextView mode1Text = AiAnalyseTabsFragment.this.getMode1Text();
                    if (mode1Text != null) {
                        mode1Text.setSelected(false);
                    }
                    TextView mode2Text = AiAnalyseTabsFragment.this.getMode2Text();
                    if (mode2Text != null) {
                        mode2Text.setSelected(false);
                    }
                    TextView mode3Text = AiAnalyseTabsFragment.this.getMode3Text();
                    if (mode3Text != null) {
                        mode3Text.setSelected(true);
                    }
                    AiAnalyseTabsFragment.this.updateSplitViews();
                    FrameLayout frameLayout = AiAnalyseTabsFragment.this.getFrameLayout();
                    if (frameLayout != null) {
                        frameLayout.setVisibility(View.GONE);
                    }
                    ModeListener modeListener = AiAnalyseTabsFragment.this.modeListener;
                    if (modeListener != null) {
                        modeListener.onAiAnalyseTypeChange(AiFunction.SMART_DIALOG, true);
                    }
                }
            });
        }
        // A null or SMART_DIALOG starting mode goes through the second tab's click, which selects
        // that tab, hides the frame and notifies the listener. Any other mode is only sent to the
        // listener, and no tab flags are changed here.
        AiFunction mode = this.selectedMode;
        if (mode == null || mode == AiFunction.SMART_DIALOG) {
            TextView defaultTab = getMode2Text();
            if (defaultTab != null) {
                defaultTab.performClick();
            }
        } else {
            ModeListener modeListener = this.modeListener;
            if (modeListener != null) {
                modeListener.onAiAnalyseTypeChange(mode, false);
            }
        }
        // If no tab is selected, as on the non-default path, this leaves the split lines
        // unchanged.
        updateSplitViews();
    }

    /**
     * Mode may be null, which comes from the first tab, and needInputText is true only from the
     * third tab.
     */
    public interface ModeListener {
        void onAiAnalyseTypeChange(AiFunction mode, boolean needInputText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and attachToRoot false; the Fragment attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.cls_fragment_ai_analyse_feature_tabs, null, false);
        // Forwards each type chosen in the select view with needInputText false, without changing
        // the tab selection or the split lines.
        AIAnalyseTypeSelectView selectView = (AIAnalyseTypeSelectView) aiSelectViewLazy.getValue();
        if (selectView != null) {
            selectView.setClickItemListener(new AIAnalyseTypeSelectView.ClickItemListener() {
                @Override
                public void onTypeSelected(AiFunction item) {
                    Intrinsics.checkNotNullParameter(item, "item");
                    // AI分析类型选择
                    ModeListener modeListener = AiAnalyseTabsFragment.this.modeListener;
                    if (modeListener != null) {
                        modeListener.onAiAnalyseTypeChange(item, false);
                    }
                }
            });
        }
        return rootView;
    }

    public final void updateSplitViews() {
        View splitLine2 = null;
        View splitLine1 = rootView != null ? rootView.findViewById(R.id.view_split_1) : null;
        if (rootView != null) {
            splitLine2 = rootView.findViewById(R.id.view_split_2);
        }
        TextView mode1Text = getMode1Text();
        if (mode1Text != null && mode1Text.isSelected()) {
            if (splitLine1 != null) {
                splitLine1.setVisibility(View.INVISIBLE);
            }
            if (splitLine2 != null) {
                splitLine2.setVisibility(View.VISIBLE);
            }
            return;
        }
        TextView mode2Text = getMode2Text();
        if (mode2Text != null && mode2Text.isSelected()) {
            if (splitLine1 != null) {
                splitLine1.setVisibility(View.INVISIBLE);
            }
            if (splitLine2 != null) {
                splitLine2.setVisibility(View.INVISIBLE);
            }
            return;
        }
        TextView mode3Text = getMode3Text();
        if (mode3Text != null) {
            if (mode3Text.isSelected()) {
                if (splitLine1 != null) {
                    splitLine1.setVisibility(View.VISIBLE);
                }
                if (splitLine2 != null) {
                    splitLine2.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
