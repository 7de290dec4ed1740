// Stand-in for FlowLayoutManager's com.xiaofeng.flowlayoutmanager.Alignment (not served here).
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT, RIGHT, CENTER
}
