/*
 * Hutool Func1 that maps an HttpCookie to its name and offers a shared singleton.
 * callWithRuntimeException just defers to the interface default.
 */
package unnamed;

import cn.hutool.core.lang.func.Func1;

import java.io.Serializable;
import java.net.HttpCookie;

/**
 * 获取键名
 *
 */
public final class CookieNameGetter implements Func1, Serializable {
    public static final CookieNameGetter instance = new CookieNameGetter();

    @Override
    public final Object call(Object cookie) {
        // Any argument that isn't an HttpCookie throws ClassCastException here.
        return ((HttpCookie)cookie).getName();
    }

    @Override
    public Object callWithRuntimeException(Object value) {
        return Func1.super.callWithRuntimeException(value);
    }
}
