/*
 * Serializable holder for a file record's time text, front task id, source and type, read and
 * written only through plain getters and setters. The fixed serialVersionUID keeps serialized
 * instances readable while the fields stay compatible.
 */
package app.scanner;

import java.io.Serializable;

public class FileRecordInfo implements Serializable {
   private static final long serialVersionUID = -5566383246254889665L;
   private String fileTime;
   private String frontTaskId;
   private int source;
   private int type;

   public String getFileTime() {
      return this.fileTime;
   }

   public String getFrontTaskId() {
      return this.frontTaskId;
   }

   public int getSource() {
      return this.source;
   }

   public int getType() {
      return this.type;
   }

   public void setFileTime(String fileTime) {
      this.fileTime = fileTime;
   }

   public void setFrontTaskId(String frontTaskId) {
      this.frontTaskId = frontTaskId;
   }

   public void setSource(int source) {
      this.source = source;
   }

   public void setType(int type) {
      this.type = type;
   }
}
