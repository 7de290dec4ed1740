/*
 * Keeps only the name given at construction; it cannot change afterwards.
 */
package unnamed;

/**
 * 本地保存的配置项的基类；配置值由子类按键读写 PreferenceStore。
 */
public class BaseConfig {
    public final String name;

    public BaseConfig(String name) {
        this.name = name;
    }
}
