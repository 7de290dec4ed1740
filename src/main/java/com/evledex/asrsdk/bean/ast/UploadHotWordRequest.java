/*
 * Immutable wrapper around a list of hot word strings; the list is kept as passed, not copied.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.List;

public final class UploadHotWordRequest {
   private final List<String> hotword;

   public UploadHotWordRequest(List<String> hotword) {
      this.hotword = hotword;
   }

   public final List<String> getHotword() {
      return this.hotword;
   }
}
