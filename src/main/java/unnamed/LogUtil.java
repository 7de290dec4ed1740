/*
 * Returns a Hutool logger named for the class that called the caller of getCallerLogger.
 */
package unnamed;

import cn.hutool.core.lang.caller.CallerUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

public final class LogUtil {
    public static Log getCallerLogger() {
        return LogFactory.get(CallerUtil.getCallerCaller());
    }
}
