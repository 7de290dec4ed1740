/*
 * Request naming a source by id and integer type, with a costTime; the type is fixed at
 * construction while the id and the time can be replaced later through setters.
 */
package com.evledex.asrsdk.bean.ast;

public final class UpdateCostTimeRequest {
   private long costTime;
   private String sourceId;
   private final int sourceType;

   public UpdateCostTimeRequest(String sourceId, int sourceType, long costTime) {
      this.sourceId = sourceId;
      this.sourceType = sourceType;
      this.costTime = costTime;
   }

   public final long getCostTime() {
      return this.costTime;
   }

   public final String getSourceId() {
      return this.sourceId;
   }

   public final int getSourceType() {
      return this.sourceType;
   }

   public final void setCostTime(long costTime) {
      this.costTime = costTime;
   }

   public final void setSourceId(String sourceId) {
      this.sourceId = sourceId;
   }
}
