package app.scanner;

import android.graphics.Path;

/**
 * 绘画状态类
 * 
 * 存储绘画操作的状态信息，包括绘画模式、颜色、笔宽和路径
 * 用于涂鸦和马赛克等编辑功能
 */
public class PaintState {
    
    /** 绘画模式 */
    public PaintState.DrawMode mode = PaintState.DrawMode.GRAFFITI;
    
    /** 绘画颜色 */
    public int color;
    
    /** 笔宽大小 */
    public float strokeWidth;
    
    /** 绘画路径，记录用户绘画的轨迹 */
    public Path path;

    /**
     * 绘画模式枚举
     * - GRAFFITI: 涂鸦模式
     * - MOSAIC: 马赛克模式
     */
    public enum DrawMode {
        /**
         * GRAFFITI is the mode of every new PaintState. The path stays null until it is assigned.
         */
        GRAFFITI, MOSAIC
    }
}
