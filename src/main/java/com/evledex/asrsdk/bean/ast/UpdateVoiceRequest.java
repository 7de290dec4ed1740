/*
 * Immutable request carrying app file, record and user ids, a submitType code and a list of
 * ResultDtoListBean results. The four-argument constructor sets submitType to 1. The list accessor
 * shares the field's name, isTypeNResultLiveDto, instead of using a get prefix.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.List;

/**
 * 更新Voice数据
 */
public final class UpdateVoiceRequest {
   private final String appFileID;
   private final String id;
   private final List<com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> isTypeNResultLiveDto;

   public final int getSubmitType() {
      return this.submitType;
   }

   private final int submitType;
   private final String userId;

   /**
    * Accepts a list of any subtype of ResultDtoListBean, so callers need not convert their list
    * first.
    */
   public UpdateVoiceRequest(String appFileID, String id, List<? extends com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> isTypeNResultLiveDto, String userId) {
      this(appFileID, id, isTypeNResultLiveDto, userId, 1);
   }

   public UpdateVoiceRequest(String appFileID, String id, List<? extends com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> isTypeNResultLiveDto, String userId, int submitType) {
      this.appFileID = appFileID;
      this.id = id;
      // The cast only changes the static type and keeps the caller's list object itself, so the
      // request reads whatever the caller's list holds at the time of reading.
      this.isTypeNResultLiveDto = (List<com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean>) isTypeNResultLiveDto;
      this.userId = userId;
      this.submitType = submitType;
   }

   public final String getAppFileID() {
      return this.appFileID;
   }

   public final String getId() {
      return this.id;
   }

   public final String getUserId() {
      return this.userId;
   }

   public final List<com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> isTypeNResultLiveDto() {
      return this.isTypeNResultLiveDto;
   }
}
