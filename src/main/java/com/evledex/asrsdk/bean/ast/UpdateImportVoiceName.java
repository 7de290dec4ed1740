/*
 * Immutable pair of an id and a voice name, both fixed at construction.
 */
package com.evledex.asrsdk.bean.ast;

public final class UpdateImportVoiceName {
   private final String id;
   private final String voiceName;

   public UpdateImportVoiceName(String id, String voiceName) {
      this.id = id;
      this.voiceName = voiceName;
   }

   public final String getId() {
      return this.id;
   }

   public final String getVoiceName() {
      return this.voiceName;
   }
}
