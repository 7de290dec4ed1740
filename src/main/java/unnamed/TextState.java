package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TextState {

   /**
    * The list reference never changes, but its contents can be modified.
    */
   public final List<String> items = new ArrayList<>();
   /**
    * The title and subtitle start out empty rather than null, and each setter checks its argument
    * before assigning it.
    */
   public String title = "";
   public String subtitle = "";

   public final void setTitle(String title) {
      of2.e(title, "<set-?>");
      this.title = title;
   }

   public final void setSubtitle(String subtitle) {
      of2.e(subtitle, "<set-?>");
      this.subtitle = subtitle;
   }
}
