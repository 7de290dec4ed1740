/*
 * One no-argument callback for code that must react to such a change.
 */
package unnamed;

/** 屏幕配置（方向、尺寸）改变。 */
public interface ConfigChangeListener {
    void onConfigChanged();
}
