/*
 * Mutable holder for a title, a subtitle and a list of strings; title and subtitle start empty.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class TextState {

   /**
    * The final modifier fixes only the reference, so callers can still change the list's contents.
    */
   public final List<String> items = new ArrayList<>();
   public String title = "";
   public String subtitle = "";

   public final void setTitle(String title) {
      // Rejects null, so title always holds a non-null string.
      Intrinsics.checkNotNullParameter(title, "<set-?>");
      this.title = title;
   }

   public final void setSubtitle(String subtitle) {
      Intrinsics.checkNotNullParameter(subtitle, "<set-?>");
      this.subtitle = subtitle;
   }
}
