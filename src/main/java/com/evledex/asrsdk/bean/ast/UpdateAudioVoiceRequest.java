/*
 * Immutable request pairing an app file id, a record id and a user id with a list of
 * ResultDtoListBean results and a submitType code. The list is stored as passed, not copied, so
 * later edits by the caller show up in the request.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.List;

public final class UpdateAudioVoiceRequest {
   private final String appFileID;
   private final String id;
   private final List<com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> resultListDto;
   private final int submitType;
   private final String userId;

   /**
    * Shorthand that fills submitType with 1.
    */
   public UpdateAudioVoiceRequest(String appFileID, String id, List<com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> resultListDto, String userId) {
      this(appFileID, id, resultListDto, userId, 1);
   }

   public UpdateAudioVoiceRequest(String appFileID, String id, List<com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> resultListDto, String userId, int submitType) {
      this.appFileID = appFileID;
      this.id = id;
      this.resultListDto = resultListDto;
      this.userId = userId;
      this.submitType = submitType;
   }

   public final String getAppFileID() {
      return this.appFileID;
   }

   public final String getId() {
      return this.id;
   }

   public final List<com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> getResultListDto() {
      return this.resultListDto;
   }

   public final int getSubmitType() {
      return this.submitType;
   }

   public final String getUserId() {
      return this.userId;
   }
}
