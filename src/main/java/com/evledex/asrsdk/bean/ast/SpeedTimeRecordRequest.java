/*
 * Immutable holder for one costTime value, set in the constructor.
 */
package com.evledex.asrsdk.bean.ast;

public final class SpeedTimeRecordRequest {
   private final long costTime;

   public SpeedTimeRecordRequest(long costTime) {
      this.costTime = costTime;
   }

   public final long getCostTime() {
      return this.costTime;
   }
}
