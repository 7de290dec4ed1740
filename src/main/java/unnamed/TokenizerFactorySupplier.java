/*
 * Serializable Hutool Func0 whose call returns the engine from TokenizerFactory.create; INSTANCE
 * is a shared, stateless instance.
 */
package unnamed;

import cn.hutool.core.lang.func.Func0;
import cn.hutool.extra.tokenizer.engine.TokenizerFactory;

import java.io.Serializable;

public final class TokenizerFactorySupplier implements Func0, Serializable {
    public static final TokenizerFactorySupplier INSTANCE = new TokenizerFactorySupplier();

    @Override
    public final Object call() {
        return TokenizerFactory.create();
    }
}
