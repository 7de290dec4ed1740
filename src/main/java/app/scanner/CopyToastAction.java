/*
 * A single shared Task that shows a long toast confirming that text was copied.
 */
package app.scanner;

public final class CopyToastAction implements Task {
   public static final CopyToastAction INSTANCE = new CopyToastAction();

   @Override
   public final void run() {
      ToastUtils2.showLongToast("已复制");
   }
}
