/*
 * Serializable data holder for a Word report: the docx string, economizeMinute and wordsNumber
 * totals, and a FileData list that gives the same two counts per fileName. Every field is set
 * through a setter, and docx and fileDatas stay null until they are set.
 */
package app.scanner;

import java.io.Serializable;
import java.util.List;

public class DocxReport implements Serializable {
   /**
    * A fixed serialVersionUID keeps earlier serialized forms readable after compatible changes;
    * changing the value makes them fail to deserialize.
    */
   private static final long serialVersionUID = -7900210836405678324L;
   private long economizeMinute;
   private String docx;
   private long wordsNumber;
   private List<FileData> fileDatas;

   public String getDocx() {
      return this.docx;
   }

   public long getEconomizeMinute() {
      return this.economizeMinute;
   }

   public List<FileData> getFileDatas() {
      return this.fileDatas;
   }

   public long getWordsNumber() {
      return this.wordsNumber;
   }

   public void setDocx(String docx) {
      this.docx = docx;
   }

   public void setEconomizeMinute(long economizeMinute) {
      this.economizeMinute = economizeMinute;
   }

   public void setFileDatas(List<FileData> fileDatas) {
      this.fileDatas = fileDatas;
   }

   public void setWordsNumber(long wordsNumber) {
      this.wordsNumber = wordsNumber;
   }

   /**
    * Must be Serializable itself because it is held in the outer object's list; it declares no
    * serialVersionUID, so its computed one changes whenever the class changes.
    */
   public static class FileData implements Serializable {
      private long economizeMinute;
      private String fileName;
      private long wordsNumber;

      public long getEconomizeMinute() {
         return this.economizeMinute;
      }

      public String getFileName() {
         return this.fileName;
      }

      public long getWordsNumber() {
         return this.wordsNumber;
      }

      public void setEconomizeMinute(long economizeMinute) {
         this.economizeMinute = economizeMinute;
      }

      public void setFileName(String fileName) {
         this.fileName = fileName;
      }

      public void setWordsNumber(long wordsNumber) {
         this.wordsNumber = wordsNumber;
      }
   }
}
