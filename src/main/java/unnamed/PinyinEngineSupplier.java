/*
 * Serializable singleton Func0 whose every call creates a pinyin engine through
 * PinyinFactory.create; callWithRuntimeException just uses the interface default.
 */
package unnamed;

import cn.hutool.core.lang.func.Func0;
import cn.hutool.extra.pinyin.engine.PinyinFactory;

import java.io.Serializable;

public final class PinyinEngineSupplier implements Func0, Serializable {
    public static final PinyinEngineSupplier INSTANCE = new PinyinEngineSupplier();

    @Override
    public final Object call() {
        return PinyinFactory.create();
    }

    @Override
    public Object callWithRuntimeException() {
        return Func0.super.callWithRuntimeException();
    }
}
