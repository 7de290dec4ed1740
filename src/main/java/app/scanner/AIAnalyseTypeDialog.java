/*
 * Shows an AIAnalyseTypeSelectView in a bottom sheet that spans the full screen width. initViews
 * passes the stored click listener to the select view and adds the smart dialog section when
 * showOnCreate is set. It also hooks a TouchHandler to the top bar, which lets the user drag the
 * sheet down by scrolling the window's decor view and dismisses the sheet when it is released far
 * enough down. The listener and showOnCreate fields are read in initViews, so they take effect
 * only if they are set before it runs; lastY and dragDistance carry state from one touch event to
 * the next.
 */
package app.scanner;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;


public final class AIAnalyseTypeDialog extends BottomSheetDialogBase {
   /**
    * The select view is looked up on first use, once the dialog's layout exists, and the same
    * instance is reused after that.
    */
   public final Lazy selectViewLazy;
   public AIAnalyseTypeSelectView.ClickItemListener listener;
   public boolean showOnCreate = true;
   /**
    * Raw screen y of the last point the drag was measured from.
    */
   public float lastY;
   /**
    * Distance of the last move event; a positive value means the finger moved down.
    */
   public float dragDistance;

   private final AIAnalyseTypeSelectView getSelectView() {
      return (AIAnalyseTypeSelectView)this.selectViewLazy.getValue();
   }

   @Override
   public int getLayoutId() {
      return R.layout.cls_dialog_ai_analyse_type_bottom_layout;
   }

   @Override
   public int getGravity() {
      // 80 is Gravity.BOTTOM, which anchors the sheet to the bottom of the screen.
      return 80;
   }

   @Override
   public int getDialogWidth() {
      Context context = this.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "getContext()");
      Resources resources = context.getResources();
      Intrinsics.checkNotNullExpressionValue(resources, "getContext().resources");
      DisplayMetrics metrics = resources.getDisplayMetrics();
      // Uses the full display width in pixels.
      return metrics.widthPixels;
   }

   @Override
   public void initViews() {
      View topBar = this.findViewById(R.id.layout_top_bar);
      // TouchHandler is a function reference to onTouch bound to this dialog, adapted into an
      // OnTouchListener.
      AIAnalyseTypeDialog.TouchHandler touchHandler = new AIAnalyseTypeDialog.TouchHandler(this);
      topBar.setOnTouchListener(new TouchListenerAdapter((Function2)touchHandler));
      this.getSelectView().setClickItemListener(this.listener);
      if (this.showOnCreate) {
         this.getSelectView().addSmartDialogSection();
      }

   }

   public AIAnalyseTypeDialog(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      this.selectViewLazy = LazyKt.lazy(new Function0() {
         @Override
         public final AIAnalyseTypeSelectView invoke() {
            View view = AIAnalyseTypeDialog.this.findViewById(R.id.ai_select_view);
            return (AIAnalyseTypeSelectView)view;
         }
      });
   }

   // drag-down-to-dismiss handling for the top bar
   public static final class TouchHandler extends FunctionReference implements Function2 {
      @Override
      public final String getName() {
         return "onTouch";
      }

      @Override
      public final KDeclarationContainer getOwner() {
         return Reflection.getOrCreateKotlinClass(AIAnalyseTypeDialog.class);
      }

      @Override
      public final String getSignature() {
         return "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z";
      }

      /**
       * Drives the drag from the top bar: a down event records the start, a move event scrolls the
       * decor view, and an up event either dismisses the sheet or snaps it back.
       */
      public final boolean invoke(View view, MotionEvent event) {
         AIAnalyseTypeDialog dialog = (AIAnalyseTypeDialog)this.receiver;
         Window window = dialog.getWindow();
         if (window == null) {
            // A missing window throws a NullPointerException here instead of failing later.
            Intrinsics.throwNpe();
         }

         View decorView = window.getDecorView();
         if (event == null) {
            Intrinsics.throwNpe();
         }

         byte action = (byte)event.getAction();
         // Masking with 255 keeps only the action code: 0 is down, 1 is up, 2 is move.
         switch(action & 255) {
         case 0:
            dialog.lastY = event.getRawY();
            break;
         case 1:
            Intrinsics.checkNotNullExpressionValue(decorView, "decorView");
            // Dismisses only when the sheet is dragged past a fifth of its height and the last
            // move was downward; for example, with a height of 1000 a scrollY of -250 is below
            // -200.
            if (decorView.getScrollY() < -decorView.getHeight() / 5 && dialog.dragDistance > 0.0F) {
               dialog.dismiss();
            }

            // The scroll is always reset, so a sheet that is not dismissed snaps back to its rest
            // position.
            decorView.scrollTo(0, 0);
            break;
         case 2:
            dialog.dragDistance = event.getRawY() - dialog.lastY;
            if (dialog.dragDistance > (float)0) {
               // A negative scroll moves the content down; lastY advances only on downward moves,
               // so upward moves do not scroll.
               int scrollDelta = -((int)dialog.dragDistance);
               decorView.scrollBy(0, scrollDelta);
               dialog.lastY = event.getRawY();
            }

            Intrinsics.checkNotNullExpressionValue(decorView, "decorView");
            // Clamps the scroll so the sheet can never be pushed above its rest position.
            if (decorView.getScrollY() > 0) {
               decorView.scrollTo(0, 0);
            }
            break;
         default:
            break;
         }

         // Every event is consumed so the top bar keeps receiving the whole gesture.
         return true;
      }

      @Override
      public Object invoke(Object view, Object event) {
         // Generic Function2 entry that casts its arguments and forwards them to the typed invoke.
         return invoke((View)view, (MotionEvent)event);
      }

      public TouchHandler(AIAnalyseTypeDialog dialog) {
         super(2, dialog);
      }
   }
}
