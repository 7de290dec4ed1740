/*
 * Mutable data holder for a frontUpdateTime string and a Long array; the getter returns the stored
 * array itself, so changes a caller makes to it are visible here.
 */
package app.scanner;

public class UpdateParam {
   public String frontUpdateTime;
   public Long[] param;

   public String getFrontUpdateTime() {
      return this.frontUpdateTime;
   }

   public Long[] getParam() {
      return this.param;
   }

   public void setFrontUpdateTime(String frontUpdateTime) {
      this.frontUpdateTime = frontUpdateTime;
   }

   public void setParam(Long[] param) {
      this.param = param;
   }
}
