/*
 * Immutable request naming a source by id and integer type, with its done time kept as the string
 * passed in, unparsed.
 */
package com.evledex.asrsdk.bean.ast;

public final class UpdateDispatchDoneTimeRequest {
   private final String doneTime;
   private final String sourceDataId;
   private final int sourceDataType;

   public UpdateDispatchDoneTimeRequest(String sourceDataId, int sourceDataType, String doneTime) {
      this.sourceDataId = sourceDataId;
      this.sourceDataType = sourceDataType;
      this.doneTime = doneTime;
   }

   public final String getDoneTime() {
      return this.doneTime;
   }

   public final String getSourceDataId() {
      return this.sourceDataId;
   }

   public final int getSourceDataType() {
      return this.sourceDataType;
   }
}
