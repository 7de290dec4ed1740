package com.evledex.asrsdk.ui;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Default implementation of the scroll state listener.
 * It does nothing when the scroll state changes.
 * This can be used when no specific action is needed on scroll state changes.
 * 滚动状态监听器的默认实现。
 * 它在滚动状态发生变化时不执行任何操作。
 * 当对滚动状态变化不需要特定操作时可以使用此方法。
 */
public final class DefaultScrollStateListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
    /**
     * One shared instance; it holds no state, so every TextScrollView can use it as its default.
     */
    public static final DefaultScrollStateListener DEFAULT_LISTENER = new DefaultScrollStateListener();

    public DefaultScrollStateListener() {
        super(1);
    }

    /**
     * This method is an override of the invoke function of the one-argument function interface.
     * It does nothing when the scroll state changes.
     * 这个方法是单参数函数接口中 invoke 函数的重写。
     * 它在滚动状态发生变化时不执行任何操作。
     */
    @Override
    public Unit invoke(Boolean aBoolean) {
        // Returns Unit.INSTANCE, never null, for every input.
        return Unit.INSTANCE;
    }
}
