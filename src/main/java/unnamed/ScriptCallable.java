/*
 * Serializable function holding a script string. call passes the script to ScriptUtil.
 * callWithRuntimeException routes through ScriptCallHelper.callUnchecked instead of declaring a
 * checked exception.
 */
package unnamed;

import cn.hutool.core.lang.func.Func0;
import cn.hutool.script.ScriptUtil;

import java.io.Serializable;

public final class ScriptCallable implements Func0, Serializable {
    public final String script;

    public ScriptCallable(String str) {
        this.script = str;
    }

    @Override
    public final Object call() throws Exception {
        return ScriptUtil._lambda$getScript$f42252b3$1(this.script);
    }

    @Override
    public Object callWithRuntimeException() {
        return ScriptCallHelper.callUnchecked(this);
    }
}
