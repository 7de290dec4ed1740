/*
 * Stores the delivered result, cast to HotWordResult, in SdkBridge for the next start frame.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.HotWordResult;

public final class HotWordCallback extends ResultCallback2 {
   @Override
   public final void onResult(Object result) {
      HotWordResult hotWordResult = (HotWordResult)result;
     SdkBridge.setHotWordResult(hotWordResult);

   }
}
