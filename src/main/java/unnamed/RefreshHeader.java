package unnamed;

import android.view.View;

/**
 * 刷新头的接口
 */

public interface RefreshHeader extends RefreshComponent {

    /**
     * 是否支持水平拖动
     */
    boolean isSupportHorizontalDrag();

    /**
     * 样式
     */
    SpinnerStyle getSpinnerStyle();

    /**
     * 获取真实视图
     */
    View getView();


    /**
     * 拖动中
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * 释放
     */
    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * 启动动画
     */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * 初始化
     */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /**
     * 动画结束
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    /**
     * 在水平方向上拖动
     */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * 设置主题颜色
     */
    void setPrimaryColors(int... colors);
}
